/*
 * Plays one short game before the tests so that MapBot's singleton holds that map's analysis, then
 * calls its path tracing and building checks directly. The pylon at [40,20] is the only power
 * source the power cases can use.
 */
import bwapi.TilePosition;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** MapBot's raytrace and areaBuildable, on the map of a short game. */
class MapRulesTest {

    @BeforeAll
    static void play() {
        Play.base("player me Protoss 0 0 8 8\nplayer enemy Terran 0 0 84 84", "frames 1\nunit me Protoss_Pylon 40 20\n");
    }

    /**
     * Turns flat x,y pairs into tiles in order; an odd count would throw on the last index.
     */
    private static List<TilePosition> tiles(int... xy) {
        List<TilePosition> tiles = new java.util.ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) {
            tiles.add(new TilePosition(xy[i], xy[i + 1]));
        }
        return tiles;
    }

    @Test
    void raytraceStepsOneAxisAtATimeAndKeepsBothEnds() {
        MapBot map = MapBot.getInstance();
        // From (0,0) to (2,1) the steps go x, then y, then x: four tiles for three steps.
        assertEquals(tiles(0, 0, 1, 0, 1, 1, 2, 1), map.raytrace(new TilePosition(0, 0), new TilePosition(2, 1)));
        // Reversed ends give the same tiles in reverse order.
        assertEquals(tiles(2, 1, 1, 1, 1, 0, 0, 0), map.raytrace(new TilePosition(2, 1), new TilePosition(0, 0)));
        assertEquals(tiles(3, 3, 3, 4, 3, 5), map.raytrace(new TilePosition(3, 3), new TilePosition(3, 5)));
        // Equal ends give a single tile.
        assertEquals(tiles(7, 7), map.raytrace(new TilePosition(7, 7), new TilePosition(7, 7)));
    }

    @Test
    void areaBuildableNeedsAClearBorderOnTheMapAndPowerWhenAsked() {
        MapBot map = MapBot.getInstance();
        assertTrue(map.areaBuildable(new TilePosition(40, 40), 4, 3, false));
        // Far from the pylon at (40,20), so no power.
        assertFalse(map.areaBuildable(new TilePosition(40, 40), 4, 3, true), "no power");
        // The pylon fills columns 40 and 41, so an area starting at x 43 leaves column 42 free as
        // its border; from x 42 that border column is the pylon's.
        assertTrue(map.areaBuildable(new TilePosition(43, 20), 4, 3, true), "beside the pylon");
        assertFalse(map.areaBuildable(new TilePosition(42, 20), 4, 3, true), "no gap to the pylon");
        // From x 0 the left border would be column -1, off the map; from x 1 it is column 0.
        assertFalse(map.areaBuildable(new TilePosition(0, 40), 2, 2, false), "border off the map");
        assertTrue(map.areaBuildable(new TilePosition(1, 40), 2, 2, false));
    }
}
