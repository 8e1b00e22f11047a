/*
 * Builds a one-time analysis of the map when the singleton is first requested: BWEM bases and
 * chokepoints, a tile-level buildable grid with worker mining lines carved out, a walk-level
 * walkable grid with mineral fields carved out, and a JPS pathfinder over that grid. From these it
 * picks the starting base, the natural, the enemy start locations and the expansion bases that can
 * be reached on foot. Later calls treat a base as owned when one of our live nexi is within 256
 * pixels of its center. Per-frame hooks draw debug markers, recompute the contained flag and drop
 * expansion bases where a resource depot appears.
 */
import bwapi.Color;
import bwapi.DefaultBWListener;
import bwapi.Position;
import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitType;

import bwem.BWEM;
import bwem.Base;
import bwem.ChokePoint;
import bwem.Geyser;
import bwem.Mineral;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bk.ass.path.Jps;
import org.bk.ass.path.PPMap;
import org.bk.ass.path.Result;

// MapBot:
//
// This singleton class is responsible for analyzing the map data and providing that information to other bots.

public class MapBot extends DefaultBWListener {
    /**
     * Created lazily by getInstance. The constructor reads MainBot.game, so the first call must
     * come after the game is available.
     */
    private static MapBot instance = null;                              // "static reference to the object"
    public int mapWidth, mapHeight;
    /**
     * Indexed [tileX][tileY]. It is false for unbuildable terrain and for tiles on the lines
     * between each base's resources and its depot location.
     */
    public boolean[][] buildableGrid;                                   // used for building structures
    /**
     * Indexed [walkX][walkY] at four cells per tile, so it is mapWidth*4 by mapHeight*4. Cells
     * under mineral fields are set to false.
     */
    public boolean[][] walkableGrid;
    boolean showBuildableGrid = false;
    Unit startingNexus = null;
    public Base startingBase = null;
    public Base naturalBase = null;
    /**
     * Start locations more than 100 tiles from the starting base, filled once in initializeValues.
     */
    public List<TilePosition> enemyBases = new ArrayList<>();
    public Jps jps;
    /**
     * Reset each frame in onFrame, then set true if any ground enemy unit stands in the starting
     * or natural area.
     */
    public boolean contained = false;
    public BWEM bwem;
    /**
     * Non-starting bases that have a JPS path from the starting base. An entry is removed when a
     * resource depot shows up in its area.
     */
    public ArrayList<Base> expansionBases = new ArrayList<>();

    Base getStartingBase() {
        return startingBase;
    }

    List<TilePosition> getEnemyBases() {
        return enemyBases;
    }

    /**
     * Returns each BWEM base whose center is within 256 pixels of one of our nexi, checking every
     * base against every nexus. A base near two nexi is therefore listed twice, and an empty list
     * means no nexus is near any base.
     */
    public ArrayList<Base> getBases() {
        ArrayList<Base> bases = new ArrayList<>();

        ArrayList<Unit> nexi = new ArrayList<>();

        for (Unit unit: MainBot.game.self().getUnits()) {
            if (unit.getType() == UnitType.Protoss_Nexus) {
                nexi.add(unit);
            }
        }

        bwem.getMap().getBases().forEach(base -> {
            nexi.forEach(nexus -> {
                if (base.getCenter().getDistance(nexus.getPosition()) < 256.0) {
                    bases.add(base);
                }
            });
        });


        return bases;

    }

    /**
     * Checks the footprint plus a one-tile margin on every side: for a 4x3 building at (10,10) it
     * tests x 9..14 and y 9..13. It fails if any tile is off the map, unbuildable in the cached
     * grid, or blocked by a building according to the live isBuildable check.
     */
    boolean areaBuildable(TilePosition tilePosition, int width, int height, boolean requiresPower)
    {
        for (int x = tilePosition.x - 1; x < tilePosition.x + width + 1; x++) {
            for (int y = tilePosition.y - 1; y < tilePosition.y + height + 1; y++) {
                if (x < 0 || x >= mapWidth || y < 0 || y >= mapHeight) {
                    return false;
                }
                if (buildableGrid[x][y] == false || MainBot.game.isBuildable(x, y, true) == false) {
                    return false;
                }
            }
        }
        if (requiresPower) {
            // Power is sampled at a single tile near the footprint's middle, found by integer
            // halving: a 4x3 building at (10,10) checks (12,11).
            if (requiresPower && MainBot.game.hasPower(new TilePosition(tilePosition.x + width / 2, tilePosition.y + height / 2)) == false) {
                return false;
            }

        }
        return true;
    }


    static MapBot getInstance() {
        if (instance == null) {
            System.out.println("Creating MapBot");
            instance = new MapBot();
        }
        return instance;
    }

    /**
     * BWEM must be initialized before initializeValues, which reads its bases and areas.
     */
    private MapBot() {
        mapWidth = MainBot.game.mapWidth();
        mapHeight = MainBot.game.mapHeight();

        System.out.println("Map width: " + mapWidth);
        System.out.println("Map height: " + mapHeight);

        bwem = new BWEM(MainBot.game);
        bwem.initialize();

        initializeValues();
    }

    /**
     * Assumes initializeValues has already set startingBase and naturalBase, since both are
     * dereferenced every frame.
     */
    @Override
    public void onFrame() {
        if (showBuildableGrid) {
            for (int x = 0; x < mapWidth; x++) {
                for (int y = 0; y < mapHeight; y++) {
                    if (buildableGrid[x][y] == false) {
                        // Tile coordinates times 32 give the pixel of each blocked tile's top-left
                        // corner.
                        MainBot.game.drawCircleMap(x*32, y*32, 0, Color.Red);
                    }
                }
            }
        }

        MainBot.game.drawCircleMap(startingBase.getCenter(), 10, Color.Orange, true);

        MainBot.game.drawCircleMap(naturalBase.getCenter(), 10, Color.Orange, true);

        MainBot.game.drawCircleMap(getNewestChokePointPosition(), 10, Color.Green, true);

        expansionBases.forEach(base -> {
            MainBot.game.drawCircleMap(base.getCenter(), 10, Color.Blue, true);
        });

        // Cleared first so the flag reflects only this frame's enemy unit list.
        contained = false;

        EnemyBot.getInstance().units.forEach(unit -> {
            if (unit.type.isFlyer() == false) {
                // Areas are compared by reference against the area BWEM returns for the unit's
                // walk position.
                if (startingBase.getArea() == bwem.getMap().getArea(unit.position.toWalkPosition()) || naturalBase.getArea() == bwem.getMap().getArea(unit.position.toWalkPosition())) {
                    contained = true;
                }
            }
        });
    }

    /**
     * Takes the integer mean of owned base centers: centers (100,200) and (300,401) give
     * (200,300). Duplicates from getBases count twice, and with no owned base it falls back to our
     * start location in pixels.
     */
    public Position getAverageBasePosition() {
        int avgX = 0;
        int avgY = 0;
        int count = 0;

        for (Base base: getBases()) {
            avgX += base.getCenter().x;
            avgY += base.getCenter().y;
            count++;
        }

        if (count == 0) {
            return MainBot.game.self().getStartLocation().toPosition();
        } else {
            avgX /= count;
            avgY /= count;

            return new Position(avgX, avgY);
        }
    }

    /**
     * Counts the patches of owned bases whose center equals the position of some mineral unit
     * currently returned by game.getMinerals(). Patches without such a unit are left out.
     */
    public int countControlledMineralPatches() {
        int count = 0;

        List<Unit> actualMinerals = MainBot.game.getMinerals();

        for (Base base: getBases()) {
            count += base.getMinerals().stream().filter(mineral -> {
                return actualMinerals.stream().filter(actualMineral -> {
                    return mineral.getCenter().equals(actualMineral.getPosition());
                }).collect(Collectors.toList()).size() > 0;
            }).collect(Collectors.toList()).size();
        }

        return count;
    }

    /**
     * Counts every geyser of each owned base, whether or not it carries a refinery.
     */
    public int countControlledGeysers() {
        int count = 0;

        for (Base base: getBases()) {
            count += base.getGeysers().size();
        }

        return count;
    }

    /**
     * Runs over all BWEM bases, not only owned ones. It marks as unbuildable each tile on the line
     * from every mineral and geyser center tile to the base's depot location, so areaBuildable
     * rejects footprints on those lines. It writes into buildableGrid, so that grid must already
     * be filled.
     */
    public void blockMiningPaths() {
        bwem.getMap().getBases().forEach(base -> {
            TilePosition location = base.getLocation();
            List<Mineral> minerals = base.getMinerals();
            List<Geyser> geysers = base.getGeysers();

            for (Mineral mineral : minerals) {
                List<TilePosition> tilesToBlock = raytrace(mineral.getCenter().toTilePosition(), location);
                tilesToBlock.forEach(tile -> {
                    buildableGrid[tile.x][tile.y] = false;
                });

            }

            for (Geyser geyser : geysers) {
                List<TilePosition> tilesToBlock = raytrace(geyser.getCenter().toTilePosition(), location);
                tilesToBlock.forEach(tile -> {
                    buildableGrid[tile.x][tile.y] = false;
                });
            }
        });
    }

    /**
     * Starts from the first chokepoint of the starting area. For each owned base it then takes the
     * first chokepoint of that base's area whenever it lies farther from the starting base center
     * than the current pick, so the result is the farthest such choke. It returns null only when
     * no candidate area has a chokepoint.
     */
    public ChokePoint getNewestChokePoint() {
        ChokePoint newest = startingBase.getArea().getChokePoints().size() > 0 ? startingBase.getArea().getChokePoints().get(0) : null;
        for (Base base: getBases()) {
            if (base.getArea().getChokePoints().size() > 0) {
                if (newest == null || base.getArea().getChokePoints().get(0).getCenter().toPosition().getDistance(startingBase.getCenter()) > newest.getCenter().toPosition().getDistance(startingBase.getCenter())) {
                    newest = base.getArea().getChokePoints().get(0);
                }
            }
        }
        return newest;
    }

    /**
     * Falls back to the starting base center when there is no chokepoint, so it gives a position
     * whenever startingBase is set. getNewestChokePoint is computed twice per call.
     */
    public Position getNewestChokePointPosition() {
        if (getNewestChokePoint() == null) {
            return startingBase.getCenter();
        } else {
            return getNewestChokePoint().getCenter().toPosition();
        }
    }

    /**
     * The steps must run in this order: buildableGrid before blockMiningPaths, walkableGrid and
     * its mineral carve-out before jps is built, and startingBase before the enemy, natural and
     * expansion searches that read it.
     */
    public void initializeValues() {
        buildableGrid = new boolean[mapWidth][mapHeight];
        for (int x = 0; x < mapWidth; x++) {
            for (int y = 0; y < mapHeight; y++) {
                // The two-argument isBuildable ignores buildings, so the grid holds terrain only.
                buildableGrid[x][y] = MainBot.game.isBuildable(x, y);
            }
        }

        blockMiningPaths();

        walkableGrid = new boolean[mapWidth * 4][mapHeight * 4];
        for (int x = 0; x < mapWidth * 4; x++) {
            for (int y = 0; y < mapHeight * 4; y++) {
                walkableGrid[x][y] = MainBot.game.isWalkable(x, y);
            }
        }

        MainBot.game.getMinerals().forEach(mineral -> {
            // Each mineral blocks 8 by 4 walk cells around its position (x from -4 to +3, y from
            // -2 to +1), which is the 64 by 32 pixel size of a mineral field.
            for (int x = mineral.getPosition().toWalkPosition().x - 4; x < mineral.getPosition().toWalkPosition().x + 4; x++) {
                for (int y = mineral.getPosition().toWalkPosition().y - 2; y < mineral.getPosition().toWalkPosition().y + 2; y++) {
                    walkableGrid[x][y] = false;
                }
            }
        });

        jps = new Jps(PPMap.fromBooleanArray(walkableGrid));


        // Keeps the last own nexus found; at game start that is the single starting nexus.
        MainBot.game.self().getUnits().forEach(unit -> {
            if (unit.getType() == UnitType.Protoss_Nexus) {
                startingNexus = unit;
            }
        });


        // Picks the base whose center is closest to the starting nexus.
        bwem.getMap().getBases().forEach(base -> {
            if (startingBase == null) {
                startingBase = base;
            } else {

                if (startingNexus.getDistance(startingBase.getCenter()) > startingNexus.getDistance(base.getCenter())) {
                    startingBase = base;
                }
            }
        });

        MainBot.game.getStartLocations().forEach(startLocation -> {
            // TilePosition distance is measured in tiles, so only start locations more than 100
            // tiles away count as enemy.
            if (startLocation.getDistance(startingBase.getCenter().toTilePosition()) > 100.0) {
                enemyBases.add(startLocation);
            }
        });

        enemyBases.remove(startingBase.getLocation());

        // Among non-starting bases, keeps the one closest to the newest chokepoint position. At
        // this point that position comes from the starting area and from any base with a nexus
        // nearby.
        bwem.getMap().getBases().forEach(base -> {
            if (base != startingBase) {
                if (naturalBase == null) {
                    naturalBase = base;
                } else if (naturalBase.getCenter().getDistance(getNewestChokePointPosition()) > getNewestChokePointPosition().getDistance(base.getCenter())) {
                    naturalBase = base;
                }
            }
        });

        bwem.getMap().getBases().forEach(base -> {
            if (base != startingBase) {
                System.out.println("Checking pathable");

                // The path is searched on the walk grid from the starting base center to the base
                // center; an empty path means the base is unreachable on foot.
                Result jpsResult = jps.findPath(new org.bk.ass.path.Position(startingBase.getCenter().toWalkPosition().x, startingBase.getCenter().toWalkPosition().y), new org.bk.ass.path.Position(base.getCenter().toWalkPosition().x, base.getCenter().toWalkPosition().y));

                boolean pathable = jpsResult.path.size() > 0;

                System.out.println("pathable: " + pathable);

                if (pathable) {
                    expansionBases.add(base);
                }
            }
        });

    }

    /**
     * Walks a four-connected line from start to end, inclusive, stepping along one axis per tile
     * for 1+dx+dy tiles. From (0,0) to (2,1) the error starts at 1, giving (0,0), (1,0), (1,1),
     * (2,1).
     */
    public ArrayList<TilePosition> raytrace(TilePosition start, TilePosition end)
    {
        ArrayList<TilePosition> tiles = new ArrayList<>();

        int x0 = start.x;
        int y0 = start.y;
        int x1 = end.x;
        int y1 = end.y;


        int diffX = Math.abs(x1 - x0);
        int diffY = Math.abs(y1 - y0);
        int x = x0;
        int y = y0;
        int x_dir = (x1 > x0) ? 1 : -1;
        int y_dir = (y1 > y0) ? 1 : -1;
        int error = diffX - diffY;
        int n;
        for (n = 1 + diffX + diffY; n > 0; --n) {
            tiles.add(new TilePosition(x, y));
            if (error > 0) {
                x += x_dir;
                error -= diffY;
            } else {
                y += y_dir;
                error += diffX;
            }
        }

        return tiles;
    }


    /**
     * Any resource depot of either player that appears removes the first expansion base sharing
     * its area. With no match, remove(null) leaves the list unchanged.
     */
    @Override
    public void onUnitShow(Unit unit) {
        if (unit.getType().isResourceDepot()) {
            Base matchingBase = null;
            for (Base expansionBase: expansionBases) {
                if (bwem.getMap().getArea(unit.getPosition().toWalkPosition()) == expansionBase.getArea()) {
                    matchingBase = expansionBase;
                    break;
                }
            }
            expansionBases.remove(matchingBase);
        }
    }
}
