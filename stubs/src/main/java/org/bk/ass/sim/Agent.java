// Stand-in for ASS's org.bk.ass.sim.Agent: one unit in the combat simulation.
package org.bk.ass.sim;

import bwapi.WeaponType;

public class Agent {
    int health;
    int shields;
    int maxHealth;
    int maxShields;
    double x;
    double y;
    Object userObject;
    final WeaponType groundWeapon;
    final WeaponType airWeapon;
    final double speed;
    final boolean flyer;
    int cooldown;

    Agent(WeaponType groundWeapon, WeaponType airWeapon, double speed, boolean flyer) {
        this.groundWeapon = groundWeapon;
        this.airWeapon = airWeapon;
        this.speed = speed;
        this.flyer = flyer;
    }

    /** The weapon this agent can hit the other with, or null. */
    WeaponType weaponAgainst(Agent other) {
        WeaponType weapon = other.flyer ? airWeapon : groundWeapon;
        return weapon.damageAmount() > 0 ? weapon : null;
    }

    /** Shields take the damage first, then health. */
    void takeDamage(int damage) {
        // Armor, upgrades and damage types do not reduce the hit here, while the library's
        // simulation applies them.
        int onShields = Math.min(shields, damage);
        shields -= onShields;
        health = Math.max(0, health - (damage - onShields));
    }

    public int getHealth() {
        return health;
    }

    public Agent setHealth(int health) {
        this.health = health;
        return this;
    }

    public int getShields() {
        return shields;
    }

    public Agent setShields(int shields) {
        this.shields = shields;
        return this;
    }

    public Agent setMaxHealth(int maxHealth) {
        this.maxHealth = maxHealth;
        return this;
    }

    public Agent setMaxShields(int maxShields) {
        this.maxShields = maxShields;
        return this;
    }

    public Agent setX(int x) {
        this.x = x;
        return this;
    }

    public Agent setY(int y) {
        this.y = y;
        return this;
    }

    public Object getUserObject() {
        return userObject;
    }

    public Agent setUserObject(Object userObject) {
        this.userObject = userObject;
        return this;
    }
}
