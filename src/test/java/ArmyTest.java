import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Job 10: with three zealots UnitBot attacks the nearest enemy ground unit, and the simulation lets them. */
class ArmyTest {

    @Test
    void attacksTheNearestEnemy() {
        List<String> out = Play.scenario("army.txt");
        for (int zealot = 14; zealot <= 16; zealot++) {
            assertTrue(out.contains("0 Protoss_Zealot#" + zealot + " attack (1488,1296)"), "zealot " + zealot);
        }
        assertTrue(out.contains("screen Army objective: ATTACK"));
    }
}
