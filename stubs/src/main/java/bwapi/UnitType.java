// Stand-in for JBWAPI's bwapi.UnitType: the unit types this bot names, with the game's values
// (supply doubled, times in frames, sizes and ranges in pixels, speed in pixels a frame).
package bwapi;

public enum UnitType {
    Protoss_Probe(50, 0, 2, 300, 1, 1, 23, 23, 20, 20, 4.92, w(5, 1, 32, 22), null, "Protoss_Nexus", null, "W"),
    Protoss_Zealot(100, 0, 4, 600, 1, 1, 23, 19, 100, 60, 4.0, w(8, 2, 15, 22), null, "Protoss_Gateway", null, ""),
    Protoss_Dragoon(125, 50, 4, 750, 1, 1, 32, 32, 100, 80, 5.0, w(20, 1, 128, 30), w(20, 1, 128, 30), "Protoss_Gateway", "Protoss_Cybernetics_Core", ""),
    Protoss_Shuttle(200, 0, 4, 900, 1, 1, 40, 32, 80, 60, 4.43, null, null, "Protoss_Robotics_Facility", null, "F"),
    Protoss_Reaver(200, 100, 8, 1050, 1, 1, 32, 32, 100, 80, 1.78, w(100, 1, 256, 60), null, "Protoss_Robotics_Facility", "Protoss_Robotics_Support_Bay", "A"),
    Protoss_Observer(25, 75, 2, 600, 1, 1, 32, 32, 40, 20, 3.33, null, null, "Protoss_Robotics_Facility", "Protoss_Observatory", "F"),
    Protoss_Carrier(350, 250, 12, 2100, 1, 1, 64, 64, 300, 150, 3.33, null, null, "Protoss_Stargate", "Protoss_Fleet_Beacon", "FA"),
    Protoss_Interceptor(25, 0, 0, 300, 1, 1, 16, 16, 40, 40, 13.33, w(6, 1, 128, 22), w(6, 1, 128, 22), "Protoss_Carrier", null, "F"),
    Protoss_Scarab(15, 0, 0, 105, 1, 1, 4, 4, 20, 10, 0, null, null, "Protoss_Reaver", null, ""),
    Protoss_Nexus(400, 0, 0, 1800, 4, 3, 128, 96, 750, 750, 0, null, null, "Protoss_Probe", null, "BD", 18),
    Protoss_Pylon(100, 0, 0, 450, 2, 2, 64, 64, 300, 300, 0, null, null, "Protoss_Probe", null, "B", 16),
    Protoss_Assimilator(75, 0, 0, 600, 4, 2, 128, 64, 450, 450, 0, null, null, "Protoss_Probe", null, "B"),
    Protoss_Gateway(150, 0, 0, 900, 4, 3, 128, 96, 500, 500, 0, null, null, "Protoss_Probe", "Protoss_Nexus", "B"),
    Protoss_Cybernetics_Core(200, 0, 0, 900, 3, 2, 96, 64, 500, 500, 0, null, null, "Protoss_Probe", "Protoss_Gateway", "B"),
    Protoss_Robotics_Facility(200, 200, 0, 1200, 3, 2, 96, 64, 250, 250, 0, null, null, "Protoss_Probe", "Protoss_Cybernetics_Core", "B"),
    Protoss_Robotics_Support_Bay(150, 100, 0, 450, 3, 2, 96, 64, 450, 450, 0, null, null, "Protoss_Probe", "Protoss_Robotics_Facility", "B"),
    Protoss_Observatory(50, 100, 0, 450, 3, 2, 96, 64, 250, 250, 0, null, null, "Protoss_Probe", "Protoss_Robotics_Facility", "B"),
    Protoss_Stargate(150, 150, 0, 1050, 4, 3, 128, 96, 600, 600, 0, null, null, "Protoss_Probe", "Protoss_Cybernetics_Core", "B"),
    Protoss_Fleet_Beacon(300, 200, 0, 900, 3, 2, 96, 64, 500, 500, 0, null, null, "Protoss_Probe", "Protoss_Stargate", "B"),
    Protoss_Photon_Cannon(150, 0, 0, 750, 2, 2, 64, 64, 100, 100, 0, w(20, 1, 224, 22), w(20, 1, 224, 22), "Protoss_Probe", null, "B"),
    Terran_Marine(50, 0, 2, 360, 1, 1, 17, 20, 40, 0, 4.0, w(6, 1, 128, 15), w(6, 1, 128, 15), null, null, ""),
    Terran_Bunker(100, 0, 0, 450, 3, 2, 96, 64, 350, 0, 0, null, null, null, null, "B"),
    Terran_Siege_Tank_Siege_Mode(150, 100, 4, 750, 1, 1, 32, 32, 150, 0, 0, w(70, 1, 384, 75), null, null, null, ""),
    Zerg_Overlord(100, 0, 0, 600, 1, 1, 50, 50, 200, 0, 0.83, null, null, null, null, "F", 16),
    Resource_Mineral_Field(0, 0, 0, 0, 2, 1, 64, 32, 0, 0, 0, null, null, null, null, "M"),
    Resource_Vespene_Geyser(0, 0, 0, 0, 4, 2, 128, 64, 0, 0, 0, null, null, null, null, "");

    final int mineralPrice, gasPrice, supplyRequired, supplyProvided, buildTime;
    final int tileWidth, tileHeight, width, height, maxHitPoints, maxShields;
    final double topSpeed;
    final WeaponType groundWeapon, airWeapon;
    /** Names, not types: a type may name one declared after it. */
    final String builder, required;
    /** W worker, F flyer, B building, D resource depot, M mineral field, A attacks without a weapon of its own. */
    final String flags;

    UnitType(int mineralPrice, int gasPrice, int supplyRequired, int buildTime, int tileWidth, int tileHeight, int width, int height,
             int maxHitPoints, int maxShields, double topSpeed, WeaponType groundWeapon, WeaponType airWeapon, String builder, String required, String flags) {
        this(mineralPrice, gasPrice, supplyRequired, buildTime, tileWidth, tileHeight, width, height, maxHitPoints, maxShields, topSpeed, groundWeapon, airWeapon, builder, required, flags, 0);
    }

    UnitType(int mineralPrice, int gasPrice, int supplyRequired, int buildTime, int tileWidth, int tileHeight, int width, int height,
             int maxHitPoints, int maxShields, double topSpeed, WeaponType groundWeapon, WeaponType airWeapon, String builder, String required, String flags, int supplyProvided) {
        this.mineralPrice = mineralPrice;
        this.gasPrice = gasPrice;
        this.supplyRequired = supplyRequired;
        this.supplyProvided = supplyProvided;
        this.buildTime = buildTime;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.width = width;
        this.height = height;
        this.maxHitPoints = maxHitPoints;
        this.maxShields = maxShields;
        this.topSpeed = topSpeed;
        this.groundWeapon = groundWeapon == null ? WeaponType.None : groundWeapon;
        this.airWeapon = airWeapon == null ? WeaponType.None : airWeapon;
        this.builder = builder;
        this.required = required;
        this.flags = flags;
    }

    private static WeaponType w(int damage, int hits, int range, int cooldown) {
        return new WeaponType(damage, hits, range, cooldown);
    }

    public int mineralPrice() { return mineralPrice; }
    public int gasPrice() { return gasPrice; }
    public int tileWidth() { return tileWidth; }
    public int tileHeight() { return tileHeight; }
    public int width() { return width; }
    public int height() { return height; }
    public int maxHitPoints() { return maxHitPoints; }
    public int maxShields() { return maxShields; }
    public double topSpeed() { return topSpeed; }
    public WeaponType groundWeapon() { return groundWeapon; }
    public WeaponType airWeapon() { return airWeapon; }
    public boolean isWorker() { return flags.contains("W"); }
    public boolean isFlyer() { return flags.contains("F"); }
    public boolean isBuilding() { return flags.contains("B"); }
    public boolean isResourceDepot() { return flags.contains("D"); }
    public boolean isMineralField() { return flags.contains("M"); }
    public boolean canAttack() { return flags.contains("A") || groundWeapon.damage > 0 || airWeapon.damage > 0; }

    /** The type that trains or builds this one, or null. */
    UnitType whatBuilds() {
        // One type here; JBWAPI's whatBuilds gives a pair of the type and how many are needed.
        return builder == null ? null : valueOf(builder);
    }

    /** The building that must stand complete before this type can be made, or null. */
    UnitType requiredBuilding() {
        return required == null ? null : valueOf(required);
    }
}
