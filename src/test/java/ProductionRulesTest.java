import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/** The rules of MacroBot.trainUnits and nextUpgrade: the shuttle and observer limits, a blocked upgrade. */
class ProductionRulesTest {

    /**
     * 1000 minerals and 1000 gas, so nothing waits on money.
     */
    private static final String RICH = "player me Protoss 1000 1000 8 8\nplayer enemy Terran 0 0 84 84";

    private static long trained(List<String> out, String type) {
        // endsWith matches only lines that end with exactly this type.
        return out.stream().filter(line -> line.endsWith(" train Protoss_" + type)).count();
    }

    @Test
    void observersStopAtThreeAndShuttlesWaitForReavers() {
        // The ids are Robotics_Facility#14, Observatory#15, Shuttle#16, Pylon#17 and observers #18
        // and #19.
        String robotics = "frames 20\nunit me Protoss_Robotics_Facility 14 2\nunit me Protoss_Observatory 14 12\nunit me Protoss_Shuttle 20 20\nunit me Protoss_Pylon 20 2\n"
                + "unit me Protoss_Observer 21 20\nunit me Protoss_Observer 22 20\n";
        // Two observers plus one trained makes three.
        assertEquals(1, trained(Play.base(RICH, robotics), "Observer"));
        // With a third observer, and a shuttle already ahead of the reavers, the facility stays idle.
        List<String> out = Play.base(RICH, robotics + "unit me Protoss_Observer 23 20\n");
        assertFalse(out.stream().anyMatch(line -> line.contains("Robotics_Facility#14 train")));
    }

    @Test
    void anUpgradeNoBuildingCanStartBlocksTheRest() {
        // Gravitic Drive needs a Robotics Support Bay; the Observatory's upgrades after it wait.
        List<String> out = Play.base(RICH, "frames 2600\nunit me Protoss_Cybernetics_Core 14 2\nunit me Protoss_Observatory 14 12\n");
        assertEquals(List.of("0 Protoss_Cybernetics_Core#14 upgrade Singularity_Charge"),
                out.stream().filter(line -> line.contains(" upgrade ")).collect(java.util.stream.Collectors.toList()));
    }
}
