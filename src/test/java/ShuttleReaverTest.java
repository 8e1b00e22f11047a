import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Job 12: the shuttle carries its reaver to an enemy building, drops it, hovers and picks it up again. */
class ShuttleReaverTest {

    @Test
    void dropsTheReaverAndPicksItUp() {
        List<String> out = Play.scenario("shuttle.txt");
        // The ids are Shuttle#14, Reaver#15 and Bunker#17.
        int unload = out.indexOf("226 Protoss_Shuttle#14 unload Protoss_Reaver#15");
        int destroyed = out.indexOf("400 destroy Terran_Bunker#17");

        assertTrue(out.indexOf("0 Protoss_Shuttle#14 load Protoss_Reaver#15") < unload);
        // More than ten moves before the unload mean the shuttle flew there step by step.
        assertTrue(out.subList(0, unload).stream().filter(line -> line.contains("Shuttle#14 move")).count() > 10, "flies to the drop");
        // More than a hundred moves between the drop and the bunker's end mean the shuttle hovers.
        assertTrue(out.subList(unload, destroyed).stream().filter(line -> line.contains("Shuttle#14 move")).count() > 100, "hovers");
        assertTrue(out.indexOf("400 Protoss_Shuttle#14 load Protoss_Reaver#15") > destroyed);
        // The drop point is on the ring 20 walk tiles round the bunker, on the diagonal the shuttle
        // comes from, and the reaver is set down within its 256-pixel range of the bunker.
        assertTrue(out.subList(0, unload).stream().anyMatch(line -> line.endsWith("Shuttle#14 move (1208,1192)")), "diagonal drop point");
        // The first hover move marks the spot where the reaver was set down.
        String hover = out.subList(unload, destroyed).stream().filter(line -> line.contains("Shuttle#14 move")).findFirst().orElseThrow();
        assertTrue(distanceToBunker(hover) < 256, "dropped in range");

        // The reaver keeps building scarabs and shoots the building once it sees it.
        assertEquals(5, out.stream().filter(line -> line.endsWith("Reaver#15 train Protoss_Scarab")).count());
        // It fires at frame 224, after the bunker shows at frame 219.
        assertTrue(out.indexOf("224 Protoss_Reaver#15 rightClick Terran_Bunker#17") > out.indexOf("219 show Terran_Bunker#17"));
        // Our probe beside it at the start is no target.
        assertTrue(out.stream().filter(line -> line.contains("Reaver#15 rightClick")).allMatch(line -> line.contains("Terran_")));
    }

    @Test
    void withNoEnemyBuildingKnownCarriesTheReaverToTheArmyOrTheMiners() {
        String players = "player me Protoss 0 0 8 8\nplayer enemy Terran 0 0 84 84";
        // 464 is the shuttle's starting x: tile 14 × 32 + 16.
        String pair = "frames 30\nunit me Protoss_Shuttle 14 14\nunit me Protoss_Reaver 15 14\n";
        // Two zealots guard the choke, so the army has no attack position: east to them from x 464.
        assertTrue(firstMoveX(Play.base(players, pair + "unit me Protoss_Zealot 40 16\nunit me Protoss_Zealot 41 16\n")) > 464);
        // No infantry at all: west to the miners.
        assertTrue(firstMoveX(Play.base(players, pair)) < 464);
    }

    /** Pixels from a move's point to the bunker's centre (1328,1312). */
    private static double distanceToBunker(String move) {
        // Takes the last "(x,y)" on the line.
        String[] xy = move.replaceAll(".*\\((\\d+),(\\d+)\\)", "$1 $2").split(" ");
        return Math.hypot(Integer.parseInt(xy[0]) - 1328, Integer.parseInt(xy[1]) - 1312);
    }

    private static int firstMoveX(List<String> out) {
        // orElseThrow fails the test if the shuttle never moves.
        String move = out.stream().filter(line -> line.contains("Shuttle#14 move")).findFirst().orElseThrow();
        return Integer.parseInt(move.replaceAll(".*\\((\\d+),.*", "$1"));
    }
}
