/*
 * Plays the counts scenario once, then reads CountBot's tallies from its singleton; the first
 * assertion shows that the Nexus began training a probe at frame 0.
 */
import bwapi.UnitType;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Job 3: CountBot counts own units by type, buildings under construction included, units in production not. */
class CountTest {

    @Test
    void countsOwnUnits() {
        List<String> out = Play.scenario("counts.txt");
        CountBot counts = CountBot.getInstance();

        assertTrue(out.contains("0 Protoss_Nexus#0 train Protoss_Probe"));
        // Still four although a probe was in training at frame 0.
        assertEquals(4, counts.getCount(UnitType.Protoss_Probe));
        assertEquals(1, counts.getCount(UnitType.Protoss_Gateway));
        assertEquals(2, counts.getTotalArmyCount());
        assertEquals(1, counts.getProductionBuildingCount());
        // Half: one zealot of the two army units counted above.
        assertEquals(0.5, counts.getArmyProportion(UnitType.Protoss_Zealot), 1e-9);
        assertEquals(0, counts.getArmyProportion(UnitType.Protoss_Reaver));
    }
}
