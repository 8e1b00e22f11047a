import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Job 5: MacroBot.nextBuilding puts a pylon down by the supply table, then follows the greedy order against Terran. */
class BuildOrderTest {

    @Test
    void buildsPylonThenTheGreedyOrder() {
        // Only the type name of each build line is kept, in order. The second Gateway comes after
        // the Assimilator.
        List<String> built = Play.scenario("buildorder.txt").stream()
                .filter(line -> line.contains(" build "))
                .map(line -> line.replaceAll(".* build Protoss_(\\w+) .*", "$1"))
                .collect(Collectors.toList());
        assertEquals(List.of("Pylon", "Gateway", "Cybernetics_Core", "Assimilator", "Gateway"), built);
    }
}
