/*
 * Builds small games on Play.base with our player holding 50 minerals. It counts the distinct
 * probes given an attack order to see how many ProbeBot pulls against a zealot or a pylon, and
 * checks whether the Nexus trains another probe.
 */
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rules of ProbeBot: whom to pull against which intruder, and how many probes to train. */
class WorkerRulesTest {

    private static final String PLAYERS = "player me Protoss 50 0 8 8\nplayer enemy Protoss 0 0 84 84";

    /**
     * Counts probes by name, so a probe ordered to attack many times counts once.
     */
    private static long attacks(List<String> out) {
        return out.stream().filter(line -> line.matches("\\d+ Protoss_Probe#\\d+ attack .*")).map(line -> line.split(" ")[1]).distinct().count();
    }

    @Test
    void pullsEveryProbeNearTheMainAgainstAnArmedEnemyThereAndNoneAgainstOneFartherOff() {
        // The Nexus is training a probe meanwhile, which can't fight yet; two more probes mine out of reach.
        List<String> near = Play.base(PLAYERS, "frames 20\nunit enemy Protoss_Zealot 80 80\nunit me Protoss_Probe 3 16\nunit me Protoss_Probe 3 17\nat 5 move 14 12 12\n");
        assertTrue(near.contains("0 Protoss_Nexus#0 train Protoss_Probe"));
        // Four distinct probes attack once the zealot, unit 14, is moved to (12,12) at frame 5.
        assertEquals(4, attacks(near));
        // Moved to (18,16) instead, the same zealot draws no probe.
        assertEquals(0, attacks(Play.base(PLAYERS, "frames 20\nunit enemy Protoss_Zealot 80 80\nat 5 move 14 18 16\n")));
    }

    @Test
    void anEnemyBuildingInTheMainDrawsTwoMoreProbes() {
        // The pylon has no weapon, yet three probes go for it.
        assertEquals(3, attacks(Play.base(PLAYERS, "frames 20\nunit enemy Protoss_Pylon 14 14\n")));
    }

    @Test
    void trainsProbesUpToTwoAPatchAndThreeAGeyser() {
        String sixMore = "frames 5\nunit me Protoss_Pylon 14 2\nunit me Protoss_Probe 6 12\nunit me Protoss_Probe 6 13\nunit me Protoss_Probe 7 13\nunit me Protoss_Probe 7 14\nunit me Protoss_Probe 8 14\nunit me Protoss_Probe 9 14\n";
        // The base four plus these six make ten, below the cap of 4 patches × 2 + 1 geyser × 3 =
        // 11.
        assertTrue(Play.base(PLAYERS, sixMore).contains("0 Protoss_Nexus#0 train Protoss_Probe"));
        // An eleventh probe reaches that cap of 11, so none is trained.
        assertFalse(Play.base(PLAYERS, sixMore + "unit me Protoss_Probe 10 14\n").stream().anyMatch(line -> line.contains("train Protoss_Probe")));
    }
}
