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
        assertEquals("Terran_Marine (2032,656) 40 128", describe(enemies.units.get(0)));
        assertEquals(1, enemies.buildings.size());
        assertEquals("Terran_Bunker (2032,736) 350 128", describe(enemies.buildings.get(0)));
    }

    private static String describe(EnemyUnit enemy) {
        return enemy.type + " " + enemy.position + " " + enemy.health + " " + enemy.maxRange;
    }
}
