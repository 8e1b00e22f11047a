// Stand-in for JBWAPI's bwapi.Player: a player of the scenario, with its resources and upgrades.
package bwapi;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Player {
    final Game game;
    final String name;
    final Race race;
    final TilePosition startLocation;
    int minerals;
    int gas;
    final Map<UpgradeType, Integer> upgrades = new EnumMap<>(UpgradeType.class);

    Player(Game game, String name, Race race, int minerals, int gas, TilePosition startLocation) {
        this.game = game;
        this.name = name;
        this.race = race;
        this.minerals = minerals;
        this.gas = gas;
        this.startLocation = startLocation;
    }

    boolean isNeutral() {
        return startLocation == null;
    }

    public boolean isEnemy(Player other) {
        return other != this && !isNeutral() && !other.isNeutral();
    }

    public List<Unit> getUnits() {
        return game.units.stream().filter(unit -> unit.player == this).collect(Collectors.toList());
    }

    public Race getRace() {
        return race;
    }

    public int minerals() {
        return minerals;
    }

    public int gas() {
        return gas;
    }

    /** Doubled, as the engine counts it: every unit of ours, complete or not. */
    public int supplyUsed() {
        return game.units.stream().filter(unit -> unit.player == this).mapToInt(unit -> unit.type.supplyRequired).sum();
    }

    /** Doubled: what our complete units provide, at most 400. */
    public int supplyTotal() {
        return Math.min(400, game.units.stream().filter(unit -> unit.player == this && unit.completed).mapToInt(unit -> unit.type.supplyProvided).sum());
    }

    public int getUpgradeLevel(UpgradeType type) {
        return upgrades.getOrDefault(type, 0);
    }

    public TilePosition getStartLocation() {
        return startLocation;
    }

    public int weaponMaxRange(WeaponType weapon) {
        // Ignores range upgrades, which BWAPI's weaponMaxRange includes.
        return weapon.maxRange();
    }

    boolean canPay(int mineralPrice, int gasPrice, int supply) {
        return minerals >= mineralPrice && gas >= gasPrice && (supply == 0 || supplyUsed() + supply <= supplyTotal());
    }

    void pay(int mineralPrice, int gasPrice) {
        minerals -= mineralPrice;
        gas -= gasPrice;
    }

    boolean hasComplete(UnitType type) {
        return type == null || game.units.stream().anyMatch(unit -> unit.player == this && unit.type == type && unit.completed);
    }
}
