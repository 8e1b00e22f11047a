/*
 * Pairs our shuttles with reavers and picks drop spots near enemy buildings, using a walk-tile
 * grid of cells out of range of nearby attack-capable enemies. Each frame onFrame rebuilds that
 * grid, gives free reavers to empty shuttles, then runs every shuttle's and reaver's own frame
 * logic, in that order. Units join on completion and leave on destruction through the listener
 * callbacks. A changed grid flags shuttles and observers dirty, and getDropPosition combines the
 * grid with terrain walkability and a scarab path-length check.
 */
import bwapi.Color;
import bwapi.DefaultBWListener;
import bwapi.Position;
import bwapi.Unit;
import bwapi.UnitType;
import bwapi.WalkPosition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bk.ass.path.Jps;
import org.bk.ass.path.PPMap;
import org.bk.ass.path.Result;

public class ShuttleReaverBot extends DefaultBWListener {

    private static ShuttleReaverBot instance = null;
    /**
     * Indexed [x][y] by walk-tile coordinates, true meaning no counted enemy covers the cell; the
     * initializer reads MapBot's map size, so MapBot must have it before the first getInstance
     * call.
     */
    boolean[][] safeMap = new boolean[MapBot.getInstance().mapWidth * 4][MapBot.getInstance().mapHeight * 4];

    /**
     * Built once from the first refreshed safe map and not rebuilt afterwards.
     */
    Jps jps;

    static ShuttleReaverBot getInstance() {
        if (instance == null) {
            System.out.println("Creating ShuttleReaverBot");
            instance = new ShuttleReaverBot();
        }
        return instance;
    }

    private ShuttleReaverBot() {

    }

    /**
     * A Shuttle's reaver field points at one of these Reavers or is null.
     */
    ArrayList<Shuttle> shuttles = new ArrayList<Shuttle>();
    ArrayList<Reaver> reavers = new ArrayList<Reaver>();

    @Override
    public void onFrame() {
        // The grid is refreshed first so shuttles see current dirty flags, and pairing comes
        // before the unit frames so a shuttle paired now acts on it this frame.
        refreshSafeMap();
        pairUpShuttlesAndReavers();
        callShuttleOnFrames();
        callReaverOnFrames();
    }

    public void callShuttleOnFrames() {
        shuttles.forEach(Shuttle::onFrame);
    }

    public void callReaverOnFrames() {
        reavers.forEach(Reaver::onFrame);
    }

    @Override
    public void onUnitComplete(Unit unit) {
        if (unit.getPlayer() == MainBot.game.self() && unit.getType() == UnitType.Protoss_Reaver) {
            reavers.add(new Reaver(unit));
        }
        if (unit.getPlayer() == MainBot.game.self() && unit.getType() == UnitType.Protoss_Shuttle) {
            shuttles.add(new Shuttle(unit));
        }
    }

    @Override
    public void onUnitDestroy(Unit unit) {
        for (int i = 0; i < reavers.size(); i++) {
            if (reavers.get(i).unit == unit) {
                reavers.remove(i);
            }
        }
        // A destroyed shuttle is removed and the scan stops; otherwise any shuttle holding the
        // destroyed reaver is unpaired so a later pairing can give it another.
        for (int i = 0; i < shuttles.size(); i++) {
            if (shuttles.get(i).unit == unit) {
                shuttles.remove(i);
                break;
            }
            if (shuttles.get(i).reaver != null && shuttles.get(i).reaver.unit == unit) {
                shuttles.get(i).reaver = null;
            }
        }
    }

    private void pairUpShuttlesAndReavers() {
        // A reaver is free when no shuttle refers to it; free reavers then go in list order to
        // empty shuttles, e.g. reavers R1, R2 with S1 holding R1 and S2 empty gives S2 the reaver
        // R2, and surplus shuttles stay empty.
        ArrayList<Reaver> freeReavers = new ArrayList<Reaver>();
        for (Reaver reaver : reavers) {
            boolean free = true;
            for (Shuttle shuttle : shuttles) {
                if (shuttle.reaver == reaver) {
                    free = false;
                }
            }
            if (free) {
                freeReavers.add(reaver);
            }
        }
        for (Shuttle shuttle : shuttles) {
            if (shuttle.reaver == null) {
                if (freeReavers.size() > 0) {
                    shuttle.reaver = freeReavers.get(0);
                    freeReavers.remove(0);
                }
            }
        }
    }

    /**
     * Path length from JPS is in walk tiles, so it is scaled by 8 to pixels and compared with
     * range plus buffer (256 - 32 = 224). For example, a length of 28 gives 224 and passes, while
     * 29 fails.
     */
    public boolean scarabPathable(Position origin, Position target){
        int buffer = -32;
        int range = 256;
        // The path is searched on MapBot's JPS grid, not the safe-map grid kept here, with both
        // pixel positions converted to walk tiles.
        Result jpsResult = MapBot.getInstance().jps.findPath(
                new org.bk.ass.path.Position(origin.toWalkPosition().x, origin.toWalkPosition().y),
                new org.bk.ass.path.Position(target.toWalkPosition().x, target.toWalkPosition().y)
        );
        if(jpsResult.length * 8 <= range + buffer) return true;
        return false;
    }

    public WalkPosition getDropPosition(Reaver reaver) {
        int dropDistance = 20;
        List<EnemyUnit> enemyBuildings = EnemyBot.getInstance().buildings;
        // enemyBuildings is EnemyBot's own list, so this sorts it in place, nearest to the reaver
        // first, and the loop below walks it in that order.
        Collections.sort(enemyBuildings, new SortEnemyUnitsByDistanceToPosition(reaver.unit.getPosition()));
        for (EnemyUnit building : EnemyBot.getInstance().buildings) {
            // Diagonal candidates are offset by 20/√2 ≈ 14.14 on each axis, so they lie 20 walk
            // tiles out too.
            WalkPosition topLeft = new WalkPosition((int) (building.position.toWalkPosition().x - dropDistance / Math.sqrt(2)), (int) (building.position.toWalkPosition().y - dropDistance / Math.sqrt(2)));
            WalkPosition topRight = new WalkPosition((int) (building.position.toWalkPosition().x + dropDistance / Math.sqrt(2)), (int) (building.position.toWalkPosition().y - dropDistance / Math.sqrt(2)));
            WalkPosition bottomLeft = new WalkPosition((int) (building.position.toWalkPosition().x - dropDistance / Math.sqrt(2)), (int) (building.position.toWalkPosition().y + dropDistance / Math.sqrt(2)));
            WalkPosition bottomRight = new WalkPosition((int) (building.position.toWalkPosition().x + dropDistance / Math.sqrt(2)), (int) (building.position.toWalkPosition().y + dropDistance / Math.sqrt(2)));

            WalkPosition top = new WalkPosition(building.position.toWalkPosition().x, building.position.toWalkPosition().y - dropDistance);
            WalkPosition left = new WalkPosition(building.position.toWalkPosition().x - dropDistance, building.position.toWalkPosition().y);
            WalkPosition right = new WalkPosition(building.position.toWalkPosition().x + dropDistance, building.position.toWalkPosition().y);
            WalkPosition bottom = new WalkPosition(building.position.toWalkPosition().x, building.position.toWalkPosition().y + dropDistance);
            ArrayList<WalkPosition> walkPositions = new ArrayList<WalkPosition>(Arrays.asList(top, left, right, bottom, topLeft, topRight, bottomLeft, bottomRight));

            Collections.sort(walkPositions, new SortWalkPositionsByDistanceToPosition(reaver.unit.getPosition()));
            for (WalkPosition walkPosition : walkPositions) {
                // A spot is returned only if it is on the map, safe, clear over its 5x5 block and
                // scarab-pathable to the building; otherwise the next spot, then the next
                // building, is tried.
                if (walkPosition.x < MapBot.getInstance().mapWidth * 4 && walkPosition.y < MapBot.getInstance().mapHeight * 4 && walkPosition.x >= 0 && walkPosition.y >= 0) {
                    if (safeMap[walkPosition.x][walkPosition.y] && isReallyWalkable(walkPosition)) {
                    	if(scarabPathable(walkPosition.toPosition(), building.position)) {
                        	return walkPosition;
                    	}
                    }
                }
            }
        }
        // Null when no building offers a usable spot, including when none are known.
        return null;
    }

    /**
     * Fails on the first unwalkable tile in the 5x5 block from x-2..x+2 and y-2..y+2.
     */
    public boolean isReallyWalkable(WalkPosition walkPosition) {
        for (int x = walkPosition.x - 2; x < walkPosition.x + 3; x++) {
            for (int y = walkPosition.y - 2; y < walkPosition.y + 3; y++) {
                if (!MainBot.game.isWalkable(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    public void refreshSafeMap() {
        // Starts all-safe on each call, so a cell turns safe again once no counted enemy covers
        // it.
        boolean[][] newSafeMap = new boolean[MapBot.getInstance().mapWidth * 4][MapBot.getInstance().mapHeight * 4];
        for (int x = 0; x < newSafeMap.length; x++) {
            for (int y = 0; y < newSafeMap[x].length; y++) {
                newSafeMap[x][y] = true;
            }
        }
        int mapWidth = MapBot.getInstance().mapWidth;
        int mapHeight = MapBot.getInstance().mapHeight;

        List<EnemyUnit> enemyUnits = new ArrayList<EnemyUnit>(EnemyBot.getInstance().units);
        enemyUnits.addAll(EnemyBot.getInstance().buildings);
        // Only attack-capable enemies within 600 pixels of one of our shuttles count; with no
        // shuttles nothing is marked.
        enemyUnits = enemyUnits.stream().filter(enemyUnit -> {
            if (!enemyUnit.unit.getType().canAttack()) return false;
            for (Shuttle shuttle : getInstance().shuttles) {
                if (shuttle.unit.getPosition().getDistance(enemyUnit.position) < 600) return true;
            }
            return false;
        }).collect(Collectors.toList());
        int walkPositionBuffer = 72;
        for (EnemyUnit enemyUnit : enemyUnits) {
            WalkPosition walkPosition = enemyUnit.position.toWalkPosition();
            MainBot.game.drawCircleMap(enemyUnit.position, enemyUnit.maxRange, Color.Red);
            // Scans a square of half-width maxRange/4 + 72 walk tiles, clipped to the grid,
            // marking a cell unsafe when its walk-tile distance times 8 is at most maxRange + 72
            // pixels; e.g. maxRange 192 marks cells up to 33 tiles out, since 33*8 = 264.
            for (int x = walkPosition.x - enemyUnit.maxRange / 4 - walkPositionBuffer; x < walkPosition.x + enemyUnit.maxRange / 4 + walkPositionBuffer; x++) {
                for (int y = walkPosition.y - enemyUnit.maxRange / 4 - walkPositionBuffer; y < walkPosition.y + enemyUnit.maxRange / 4 + walkPositionBuffer; y++) {
                    if (x >= 0 && y >= 0) {
                        if (x < mapWidth * 4 && y < mapHeight * 4) {
                            if (newSafeMap[x][y]) {
                                int dx = x - walkPosition.x;
                                int dy = y - walkPosition.y;
                                double distance = Math.sqrt(dx * dx + dy * dy);
                                if (distance * 8 - walkPositionBuffer <= enemyUnit.maxRange) {
                                    newSafeMap[x][y] = false;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Changed rows are copied into the existing arrays instead of replacing the field, and
        // dirty flags are set only when the grid actually differs.
        if (!safeMapsEqual(safeMap, newSafeMap)) {
            for (int x = 0; x < safeMap.length; x++) {
                if (!Arrays.equals(safeMap[x], newSafeMap[x])) {
                    System.arraycopy(newSafeMap[x], 0, safeMap[x], 0, safeMap[x].length);
                }
            }
            getInstance().shuttles.forEach(shuttle -> shuttle.dirty = true);
            ObserverBot.getInstance().observers.forEach(observer -> observer.dirty = true);
        }
        if (jps == null) {
            jps = new Jps(PPMap.fromBooleanArray(safeMap));
        }
    }


    /**
     * Expects both grids to share dimensions, which holds because both are sized from MapBot's map
     * size.
     */
    public boolean safeMapsEqual(boolean[][] safeMap1, boolean[][] safeMap2) {
        for (int i = 0; i < safeMap1.length; i++) {
            if (!Arrays.equals(safeMap1[i], safeMap2[i])) return false;
        }
        return true;
    }

}
