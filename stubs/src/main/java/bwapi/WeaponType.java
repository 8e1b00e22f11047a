// Stand-in for JBWAPI's bwapi.WeaponType: damage per hit, hits per attack, range in pixels and
// cooldown in frames, the game's values.
package bwapi;

public class WeaponType {
    public static final WeaponType None = new WeaponType(0, 0, 0, 0);

    final int damage;
    final int hits;
    final int range;
    final int cooldown;

    WeaponType(int damage, int hits, int range, int cooldown) {
        this.damage = damage;
        this.hits = hits;
        this.range = range;
        this.cooldown = cooldown;
    }

    public int damageAmount() {
        return damage;
    }

    public int damageFactor() {
        return hits;
    }

    public int maxRange() {
        return range;
    }

    public int damageCooldown() {
        return cooldown;
    }
}
