// Stand-in for ASS's org.bk.ass.sim.Simulator: a plain fight between side A and side B, frame by
// frame. Each agent attacks the nearest enemy it can hit when in range and its cooldown is over, or
// moves toward it; agents at 0 health leave their side.
package org.bk.ass.sim;

import bwapi.WeaponType;

import java.util.ArrayList;
import java.util.List;

public class Simulator {
    private final List<Agent> agentsA = new ArrayList<>();
    private final List<Agent> agentsB = new ArrayList<>();

    public static class Builder {
        public Simulator build() {
            return new Simulator();
        }
    }

    public void addAgentA(Agent agent) {
        agentsA.add(agent);
    }

    public void addAgentB(Agent agent) {
        agentsB.add(agent);
    }

    public List<Agent> getAgentsA() {
        return agentsA;
    }

    public List<Agent> getAgentsB() {
        return agentsB;
    }

    /** Returns the frames simulated: fewer than asked when a side is emptied. */
    public int simulate(int frames) {
        int frame = 0;
        for (; frame < frames && !agentsA.isEmpty() && !agentsB.isEmpty(); frame++) {
            act(agentsA, agentsB);
            act(agentsB, agentsA);
            agentsA.removeIf(agent -> agent.health <= 0);
            agentsB.removeIf(agent -> agent.health <= 0);
        }
        return frame;
    }

    private static void act(List<Agent> side, List<Agent> enemies) {
        for (Agent agent : side) {
            if (agent.health <= 0) continue;
            if (agent.cooldown > 0) agent.cooldown--;
            Agent target = null;
            for (Agent enemy : enemies) {
                if (enemy.health > 0 && agent.weaponAgainst(enemy) != null && (target == null || distance(agent, enemy) < distance(agent, target))) {
                    target = enemy;
                }
            }
            if (target == null) continue;
            WeaponType weapon = agent.weaponAgainst(target);
            double distance = distance(agent, target);
            // An agent that stepped up to its range is in range, whatever the rounding of its step.
            if (distance <= weapon.maxRange() + 1e-6) {
                if (agent.cooldown == 0) {
                    // Damage here ignores armor and damage type against unit size; the ASS
                    // simulator applies both.
                    target.takeDamage(weapon.damageAmount() * weapon.damageFactor());
                    agent.cooldown = weapon.damageCooldown();
                }
            } else if (agent.speed > 0) {
                double step = Math.min(agent.speed, distance - weapon.maxRange());
                agent.x += (target.x - agent.x) * step / distance;
                agent.y += (target.y - agent.y) * step / distance;
            }
        }
    }

    private static double distance(Agent a, Agent b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
