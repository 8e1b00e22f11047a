import bwapi.TilePosition;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Job 2: MapBot's analysis of a map with a walled main, a natural, a walled-off base and the enemy start. */
class MapTest {

    @Test
    void analysesTheMap() {
        // The results are read from the MapBot singleton left behind by this game.
        List<String> out = Play.scenario("map.txt");
        MapBot map = MapBot.getInstance();

        // The natural is found at [25,11], not at the base tile [23,8] that Play.base uses.
        assertEquals(new TilePosition(8, 8), map.startingBase.getLocation());
        assertEquals(new TilePosition(25, 11), map.naturalBase.getLocation());
        assertEquals(List.of(new TilePosition(84, 84)), map.enemyBases);
        // The walled-off base can't be reached; the natural drops out once our Nexus shows there.
        assertEquals(1, out.stream().filter(line -> line.equals("pathable: false")).count());
        assertEquals(List.of(new TilePosition(43, 50), new TilePosition(84, 84)),
                map.expansionBases.stream().map(base -> base.getLocation()).collect(Collectors.toList()));
        // Our two bases: the main's 4 patches and geyser, the natural's 3 patches.
        assertEquals(7, map.countControlledMineralPatches());
        // Only the main has a geyser.
        assertEquals(1, map.countControlledGeysers());
        // The choke out of the main is the one it shares with the natural.
        assertEquals(List.of(map.getNewestChokePoint()), map.startingBase.getArea().getChokePoints());
        assertTrue(map.naturalBase.getArea().getChokePoints().contains(map.getNewestChokePoint()));
        // A marine walked into the natural.
        assertTrue(out.contains("screen Contained: true"));

        assertFalse(map.buildableGrid[5][8], "mining path");
        assertTrue(map.buildableGrid[5][16]);
        assertFalse(map.walkableGrid[80][40], "wall");
        assertFalse(map.walkableGrid[12][34], "mineral");
        assertTrue(map.walkableGrid[82][50], "ramp");
    }
}
