/*
 * Keeps one planned tile per Protoss building type in a shared table and refreshes it each frame.
 * onFrame fills any empty entry through findPlacement and draws the filled ones. onUnitCreate
 * empties every entry whenever a building appears, and a change in the assimilator count empties
 * only that entry. findPlacement picks an expansion for a Nexus, a free geyser for an Assimilator,
 * and otherwise a buildable tile beside one of our buildings.
 */
import bwapi.Color;
import bwapi.DefaultBWListener;
import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitType;

import bwem.Base;
import bwem.Geyser;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PlacementBot extends DefaultBWListener {
    /**
     * Created lazily; the constructor is private, so getInstance is the only way to obtain it.
     */
    private static PlacementBot instance = null;

    /**
     * Static, so every caller shares one table; a null value means the next onFrame searches again
     * for that type.
     */
    static Map<UnitType, TilePosition> placements = new HashMap<>();

    /**
     * Starts at 0, so the first nonzero assimilator count also resets that entry.
     */
    int lastAssimilatorCount = 0;

    static PlacementBot getInstance() {
        if(instance == null) {
            System.out.println("Creating PlacementBot");
            instance = new PlacementBot();
        }
        return instance;
    }

    /**
     * Seeds the ten planned types with null so the first onFrame computes them all; onFrame only
     * plans for keys present here.
     */
    private PlacementBot() {
        placements.put(UnitType.Protoss_Pylon, null);
        placements.put(UnitType.Protoss_Gateway, null);
        placements.put(UnitType.Protoss_Cybernetics_Core, null);
        placements.put(UnitType.Protoss_Assimilator, null);
        placements.put(UnitType.Protoss_Nexus, null);
        placements.put(UnitType.Protoss_Robotics_Facility, null);
        placements.put(UnitType.Protoss_Robotics_Support_Bay, null);
        placements.put(UnitType.Protoss_Observatory, null);
        placements.put(UnitType.Protoss_Stargate, null);
        placements.put(UnitType.Protoss_Fleet_Beacon, null);
    }

    /**
     * Stores null instead of removing the key, so onFrame recomputes the type on the next frame;
     * an unseeded type gets added and is planned from then on.
     */
    public void clearPlacement(UnitType type) {
        placements.put(type, null);
    }

    /**
     * Returns null both while a search is pending and for a type never put in the table.
     */
    public TilePosition getPlacement(UnitType type) {
        return placements.get(type);
    }

    @Override
    public void onFrame() {
        // Reset assimilators on new assimilator
        if(lastAssimilatorCount != CountBot.getInstance().getCount(UnitType.Protoss_Assimilator)) {
            // A geyser may have just been taken, so the old target is dropped.
            placements.put(UnitType.Protoss_Assimilator, null);
            lastAssimilatorCount = CountBot.getInstance().getCount(UnitType.Protoss_Assimilator);
        }

        // Calling put on keys already present doesn't change the map's structure, so it is allowed
        // inside this keySet loop. An entry that findPlacement leaves null is retried on every
        // frame.
        for(UnitType key : placements.keySet()) {
            if(placements.get(key) == null) {
                placements.put(key, findPlacement(key));
            } else {
                // Draw placement
                drawPlacement(placements.get(key), key, Color.Purple);
            }
        }
    }

    /**
     * Tiles are 32 pixels: a 4x3 type at tile (5,7) draws a box from (160,224) to (288,320), with
     * its label 16 pixels in from the corner.
     */
    private void drawPlacement(TilePosition placement, UnitType type, Color color) {
        if(placement != null) {
            MainBot.game.drawBoxMap(
                    placement.x * 32,
                    placement.y * 32,
                    (placement.x + type.tileWidth()) * 32,
                    (placement.y + type.tileHeight()) * 32,
                    color);
            MainBot.game.drawTextMap(
                    placement.x * 32 + 16,
                    placement.y * 32 + 16,
                    type.toString().replace("Protoss_", ""));
        }
    }

    public TilePosition findPlacement(UnitType type) {
        TilePosition placement = null;

        if(type == UnitType.Protoss_Nexus) {
            // Pick an unowned expansion closer to us than to the enemy: nearest the choke while we have
            // fewer than two bases, otherwise nearest our average base position
            Base closest = null;
            // Strict < keeps the first of equally near bases in expansionBases; if every base is
            // owned or nearer the enemy, the Nexus entry stays null.
            for(Base base : MapBot.getInstance().expansionBases) {
                if(!MapBot.getInstance().getBases().contains(base)) {
                    if(MapBot.getInstance().enemyBases.size() == 0 || base.getCenter().getDistance(MapBot.getInstance().startingBase.getCenter()) < base.getCenter().getDistance(MapBot.getInstance().enemyBases.get(0).toPosition())) {
                        if(closest == null) {
                            closest = base;
                        } else {
                            if (MapBot.getInstance().getBases().size() < 2) {
                                if (base.getLocation().toPosition().getDistance(MapBot.getInstance().getNewestChokePointPosition()) < closest.getLocation().toPosition().getDistance(MapBot.getInstance().getNewestChokePointPosition())) {
                                    closest = base;
                                }
                            } else {
                                if (base.getLocation().toPosition().getDistance(MapBot.getInstance().getAverageBasePosition()) < closest.getLocation().toPosition().getDistance(MapBot.getInstance().getAverageBasePosition())) {
                                    closest = base;
                                }
                            }
                        }
                    }
                }
            }
            if(closest != null) {
                placement = closest.getLocation();
            }
        } else if(type == UnitType.Protoss_Assimilator) {
            // Assimilators count at any stage, but only finished nexuses; a base qualifies when a
            // finished Nexus shares its BWEM area and no assimilator does.
            List<Unit> assims = MainBot.game.self().getUnits().stream().filter(unit -> unit.getType() == UnitType.Protoss_Assimilator).collect(Collectors.toList());
            List<Unit> nexi = MainBot.game.self().getUnits().stream().filter(unit -> unit.getType() == UnitType.Protoss_Nexus && !unit.isBeingConstructed()).collect(Collectors.toList());
            // Only each base's first geyser is tried, and a later qualifying base overwrites an
            // earlier one.
            for(Base base : MapBot.getInstance().getBases()) {
                if(base.getGeysers().size() > 0) {
                    Geyser geyser = base.getGeysers().get(0);
                    // Find a nexus
                    if(nexi.stream().filter(nexus -> MapBot.getInstance().bwem.getMap().getArea(nexus.getPosition().toWalkPosition()) == base.getArea()).collect(Collectors.toList()).size() > 0) {
                        // No assimilator in this area yet
                        if(assims.stream().filter(assim -> MapBot.getInstance().bwem.getMap().getArea(assim.getPosition().toWalkPosition()) == base.getArea()).collect(Collectors.toList()).size() == 0) {
                            placement = geyser.getTopLeft();
                        }
                    }
                }
            }
        } else {
            // Every building we own is an anchor; when MapBot reports we are contained, they are
            // first sorted with SortUnitsByFurthestDistanceFromChoke.
            List<Unit> units = MainBot.game.self().getUnits().stream().filter(unit -> unit.getType().isBuilding()).collect(Collectors.toList());
            if(MapBot.getInstance().contained) {
                Collections.sort(units, new SortUnitsByFurthestDistanceFromChoke());
            }
            // The first anchor that yields a spot wins; later iterations skip the search.
            for(Unit unit : units) {
                if(placement == null) {
                    // Pylons skip the power check; every other type must land on powered tiles.
                    if(type == UnitType.Protoss_Pylon) {
                        placement = getAdjacentPlacement(unit, type, false);
                    } else {
                        placement = getAdjacentPlacement(unit, type, true);
                    }
                }
            }
        }

        return placement;
    }

    @Override
    public void onUnitCreate(Unit unit) {
        // A new building may block a planned tile or add power, so every entry is emptied and
        // recomputed next frame.
        if(unit.getType().isBuilding()) {
            // new building
            for(UnitType key : placements.keySet()) {
                placements.put(key, null);
            }
        }
    }

    /**
     * Tries four strips with a one-tile gap, right, left, top, then bottom, each running two tiles
     * past both ends of the anchor, and returns the first top-left tile areaBuildable accepts, or
     * null. Example: a 4x3 Nexus at (10,10) with a 2x2 Pylon tries x=15 for y 8 to 14, then x=7,
     * then y=7 for x 8 to 15, then y=14.
     */
    private TilePosition getAdjacentPlacement(Unit unit, UnitType placementType, boolean requiresPower) {
        int width = unit.getType().tileWidth();
        int height = unit.getType().tileHeight();

        TilePosition tilePosition = unit.getTilePosition();

        // Far right
        for(int y = tilePosition.y - 2; y < tilePosition.y + height + 2; y++) {
            TilePosition candidateTilePosition = new TilePosition(tilePosition.x + width + 1, y);
            if(MapBot.getInstance().areaBuildable(candidateTilePosition, placementType.tileWidth(), placementType.tileHeight(), requiresPower)) {
                return candidateTilePosition;
            }
        }

        // Far Left
        for(int y = tilePosition.y - 2; y < tilePosition.y + height + 2; y++) {
            // Places the new building so its right edge stops one tile short of the anchor.
            TilePosition candidateTilePosition = new TilePosition(tilePosition.x - 1 - placementType.tileWidth(), y);
            if(MapBot.getInstance().areaBuildable(candidateTilePosition, placementType.tileWidth(), placementType.tileHeight(), requiresPower)) {
                return candidateTilePosition;
            }
        }

        // Top
        for(int x = tilePosition.x - 2; x < tilePosition.x + width + 2; x++) {
            TilePosition candidateTilePosition = new TilePosition(x, tilePosition.y - 1 - placementType.tileHeight());
            if(MapBot.getInstance().areaBuildable(candidateTilePosition, placementType.tileWidth(), placementType.tileHeight(), requiresPower)) {
                return candidateTilePosition;
            }
        }

        // Bottom
        for(int x = tilePosition.x - 2; x < tilePosition.x + width + 2; x++) {
            TilePosition candidateTilePosition = new TilePosition(x, tilePosition.y + height + 1);
            if(MapBot.getInstance().areaBuildable(candidateTilePosition, placementType.tileWidth(), placementType.tileHeight(), requiresPower)) {
                return candidateTilePosition;
            }
        }


        return null;
    }
}
