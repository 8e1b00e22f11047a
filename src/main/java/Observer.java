/*
 * Drives one observer each frame through the role ObserverBot assigns, unless the global SPREAD
 * objective sends it wandering instead. SupportArmy follows the infantry unit nearest the attack
 * position or waits at the newest chokepoint. SkirtBase hovers at a safe spot beside enemy
 * buildings, pathing there with JPS over ShuttleReaverBot's safeMap, while CheckBases cycles
 * through MapBot's expansion bases. Both of those first flee to the nearest safe walk cell
 * whenever the observer's own cell is unsafe. safeMap cells, JPS nodes and skirt targets are walk
 * cells, converted to pixels by multiplying by 8.
 */
import bwapi.Color;
import bwapi.Position;
import bwapi.Unit;
import bwapi.WalkPosition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bk.ass.path.Result;

public class Observer {
    /**
     * The wrapped game unit; ObserverBot matches wrappers to destroyed units by this reference.
     */
    Unit unit;
    ObserverAction action = ObserverAction.SupportArmy;
    WalkPosition skirtTarget = null;
    /**
     * Label drawn above the unit each frame.
     */
    String status = "";
    /**
     * Distance from a building to its skirt candidates, in walk cells: 22 cells is 176 pixels.
     */
    int obsDistance = 22;
    /**
     * Nothing in this class clears it, so the skirt path is recomputed every frame while it stays
     * true.
     */
    boolean dirty = true;
    Result jpsResult = null;
    /**
     * Index into MapBot.expansionBases of the base currently being checked.
     */
    int expansionBaseIndex = 0;

    public Observer(Unit unit) {
        this.unit = unit;
    }

    public void onFrame() {
        MainBot.game.drawTextMap(unit.getPosition(), status);

        // The SPREAD objective takes priority over the assigned action.
        if (UnitBot.getInstance().objective == UnitBot.Objective.SPREAD) {
            if (unit.isMoving() == false) {
                // A fresh random pixel on the map is chosen only when the unit has stopped moving.
                unit.move(new Position(RNG.random.nextInt(MapBot.getInstance().mapWidth * 32), RNG.random.nextInt(MapBot.getInstance().mapHeight * 32)));
            }
        }

        else if (action == ObserverAction.SupportArmy) {
            ArrayList<ArmyUnit> infantryUnits = UnitBot.getInstance().infantryUnits;

            if (UnitBot.getInstance().attackPosition != null && infantryUnits.size() > 0) {
                // Sorts UnitBot's shared list in place, so other users of infantryUnits see the
                // new order.
                Collections.sort(infantryUnits, new SortUnitsByByDistanceToAttackPosition(UnitBot.getInstance().attackPosition));
                unit.move(infantryUnits.get(0).unit.getPosition());
            } else if (MapBot.getInstance().getNewestChokePointPosition() != null) {
                unit.move(MapBot.getInstance().getNewestChokePointPosition());
            }
            status = "Supporting";
        } else if (action == ObserverAction.SkirtBase) {
            // safeMap is indexed by walk cell, so the unit's pixel position is converted first.
            if (ShuttleReaverBot.getInstance().safeMap[unit.getPosition().toWalkPosition().x][unit.getPosition().toWalkPosition().y] == false) {
                int searchRange = 16;

                ArrayList<WalkPosition> walkPositions = new ArrayList<>();

                WalkPosition current = unit.getPosition().toWalkPosition();

                // Scans a 32 by 32 walk-cell window, offsets -16 to +15, skipping cells off the
                // map.
                for (int x = current.x - searchRange; x < current.x + searchRange; x++) {
                    for (int y = current.y - searchRange; y < current.y + searchRange; y++) {
                        if (x >= 0 && y >= 0 && x < MapBot.getInstance().mapWidth * 4 && y < MapBot.getInstance().mapHeight * 4) {
                            if (ShuttleReaverBot.getInstance().safeMap[x][y]) {
                                walkPositions.add(new WalkPosition(x, y));
                            }
                        }
                    }
                }

                if (walkPositions.size() > 0) {
                    Collections.sort(walkPositions, new SortWalkPositionsByDistanceToPosition(unit.getPosition()));

                    unit.move(walkPositions.get(0).toPosition());
                } else {
                    // With no safe cell nearby it falls back to the average miner position.
                    unit.move(ProbeBot.getInstance().getAverageMinerPosition());
                }
                status = "Retreating";
            } else {
                // A new target is picked when none exists, when the unit is within 32 pixels of
                // it, or when its cell has become unsafe.
                if (skirtTarget == null || unit.getDistance(skirtTarget.toPosition()) < 32 || ShuttleReaverBot.getInstance().safeMap[skirtTarget.x][skirtTarget.y] == false) {
                    skirtTarget = getSkirtPosition(obsDistance, true);
                } else {
                    MainBot.game.drawCircleMap(skirtTarget.toPosition(), 3, Color.Teal, true);
                }

                if (dirty) {
                    jpsResult = ShuttleReaverBot.getInstance().jps.findPath(new org.bk.ass.path.Position(unit.getPosition().toWalkPosition().x, unit.getPosition().toWalkPosition().y), new org.bk.ass.path.Position(skirtTarget.x, skirtTarget.y));
                }

                // Draws the path as blue segments starting from the unit itself, scaling walk-cell
                // nodes by 8 to pixels.
                for (int i = 0; i < jpsResult.path.size(); i++) {
                    if (i == 0) {
                        MainBot.game.drawLineMap(unit.getPosition(), new Position(jpsResult.path.get(i).x * 8, jpsResult.path.get(i).y * 8), Color.Blue);
                    } else {
                        MainBot.game.drawLineMap(new Position(jpsResult.path.get(i - 1).x * 8, jpsResult.path.get(i - 1).y * 8), new Position(jpsResult.path.get(i).x * 8, jpsResult.path.get(i).y * 8), Color.Blue);
                    }
                }

                int counter = 0;

                // move to the first path node that isn't too close, unless it is the last one
                while (jpsResult.path.size() > counter) {
                    int shortPathIgnoreBuffer = 64;

                    // Nodes within 64 pixels are skipped unless they are the last: nodes at 20, 50
                    // and 90 pixels send the unit to the third. An empty path issues no move.
                    if (jpsResult.path.size() > counter + 1 && unit.getPosition().getDistance(new Position(jpsResult.path.get(counter).x * 8, jpsResult.path.get(counter).y * 8)) < shortPathIgnoreBuffer) {
                        counter++;
                    } else {
                        unit.move(new Position(jpsResult.path.get(counter).x * 8, jpsResult.path.get(counter).y * 8));
                        counter = jpsResult.path.size();
                    }
                }

                status = "Skirting";
            }
        } else if (action == ObserverAction.CheckBases) {
            // With nothing left to check, the observer returns to SupportArmy.
            if (MapBot.getInstance().expansionBases.size() == 0) {
                action = ObserverAction.SupportArmy;
            } else if (ShuttleReaverBot.getInstance().safeMap[unit.getPosition().toWalkPosition().x][unit.getPosition().toWalkPosition().y] == false) {
                int searchRange = 16;

                ArrayList<WalkPosition> walkPositions = new ArrayList<>();

                WalkPosition current = unit.getPosition().toWalkPosition();

                for (int x = current.x - searchRange; x < current.x + searchRange; x++) {
                    for (int y = current.y - searchRange; y < current.y + searchRange; y++) {
                        if (x >= 0 && y >= 0 && x < MapBot.getInstance().mapWidth * 4 && y < MapBot.getInstance().mapHeight * 4) {
                            if (ShuttleReaverBot.getInstance().safeMap[x][y]) {
                                walkPositions.add(new WalkPosition(x, y));
                            }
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

                // Fleeing also skips the base being checked. The index may reach the list size
                // here; the safe branch resets it to 0 on a later frame.
                expansionBaseIndex++;
                if (expansionBaseIndex > MapBot.getInstance().expansionBases.size()) {
                    expansionBaseIndex = 0;
                }
            } else {
                if (MapBot.getInstance().expansionBases.size() == 0) {
                    action = ObserverAction.SupportArmy;
                } else if (expansionBaseIndex >= MapBot.getInstance().expansionBases.size()) {
                    expansionBaseIndex = 0;
                } else if (unit.getDistance(MapBot.getInstance().expansionBases.get(expansionBaseIndex).getCenter()) < 128) {

                    expansionBaseIndex++;
                    if (expansionBaseIndex > MapBot.getInstance().expansionBases.size()) {
                        expansionBaseIndex = 0;
                    }

                } else {
                    unit.move(MapBot.getInstance().expansionBases.get(expansionBaseIndex).getCenter());
                }
                status = "CheckBases";
            }
        }
    }

    /**
     * Returns the first in-bounds safe candidate around an enemy building, trying buildings
     * farthest from the observer first and each building's eight candidates nearest first. With
     * recurse set and no hit, it retries at twice and then three times obsDistance without
     * recursion, and finally returns a random walk cell. With recurse false it returns null when
     * nothing fits.
     */
    public WalkPosition getSkirtPosition(int obsDistance, boolean recurse) {
        List<EnemyUnit> enemyBuildings = EnemyBot.getInstance().buildings;

        // enemyBuildings is EnemyBot's own list, so this in-place sort also sets the order of the
        // loop below.
        Collections.sort(enemyBuildings, new SortEnemyUnitsByDistanceToPosition(unit.getPosition()).reversed());

        for (EnemyUnit building: EnemyBot.getInstance().buildings) {

            // Diagonal points are offset obsDistance/√2 on each axis, so they lie obsDistance away
            // too. For 22, each axis offset is about 15.6.
            WalkPosition topLeft = new WalkPosition((int)(building.position.toWalkPosition().x - obsDistance / Math.sqrt(2)), (int)(building.position.toWalkPosition().y - obsDistance / Math.sqrt(2)));
            WalkPosition topRight = new WalkPosition((int)(building.position.toWalkPosition().x + obsDistance / Math.sqrt(2)), (int)(building.position.toWalkPosition().y - obsDistance / Math.sqrt(2)));
            WalkPosition bottomLeft = new WalkPosition((int)(building.position.toWalkPosition().x - obsDistance / Math.sqrt(2)), (int)(building.position.toWalkPosition().y + obsDistance / Math.sqrt(2)));
            WalkPosition bottomRight = new WalkPosition((int)(building.position.toWalkPosition().x + obsDistance / Math.sqrt(2)), (int)(building.position.toWalkPosition().y + obsDistance / Math.sqrt(2)));

            WalkPosition top = new WalkPosition(building.position.toWalkPosition().x, building.position.toWalkPosition().y - obsDistance);
            WalkPosition left = new WalkPosition(building.position.toWalkPosition().x - obsDistance, building.position.toWalkPosition().y);
            WalkPosition right = new WalkPosition(building.position.toWalkPosition().x + obsDistance, building.position.toWalkPosition().y);
            WalkPosition bottom = new WalkPosition(building.position.toWalkPosition().x, building.position.toWalkPosition().y + obsDistance);



            // candidate positions around the building, tried nearest to the observer first
            ArrayList<WalkPosition> walkPositions = new ArrayList<>(Arrays.asList(top, left, right, bottom, topLeft, topRight, bottomLeft, bottomRight));

            Collections.sort(walkPositions, new SortWalkPositionsByDistanceToPosition(unit.getPosition()));

            for (WalkPosition walkPosition: walkPositions) {
                // Bounds are checked in walk cells, four per tile, before safeMap is read.
                if (walkPosition.x < MapBot.getInstance().mapWidth * 4 && walkPosition.y < MapBot.getInstance().mapHeight * 4 && walkPosition.x >= 0 && walkPosition.y >= 0 && ShuttleReaverBot.getInstance().safeMap[walkPosition.x][walkPosition.y]) {
                    return walkPosition;
                }
            }
        }

        if (recurse) {
            WalkPosition doubleAttempt = getSkirtPosition(obsDistance * 2, false);
            if (doubleAttempt == null) {
                WalkPosition tripleAttempt = getSkirtPosition(obsDistance * 3, false);
                if (tripleAttempt == null) {
                    return new WalkPosition(RNG.random.nextInt(MapBot.getInstance().mapWidth * 4), RNG.random.nextInt(MapBot.getInstance().mapHeight * 4));
                } else {
                    return tripleAttempt;
                }
            } else {
                return doubleAttempt;
            }
        }
        return null;
    }
}
