/*
 * Controls one Shuttle paired with a Reaver. Without a Reaver it waits at the miners. While
 * carrying, it drops the Reaver on a safe, walkable spot once a scarab-reachable ground enemy lies
 * within 15 tiles. Over unsafe ground it retreats to the nearest safe walk tile; otherwise it
 * follows a jump-point path toward the drop position. Once the Reaver is unloaded, the Shuttle
 * hovers over it while it is safe and has targets, and picks it up otherwise. `status` is drawn
 * above the unit each frame.
 */
import bwapi.Color;
import bwapi.Position;
import bwapi.Unit;
import bwapi.WalkPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bk.ass.path.Result;

public class Shuttle {

    Unit unit;
    public Reaver reaver;

    /**
     * 15 tiles of 32 pixels, i.e. 480 pixels.
     */
    int range15 = 32 * 15;

    String status = "";
    /**
     * A new path is computed on every frame this flag is set while hunting.
     */
    boolean dirty = true;
    Result jpsResult = null;

    /**
     * Flips between +1 and -1 so hovering alternates sides.
     */
    int xSwitch = 1;

    public Shuttle(Unit u){
        unit = u;
    }

    public void onFrame(){

        MainBot.game.drawTextMap(unit.getPosition(), status);

        if (unit.isSelected()){
        }

        if (reaver == null){
            unit.move(ProbeBot.getInstance().getAverageMinerPosition());
            status = "No reaver :(";
        }
        else
        {
            MainBot.game.drawLineMap(unit.getPosition(), reaver.unit.getPosition(), Color.Yellow);
            WalkPosition dropPosition = ShuttleReaverBot.getInstance().getDropPosition(reaver);

            // Without a drop position, uses the infantry unit closest to the attack position, or
            // the miners when there is no infantry.
            if (dropPosition == null){
                ArrayList<ArmyUnit> infantryUnits = UnitBot.getInstance().infantryUnits;
                if (UnitBot.getInstance().attackPosition != null) {
                    // Sorts UnitBot's shared list in place, so index 0 is the infantry unit
                    // nearest the attack position.
                    Collections.sort(infantryUnits, new SortUnitsByByDistanceToAttackPosition(UnitBot.getInstance().attackPosition));
                }
                dropPosition = infantryUnits.isEmpty() ? ProbeBot.getInstance().getAverageMinerPosition().toWalkPosition() : infantryUnits.get(0).unit.getPosition().toWalkPosition();
            }
            else {
                MainBot.game.drawCircleMap(dropPosition.toPosition(), 3, Color.White, true);
            }

            List<EnemyUnit> enemyUnits = new ArrayList<EnemyUnit>();
            List<EnemyUnit> unitsInReaverRange = new ArrayList<EnemyUnit>();
            enemyUnits.addAll(EnemyBot.getInstance().units);
            enemyUnits.addAll(EnemyBot.getInstance().buildings);

            for (EnemyUnit enemyUnit: enemyUnits){
                if (enemyUnit.position.getDistance(unit.getPosition()) < range15 &&
                        ShuttleReaverBot.getInstance().scarabPathable(reaver.unit.getPosition(), enemyUnit.position) &&
                        !enemyUnit.type.isFlyer()){
                    unitsInReaverRange.add(enemyUnit);
                }
            }
            MainBot.game.drawTextMap(new Position(unit.getPosition().x, unit.getPosition().y + 10), unitsInReaverRange.size() + "");

            if (unit.getLoadedUnits().size() > 0){
                // Unloads only when the surrounding 5x5 walk tiles are walkable, the current walk
                // tile is safe and a target exists.
                if (isReallyWalkable(unit.getPosition().toWalkPosition()) && ShuttleReaverBot.getInstance().safeMap[unit.getPosition().toWalkPosition().x][unit.getPosition().toWalkPosition().y] && unitsInReaverRange.size() > 0) {
                    unit.unload(reaver.unit);
                    status = "Unloading";
                }
                else {
                    if (!ShuttleReaverBot.getInstance().safeMap[unit.getPosition().toWalkPosition().x][unit.getPosition().toWalkPosition().y]) {

                        // Scans a 32x32 window of walk tiles (±16, i.e. about ±128 pixels),
                        // clamped to the map, which is 4 walk tiles per build tile across.
                        int searchRange = 16;
                        ArrayList<WalkPosition> walkPositions = new ArrayList<WalkPosition>();
                        WalkPosition current = unit.getPosition().toWalkPosition();
                        for (int x = current.x - searchRange; x < current.x + searchRange; x++){
                            for (int y = current.y - searchRange; y < current.y + searchRange; y++){
                                if (x >= 0 && y >= 0 && x < MapBot.getInstance().mapWidth * 4 && y < MapBot.getInstance().mapHeight * 4 &&
                                        ShuttleReaverBot.getInstance().safeMap[x][y]){
                                    walkPositions.add(new WalkPosition(x, y));
                                }
                            }
                        }
                        if (walkPositions.size() > 0) {
                            Collections.sort(walkPositions, new SortWalkPositionsByDistanceToPosition(unit.getPosition()));
                            unit.move(walkPositions.get(0).toPosition());
                        } else {
                            unit.move(ProbeBot.getInstance().getAverageMinerPosition());
                        }
                        status = "Retreating";
                    } else {
                        if (dirty) {
                            jpsResult = ShuttleReaverBot.getInstance().jps.findPath(new org.bk.ass.path.Position(unit.getPosition().toWalkPosition().x, unit.getPosition().toWalkPosition().y), new org.bk.ass.path.Position(dropPosition.x, dropPosition.y));
                        }
                        // Path nodes are walk tiles, so x and y times 8 give pixels.
                        for (int i = 0; i < jpsResult.path.size(); i++) {
                            if (i == 0) {
                                MainBot.game.drawLineMap(unit.getPosition(), new Position(jpsResult.path.get(i).x * 8, jpsResult.path.get(i).y * 8), Color.Blue);
                            } else {
                                MainBot.game.drawLineMap(new Position(jpsResult.path.get(i - 1).x * 8, jpsResult.path.get(i - 1).y * 8), new Position(jpsResult.path.get(i).x * 8, jpsResult.path.get(i).y * 8), Color.Blue);
                            }
                        }

                        int counter = 0;

                        // Skip path nodes that are already close, then move toward the first distant one
                        while (jpsResult.path.size() > counter) {
                            // 96 pixels is 12 walk tiles; the last node is always moved to, even
                            // when it is closer than that.
                            int shortPathIgnoreBuffer = 96;
                            if (jpsResult.path.size() > counter + 1 && unit.getPosition().getDistance(new Position(jpsResult.path.get(counter).x * 8, jpsResult.path.get(counter).y * 8)) < shortPathIgnoreBuffer){
                                counter += 1;
                            }
                            else {
                                unit.move(new Position(jpsResult.path.get(counter).x * 8, jpsResult.path.get(counter).y * 8));
                                counter = jpsResult.path.size();
                            }
                        }
                        status = "Hunting";
                    }
                }
            }
            else {
                // Hovering needs the Reaver on a safe walk tile with targets; otherwise it is
                // loaded.
                if (ShuttleReaverBot.getInstance().safeMap[reaver.unit.getPosition().toWalkPosition().x][reaver.unit.getPosition().toWalkPosition().y] && unitsInReaverRange.size() != 0) {
                    status = "Hovering";
                    if (unit.getDistance(reaver.unit.getPosition()) > 16){
                        unit.move(reaver.unit.getPosition());
                    }
                    else {
                        // Moves 16 pixels to alternate sides each frame so the Shuttle keeps
                        // moving beside the Reaver.
                        unit.move(new Position(reaver.unit.getPosition().x + 16 * xSwitch, reaver.unit.getPosition().y));
                        xSwitch *= -1;
                    }
                }
                else {
                    status = "Loading";
                    unit.load(reaver.unit);
                }
            }
        }
    }

    /**
     * Requires all 25 walk tiles of the 5x5 block centred on the position, about 40x40 pixels, to
     * be walkable.
     */
    public boolean isReallyWalkable(WalkPosition walkPosition){
        for (int x = walkPosition.x - 2; x < walkPosition.x + 3; x++){
            for (int y = walkPosition.y - 2; y < walkPosition.y + 3; y++){
                if (!MainBot.game.isWalkable(x, y)){
                    return false;
                }
            }
        }
        return true;
    }

}
