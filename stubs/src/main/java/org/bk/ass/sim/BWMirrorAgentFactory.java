// Stand-in for ASS's org.bk.ass.sim.BWMirrorAgentFactory: makes agents from the game's units and
// unit types. A carrier fights with its interceptors' weapon.
package org.bk.ass.sim;

import bwapi.Game;
import bwapi.Unit;
import bwapi.UnitType;

public class BWMirrorAgentFactory {
    public BWMirrorAgentFactory(Game game) {
    }

    /** At full health, at (0,0). */
    public Agent of(UnitType type) {
        UnitType armed = type == UnitType.Protoss_Carrier ? UnitType.Protoss_Interceptor : type;
        Agent agent = new Agent(armed.groundWeapon(), armed.airWeapon(), type.topSpeed(), type.isFlyer());
        agent.setHealth(type.maxHitPoints()).setMaxHealth(type.maxHitPoints()).setShields(type.maxShields()).setMaxShields(type.maxShields());
        return agent;
    }

    public Agent of(Unit unit) {
        return of(unit.getType()).setHealth(unit.getHitPoints()).setShields(unit.getShields())
                .setX(unit.getPosition().x).setY(unit.getPosition().y);
    }
}
