import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rules of MacroBot.nextBuilding: the pylon table, saving up, the safe order, expanding, gas, later pylons. */
class MacroRulesTest {

    /**
     * 1000 minerals, so no building here waits on money.
     */
    private static final String ME_RICH = "player me Protoss 1000 0 8 8\nplayer enemy Terran 0 0 84 84";
    /**
     * Together with the base's four, these make eight probes.
     */
    private static final String FOUR_PROBES = "unit me Protoss_Probe 6 12\nunit me Protoss_Probe 6 13\nunit me Protoss_Probe 7 13\nunit me Protoss_Probe 7 14\n";

    /**
     * Returns "none" when nothing was built, so a failing match still shows a readable value.
     */
    private static String firstBuild(List<String> out) {
        return out.stream().filter(line -> line.contains(" build ")).findFirst().orElse("none");
    }

    @Test
    void pylonsFollowTheSupplyTable() {
        // Eight probes use 16 of the doubled supply: the table's first pylon is due at once.
        assertTrue(firstBuild(Play.base(ME_RICH, "frames 30\n" + FOUR_PROBES)).matches("\\d+ Protoss_Probe#\\d+ build Protoss_Pylon .*"));
        // Six probes and one in production: not before the next one is trained.
        String first = firstBuild(Play.base(ME_RICH, "frames 330\nunit me Protoss_Probe 6 12\nunit me Protoss_Probe 6 13\n"));
        // The first field of a line is its frame. The pylon must come no earlier than frame 299.
        assertTrue(first.contains("build Protoss_Pylon") && Integer.parseInt(first.split(" ")[0]) >= 299, first);
    }

    @Test
    void anUnaffordableDuePylonHoldsProbeProduction() {
        String poor = "player me Protoss 60 0 8 8\nplayer enemy Terran 0 0 84 84";
        // 60 minerals cannot pay for a 100-mineral pylon. With eight probes the pylon is due, so
        // probes are held too. With the base's four the pylon is not due yet, and the Nexus trains
        // at once.
        assertFalse(Play.base(poor, "frames 5\n" + FOUR_PROBES).stream().anyMatch(line -> line.contains("train Protoss_Probe")));
        assertTrue(Play.base(poor, "frames 5\n").contains("0 Protoss_Nexus#0 train Protoss_Probe"));
    }

    @Test
    void switchesToTheSafeOrderWhenOutnumbered() {
        // One cannon against two marines puts us outnumbered.
        List<String> out = Play.base(ME_RICH, "frames 2\nunit me Protoss_Photon_Cannon 50 50\nunit enemy Terran_Marine 52 50\nunit enemy Terran_Marine 52 51\n");
        assertTrue(out.contains("screen Build order: Safe"));
    }

    @Test
    void expandsThenTakesTheGasOfTheNewBase() {
        // One zealot outnumbers the enemy units seen (none), and no production is needed for four patches.
        assertTrue(Play.base(ME_RICH, "frames 1\nunit me Protoss_Zealot 14 14\n").contains("screen Next building: Nexus"));
        // With a second base the free geyser comes first.
        assertTrue(Play.base(ME_RICH, "frames 1\nunit me Protoss_Nexus 23 8 incomplete\n").contains("screen Next building: Assimilator"));
    }

    @Test
    void pastTheTablePylonsFollowProduction() {
        // A marine in our main keeps us from expanding.
        StringBuilder army = new StringBuilder("frames 1\nunit enemy Terran_Marine 12 18\nunit me Protoss_Pylon 14 2\nunit me Protoss_Pylon 16 2\nunit me Protoss_Pylon 18 2\nunit me Protoss_Gateway 14 12 incomplete\n");
        // Twelve zealots in a row along y 20, at x 20..31.
        for (int i = 0; i < 12; i++) {
            army.append("unit me Protoss_Zealot ").append(20 + i).append(" 20\n");
        }
        // 58 of 66 supply used: 4 spare is enough for one production building, not for two.
        assertFalse(Play.base(ME_RICH, army.toString()).contains("screen Next building: Pylon"));
        // A second incomplete Gateway needs more spare supply than the 4 left, so a pylon is due.
        assertTrue(Play.base(ME_RICH, army + "unit me Protoss_Gateway 14 16 incomplete\n").contains("screen Next building: Pylon"));
    }
}
