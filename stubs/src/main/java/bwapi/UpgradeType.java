// Stand-in for JBWAPI's bwapi.UpgradeType, with the game's values.
package bwapi;

/**
 * Holds only some Protoss upgrades and None, where JBWAPI's enum lists every race's; only
 * maxRepeats() is readable.
 */
public enum UpgradeType {
    Singularity_Charge(UnitType.Protoss_Cybernetics_Core, 150, 150, 2500, 1),
    Gravitic_Drive(UnitType.Protoss_Robotics_Support_Bay, 200, 200, 2500, 1),
    Sensor_Array(UnitType.Protoss_Observatory, 150, 150, 2000, 1),
    Gravitic_Boosters(UnitType.Protoss_Observatory, 150, 150, 2000, 1),
    Carrier_Capacity(UnitType.Protoss_Fleet_Beacon, 100, 100, 1500, 1),
    Protoss_Air_Weapons(UnitType.Protoss_Cybernetics_Core, 100, 100, 4000, 3),
    Protoss_Air_Armor(UnitType.Protoss_Cybernetics_Core, 150, 150, 4000, 3),
    None(null, 0, 0, 0, 0);

    final UnitType whatUpgrades;
    final int mineralPrice, gasPrice, upgradeTime, maxRepeats;

    UpgradeType(UnitType whatUpgrades, int mineralPrice, int gasPrice, int upgradeTime, int maxRepeats) {
        this.whatUpgrades = whatUpgrades;
        this.mineralPrice = mineralPrice;
        this.gasPrice = gasPrice;
        this.upgradeTime = upgradeTime;
        this.maxRepeats = maxRepeats;
    }

    public int maxRepeats() {
        return maxRepeats;
    }
}
