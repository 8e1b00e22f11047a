import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Job 7: MacroBot starts the next upgrade of its list that an idle building can start, one at a time. */
class UpgradeTest {

    @Test
    void upgradesInListOrder() {
        List<String> upgrades = Play.scenario("upgrades.txt").stream()
                .filter(line -> line.contains(" upgrade "))
                .collect(Collectors.toList());
        // One upgrade at a time: Gravitic Drive starts only at frame 2500.
        assertEquals(List.of(
                "0 Protoss_Cybernetics_Core#14 upgrade Singularity_Charge",
                "2500 Protoss_Robotics_Support_Bay#15 upgrade Gravitic_Drive"), upgrades);
    }
}
