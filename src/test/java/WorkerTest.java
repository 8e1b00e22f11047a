import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Job 8: ProbeBot and Probe spread the miners, staff the assimilator, send a builder and a scout. */
class WorkerTest {

    @Test
    void minesBuildsAndScouts() {
        List<String> out = Play.scenario("workers.txt");

        // Nine probes on four patches: no patch gets a third before every patch has two.
        Map<String, Long> perPatch = out.stream()
                .filter(line -> line.contains("gather Resource_Mineral_Field")).limit(9)
                .collect(Collectors.groupingBy(line -> line.replaceAll(".* ", ""), Collectors.counting()));
        // The key is the text after the last space, the patch name; sorting the counts checks the
        // spread whichever patch gets the third.
        assertEquals(List.of(2L, 2L, 2L, 3L), perPatch.values().stream().sorted().collect(Collectors.toList()));
        // Matching the line end counts only gather orders on assimilator 19.
        assertEquals(3, out.stream().filter(line -> line.endsWith("gather Protoss_Assimilator#19")).count());

        // The builder walks through the choke to the natural and places the Nexus there.
        assertTrue(out.indexOf("2 Protoss_Probe#16 move (560,1248)") < out.indexOf("294 Protoss_Probe#16 build Protoss_Nexus [23,8]"));

        // The scout turns back to mining once it has seen an enemy building.
        int seen = out.indexOf("650 show Terran_Bunker#23");
        assertTrue(out.indexOf("0 Protoss_Probe#18 move (2688,2688)") < seen);
        // Two lines after the show, at frame 652, the scout's order must be gather on a mineral
        // patch.
        assertTrue(out.get(seen + 2).startsWith("652 Protoss_Probe#18 gather Resource_Mineral_Field"));
    }
}
