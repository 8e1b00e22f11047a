import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Job 10: with three zealots and a dragoon UnitBot attacks the nearest enemy ground unit, and the simulation lets them. */
class ArmyTest {

    @Test
    void attacksTheNearestEnemy() {
        List<String> out = Play.scenario("army.txt");
        // Ids 14..17 are the three zealots and the dragoon, in the order the scenario adds them.
        for (String unit : List.of("Zealot#14", "Zealot#15", "Zealot#16", "Dragoon#17")) {
            // All four get the same point, (1520,1392), on frame 0.
            assertTrue(out.contains("0 Protoss_" + unit + " attack (1520,1392)"), unit);
        }
        // Each time the simulation is run again it still says attack: none goes back to the miners.
        assertTrue(out.stream().noneMatch(line -> line.matches(".*(Zealot|Dragoon)#\\d+ move.*")));
        assertTrue(out.contains("screen Army objective: ATTACK"));
    }
}
