import bwapi.TilePosition;
import bwapi.UnitType;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Job 4: PlacementBot plans one tile per building type and plans again when a building appears. */
class PlacementTest {

    @Test
    void plansBuildingsAndReplansWhenOneAppears() {
        List<String> out = Play.scenario("placement.txt");
        PlacementBot placement = PlacementBot.getInstance();

        // The Gateway went right of the Nexus, where the Pylon gives power; then all was planned again.
        assertTrue(out.contains("15 Protoss_Probe#1 build Protoss_Gateway [13,6]"));
        // Each type is planned on its own, so two types can get the same tile.
        assertEquals(new TilePosition(17, 10), placement.getPlacement(UnitType.Protoss_Gateway));
        assertEquals(new TilePosition(17, 10), placement.getPlacement(UnitType.Protoss_Pylon));
        assertEquals(new TilePosition(23, 8), placement.getPlacement(UnitType.Protoss_Nexus));
        assertEquals(new TilePosition(8, 2), placement.getPlacement(UnitType.Protoss_Assimilator));
    }
}
