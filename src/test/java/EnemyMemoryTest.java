import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Job 11: EnemyBot keeps enemies out of sight at their last known state, and forgets the destroyed ones. */
class EnemyMemoryTest {

    @Test
    void remembersWhatIsOutOfSightAndForgetsWhatIsGone() {
        Play.scenario("memory.txt");
        EnemyBot enemies = EnemyBot.getInstance();

        // The marine and bunker that the moved cannon saw, where they were seen; the marine has left since.
        assertEquals(1, enemies.units.size());
        // The fields are type, position, health and maxRange, as describe joins them.
        assertEquals("Terran_Marine (2032,656) 40 128", describe(enemies.units.get(0)));
        assertEquals(1, enemies.buildings.size());
        assertEquals("Terran_Bunker (2032,736) 350 128", describe(enemies.buildings.get(0)));
    }

    @Test
    void leavesOutWorkersAndOverlords() {
        // The enemy is Zerg but two of the units are Protoss, so the filter goes by unit type, not
        // by race.
        Play.base("player me Protoss 0 0 8 8\nplayer enemy Zerg 0 0 84 84", "frames 2\nunit me Protoss_Photon_Cannon 40 40\n"
                + "unit enemy Protoss_Probe 42 40\nunit enemy Zerg_Overlord 43 40\nunit enemy Protoss_Zealot 44 40\n");
        assertEquals(1, EnemyBot.getInstance().units.size());
        assertEquals("Protoss_Zealot", EnemyBot.getInstance().units.get(0).type.toString());
    }

    private static String describe(EnemyUnit enemy) {
        // The order of these fields must match the expected strings above.
        return enemy.type + " " + enemy.position + " " + enemy.health + " " + enemy.maxRange;
    }
}
