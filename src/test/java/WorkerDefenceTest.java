/*
 * Plays the defence scenario and checks, from the printed lines, that one attack targets the
 * intruding probe, between its showing and its destruction.
 */
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Job 9: ProbeBot.pullBoys sends a probe against an enemy worker in the main; it mines again after. */
class WorkerDefenceTest {

    @Test
    void pullsAProbeAgainstAnIntrudingWorker() {
        List<String> out = Play.scenario("defence.txt");
        assertEquals(1, out.stream().filter(line -> line.endsWith(" attack Protoss_Probe#14")).count());
        int attack = out.indexOf("16 Protoss_Probe#1 attack Protoss_Probe#14");
        int destroyed = out.indexOf("200 destroy Protoss_Probe#14");
        assertTrue(out.indexOf("10 show Protoss_Probe#14") < attack && attack < destroyed);
        // Two lines after the destroy line, at frame 201, probe #1 goes back to a mineral field.
        assertTrue(out.get(destroyed + 2).startsWith("201 Protoss_Probe#1 gather Resource_Mineral_Field"));
    }
}
