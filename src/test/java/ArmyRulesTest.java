import bwapi.Position;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rules of UnitBot's objectives and ArmyUnit's choice to attack or retreat. */
class ArmyRulesTest {

    /**
     * Our start is tile [8,8] and the enemy's is [84,84].
     */
    private static final String PLAYERS = "player me Protoss 0 0 8 8\nplayer enemy Terran 0 0 84 84";
    /**
     * Six marines and two sieged tanks in a block over tiles x 16..18, y 12..14.
     */
    private static final String STRONG = "unit enemy Terran_Marine 16 12\nunit enemy Terran_Marine 16 13\nunit enemy Terran_Marine 16 14\nunit enemy Terran_Marine 17 12\nunit enemy Terran_Marine 17 13\nunit enemy Terran_Marine 17 14\n"
            + "unit enemy Terran_Siege_Tank_Siege_Mode 18 12\nunit enemy Terran_Siege_Tank_Siege_Mode 18 14\n";

    /**
     * Three zealots in an L: (x,y), (x+1,y) and (x,y+1).
     */
    private static String zealots(int x, int y) {
        return "unit me Protoss_Zealot " + x + " " + y + "\nunit me Protoss_Zealot " + (x + 1) + " " + y + "\nunit me Protoss_Zealot " + x + " " + (y + 1) + "\n";
    }

    @Test
    void retreatsToTheMinersFromAMuchStrongerGroupButNotAtHome() {
        // The same group beside zealots far from home: they fall back to the miners.
        List<String> away = Play.base(PLAYERS, "frames 1\n" + zealots(40, 40) + STRONG.replace(" 1", " 4"));
        // replace(" 1", " 4") moves the block to x 46..48, y 42..44, beside the zealots at
        // [40,40]. Units added after the base are numbered from 14, so Zealot#14 is the first of
        // the three. (208,320) is the same point the outnumbered zealot guards below.
        assertTrue(away.contains("0 Protoss_Zealot#14 move (208,320)"));
        // Beside the main's centre they stand and fight.
        List<String> home = Play.base(PLAYERS, "frames 1\n" + zealots(9, 12) + STRONG);
        // Here only the first zealot's order is checked, and any attack target will do.
        assertTrue(home.stream().anyMatch(line -> line.startsWith("0 Protoss_Zealot#14 attack ")));
    }

    @Test
    void guardsTheMinersWhenOutnumberedEarly() {
        // The cannon gives sight of both marines, and one zealot faces two of them.
        List<String> out = Play.base(PLAYERS, "frames 1\nunit me Protoss_Zealot 40 40\nunit me Protoss_Photon_Cannon 60 60\n"
                + "unit enemy Terran_Marine 62 60\nunit enemy Terran_Marine 62 61\n");
        assertTrue(out.contains("screen Army objective: GUARDPROBES"));
        // Guarding the miners is an attack-move to (208,320), the same point the far zealots fall
        // back to.
        assertTrue(out.contains("0 Protoss_Zealot#14 attack (208,320)"));
    }

    @Test
    void attacksTheRememberedBuildingNearestTheChokeThenTheEnemyBaseThenSpreads() {
        // A cannon sees two bunkers, then is taken away: the one nearer our choke is the target.
        Play.base(PLAYERS, "frames 2\n" + zealots(14, 16) + "unit me Protoss_Photon_Cannon 50 40\n"
                + "unit enemy Terran_Bunker 46 40\nunit enemy Terran_Bunker 54 40\nat 1 move 17 10 16\n");
        // The bunker's centre is its tile [46,40] plus half of its 3x2 tiles, 48 and 32 pixels:
        // (1520,1312).
        assertEquals(new Position(46 * 32 + 48, 40 * 32 + 32), UnitBot.getInstance().attackPosition);
        // Nothing seen: the enemy start.
        Play.base(PLAYERS, "frames 1\n" + zealots(14, 16));
        // The enemy start takes no centre offset: tile [84,84] becomes (2688,2688).
        assertEquals(new Position(84 * 32, 84 * 32), UnitBot.getInstance().attackPosition);
        // A probe of ours stands on the enemy start, which is dropped: nothing is left to attack.
        List<String> out = Play.base(PLAYERS, "frames 2\n" + zealots(14, 16) + "unit me Protoss_Probe 84 84\n");
        assertTrue(out.contains("screen Army objective: SPREAD"));
    }

    @Test
    void sendsAnEscortToTheNextExpansionAndCarriersBuildInterceptorsAndPickTargets() {
        // 2000 minerals pay for the next Nexus. The added units are Nexus#14, Carrier#15,
        // Zealot#16 and Marine#17.
        List<String> out = Play.base("player me Protoss 2000 0 8 8\nplayer enemy Terran 0 0 84 84", "frames 700\nunit me Protoss_Nexus 23 8\n"
                + "unit me Protoss_Carrier 40 40\nunit me Protoss_Zealot 14 16\nunit enemy Terran_Marine 12 14\n"
                + "unit neutral Resource_Mineral_Field 50 50\nunit neutral Resource_Mineral_Field 50 52\n");
        // The third base is the next Nexus; the zealot, not the carrier, escorts it.
        assertTrue(out.stream().anyMatch(line -> line.matches("\\d+ Protoss_Zealot#16 attack \\(1\\d\\d\\d,1\\d\\d\\d\\)")), "escort");
        // In 700 frames the carrier starts exactly three interceptors.
        assertEquals(3, out.stream().filter(line -> line.endsWith("Protoss_Carrier#15 train Protoss_Interceptor")).count());
        // The carrier picks its target by a right-click on the marine, at frame 608.
        assertTrue(out.contains("608 Protoss_Carrier#15 rightClick Terran_Marine#17"));
        // With carriers alone there is no escort.
        assertTrue(Play.base("player me Protoss 0 0 8 8\nplayer enemy Terran 0 0 84 84", "frames 2\nunit me Protoss_Nexus 23 8\nunit me Protoss_Carrier 40 40\n"
                + "unit neutral Resource_Mineral_Field 50 50\n").contains("screen Army units: 0"));
    }
}
