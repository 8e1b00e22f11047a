/*
 * Wraps one worker unit with its current ProbeAction and carries out that job. doAction dispatches
 * to one handler per action, and the constructor runs it once. onFrame draws the build route and
 * label and sends the probe back to minerals when its build target changes or it leaves home while
 * fighting. Gathering spreads workers by counting the targetUnit of every Probe in ProbeBot's
 * list, so each probe's targetUnit must track what it works on. Building walks a BWEM chokepoint
 * route held in buildPath, buildPathIndex and placement, which clearBuildAction resets together.
 */
import bwapi.Color;
import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitType;

import bwem.Area;
import bwem.Base;
import bwem.CPPath;
import bwem.Mineral;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.bk.ass.path.Result;

public class Probe {
    public Unit unit;
    public ProbeAction action;
    private UnitType lastNextBuilding;
    public Unit targetUnit;
    public boolean canBuild = true;
    /**
     * In pixels (256 = 8 tiles) from the starting base center; an enemy inside it is attacked
     * first.
     */
    private static int fightRange = 256;

    static int getFightRange() {
        return fightRange;
    }

    /**
     * fight acts only when delay is 0 and then sets it to fightDelay, so with 7 it issues orders
     * on every eighth call and counts down in between.
     */
    private int delay = 0;
    private int fightDelay = 7;

    /**
     * Tile this probe walks to for a build; build goes on only while the planner still holds this
     * same tile for the next building.
     */
    public TilePosition placement;
    public int pathfindingRefreshDelay = 0;
    public int ticksSpent = 0;
    /**
     * Chokepoints from BWEM on the way to placement; buildPathIndex is the next one still to
     * reach, and null means no route is planned yet.
     */
    public CPPath buildPath;
    public int buildPathIndex;

    public Probe(Unit unit, ProbeAction action) {
        this.unit = unit;
        this.action = action;
        doAction();
    }
    /**
     * Draws the remaining route from the next unreached chokepoint, starting at the probe itself
     * only when none has been passed, then a line from the last chokepoint to the build tile.
     */
    public void onFrame() {
        if(buildPath != null) {
            for (int i = buildPathIndex; i < buildPath.size(); i++) {
                if (i == 0) {
                    MainBot.game.drawLineMap(unit.getPosition(), buildPath.get(i).getCenter().toPosition(), Color.Blue);
                } else {
                    MainBot.game.drawLineMap(buildPath.get(i - 1).getCenter().toPosition(), buildPath.get(i).getCenter().toPosition(), Color.Blue);
                }
            }
            if(buildPath.size() > 0) {
                MainBot.game.drawLineMap(buildPath.get(buildPath.size() - 1).getCenter().toPosition(), placement.toPosition(), Color.Blue);
            }
        }

        // Keeps targetUnit in step when the game has moved a gathering probe to another mineral
        // field, so the counts in gatherMinerals stay right.
        if(action == ProbeAction.GatherMinerals && unit.getTarget() != null && targetUnit != null && unit.getTarget().getType().isMineralField() && unit != targetUnit) {
            targetUnit = unit.getTarget();
        }

        // Rethink your actions
        if(action == ProbeAction.Build) {
            // A different next building may mean a different tile, so the walk so far is dropped
            // and the probe returns to minerals.
            if(MacroBot.getInstance().nextBuilding() != lastNextBuilding) {
                clearBuildAction();
            }
            lastNextBuilding = MacroBot.getInstance().nextBuilding();
        }
        if(action == ProbeAction.Fight) {
            // Fighting is limited to the starting and natural areas; anywhere else the probe stops
            // and goes back to minerals.
            Area probeArea = MapBot.getInstance().bwem.getMap().getArea(this.unit.getPosition().toWalkPosition());
            if(probeArea != MapBot.getInstance().startingBase.getArea() && probeArea != MapBot.getInstance().naturalBase.getArea()) {
                this.unit.stop();
                action = ProbeAction.GatherMinerals;
            }
        }

        MainBot.game.drawTextMap(this.unit.getPosition(), action.toString().replace("ProbeAction.", ""));
    }


    public void doAction() {
        switch(action) {
            case GatherMinerals:
                gatherMinerals();
                break;
            case GatherGas:
                gatherGas();
                break;
            case Build:
                build();
                break;
            case Scout:
                scout();
                break;
            case Fight:
                fight();
                break;
        }
    }

    /**
     * Looks only at enemy ground units in the starting or natural area. It engages when none is an
     * armed, finished non-worker or when one is within fightRange of the starting base; otherwise
     * the probe returns to minerals.
     */
    private void fight() {
        if(delay > 0) {
            delay--;
        } else {
            ArrayList<Unit> invaders = new ArrayList<>();
            Unit closeInvader = null;
            Unit cannon = null;
            boolean allWorkers = true;
            for(Unit closeUnit : MainBot.game.getAllUnits()) {
                if (closeUnit.getPlayer().isEnemy(MainBot.game.self()) && !closeUnit.isFlying()) {
                    Area closeUnitArea = MapBot.getInstance().bwem.getMap().getArea(closeUnit.getPosition().toWalkPosition());
                    if (closeUnitArea != MapBot.getInstance().startingBase.getArea() && closeUnitArea != MapBot.getInstance().naturalBase.getArea()) {
                        continue;
                    }
                    if(!closeUnit.getType().isWorker() && closeUnit.getType().groundWeapon().damageAmount() > 0 && !closeUnit.isBeingConstructed()) {
                        allWorkers = false;
                    }
                    // Later matches overwrite earlier ones, so the last close enemy and last
                    // cannon found are kept.
                    if (closeUnit.getDistance(MapBot.getInstance().startingBase.getCenter()) < fightRange) {
                        closeInvader = closeUnit;
                    }
                    if (closeUnit.getType() == UnitType.Protoss_Photon_Cannon) {
                        cannon = closeUnit;
                    }
                    invaders.add(closeUnit);
                }
            }
            if(allWorkers || closeInvader != null) {
                if (invaders.size() == 0) {
                    this.unit.stop();
                    action = ProbeAction.GatherMinerals;
                } else {
                    // No new order while an attack is winding up or landing, so the periodic
                    // orders don't cancel a swing. Priority: the close invader, then a cannon,
                    // then the first invader seen.
                    if(!this.unit.isStartingAttack() && !this.unit.isAttacking() && !this.unit.isAttackFrame()) {
                        if (closeInvader != null) {
                            this.unit.attack(closeInvader);
                        } else if (cannon != null) {
                            this.unit.attack(cannon);
                        } else {
                            this.unit.attack(invaders.get(0));
                        }
                    }
                    delay = fightDelay;
                }
            } else {
                this.unit.stop();
                action = ProbeAction.GatherMinerals;
            }
        }
    }

    /**
     * Counts how many probes already target each mineral patch of our bases and gathers from the
     * least used. Example: counts 2, 1 and 1 pick whichever 1-patch the HashMap yields first,
     * since only a strictly smaller count replaces the pick.
     */
    private void gatherMinerals() {
        HashMap<Unit, Integer> controlledMineralPatches = new HashMap<>();
        ArrayList<Base> bases = MapBot.getInstance().getBases();
        List<Unit> actualMinerals = MainBot.game.getMinerals();
        // Once the main base has no minerals left, the natural joins the list so its patches are
        // counted.
        if(MapBot.getInstance().startingBase.getMinerals().size() == 0 && !bases.contains(MapBot.getInstance().naturalBase)) {
            bases.add(MapBot.getInstance().naturalBase);
        }

        for(Base base : MapBot.getInstance().getBases()) {
            for(Mineral patch : base.getMinerals()) {
                // Check if the mineral is real
                if(actualMinerals.stream().filter(mineral -> mineral.getPosition().equals(patch.getCenter())).collect(Collectors.toList()).size() > 0) {
                    controlledMineralPatches.put(patch.getUnit(), 0);
                }
            }
        }

        // Every probe counts, this one too if its targetUnit is already set.
        for(Probe probe : ProbeBot.getInstance().probes) {
            if(controlledMineralPatches.containsKey(probe.targetUnit)) {
                controlledMineralPatches.put(probe.targetUnit, controlledMineralPatches.get(probe.targetUnit) + 1);
            }
        }
        Unit mostFreePatch = null;
        for(Unit patch : controlledMineralPatches.keySet()) {
            if (mostFreePatch == null || controlledMineralPatches.get(patch) < controlledMineralPatches.get(mostFreePatch)) {
                mostFreePatch = patch;
            }
        }

        this.targetUnit = mostFreePatch;
        this.unit.gather(mostFreePatch);
    }

    /**
     * Same least-used choice as gatherMinerals, over every assimilator we own.
     */
    private void gatherGas() {
        HashMap<Unit, Integer> assimilators = new HashMap<>();
        for(Unit assim : MainBot.game.self().getUnits()) {
            if(assim.getType() == UnitType.Protoss_Assimilator) {
                assimilators.put(assim, 0);
            }
        }
        for(Probe probe : ProbeBot.getInstance().probes) {
            if(assimilators.containsKey(probe.targetUnit)) {
                assimilators.put(probe.targetUnit, assimilators.get(probe.targetUnit) + 1);
            }
        }
        Unit mostFreeAssim = null;
        for(Unit assim : assimilators.keySet()) {
            if (mostFreeAssim == null || assimilators.get(assim) < assimilators.get(mostFreeAssim)) {
                mostFreeAssim = assim;
            }
        }
        this.targetUnit = mostFreeAssim;

        this.unit.gather(mostFreeAssim);
    }

    /**
     * Resets the action and all route state together, so the next build starts planning afresh.
     */
    private void clearBuildAction() {
        action = ProbeAction.GatherMinerals;
        this.unit.stop();
        buildPath = null;
        buildPathIndex = 0;
        placement = null;
        pathfindingRefreshDelay = 0;
    }

    private void build() {
        UnitType nextBuilding = MacroBot.getInstance().nextBuilding();
        // Proceeds only while the planned tile is still the one this probe is heading to.
        if(nextBuilding != null && (this.placement == null || placement.equals(PlacementBot.getInstance().getPlacement(nextBuilding)))) {

            // Within 5 tiles, the build order goes out at once. Farther away, a JPS path on the
            // walk grid checks that the spot can be reached, and BWEM's chokepoint path guides the
            // walk.
            if(buildPath == null) {
                    TilePosition nextPlacement = PlacementBot.getInstance().getPlacement(nextBuilding);
                    if(nextPlacement.toPosition().getDistance(unit.getPosition()) > 32 * 5) { // more than 5 tiles away
                        this.placement = nextPlacement;
                        // The goal is the building's center in walk tiles of 8 pixels: a
                        // 64-pixel-wide type adds 64/8/2 = 4.
                        Result jpsResult = MapBot.getInstance().jps.findPath(
                                new org.bk.ass.path.Position(unit.getPosition().toWalkPosition().x, unit.getPosition().toWalkPosition().y),
                                new org.bk.ass.path.Position(PlacementBot.getInstance().getPlacement(nextBuilding).toPosition().toWalkPosition().x + (nextBuilding.width() / 8 / 2), PlacementBot.getInstance().getPlacement(nextBuilding).toPosition().toWalkPosition().y + (nextBuilding.height() / 8 / 2))
                        );
                        buildPath = MapBot.getInstance().bwem.getMap().getPath(
                                this.unit.getPosition(),
                                new bwapi.Position(nextPlacement.toPosition().x + (nextBuilding.width() / 2), nextPlacement.toPosition().y + (nextBuilding.height() / 2))
                        );

                        buildPathIndex = 0;
                        // Only whether the JPS path is empty matters: an unreachable spot sets
                        // canBuild false and drops the job.
                        if(jpsResult.path.size() == 0) {
                            this.canBuild = false;
                            clearBuildAction();
                        }
                    } else {
                        this.unit.build(nextBuilding, nextPlacement);
                    }
            } else {
                if(buildPathIndex < buildPath.size() && buildPath.get(buildPathIndex).getCenter().toPosition().getDistance(this.unit.getPosition()) < 32*5) { // if i'm close enough to the next point, go to the point after.
                    if(buildPathIndex < buildPath.size()) {
                        buildPathIndex++;
                    }
                }
                // After the last chokepoint, the probe walks straight to placement and orders the
                // build only within 5 tiles, using the planner's tile, which the opening check
                // keeps equal to placement.
                if(buildPathIndex == buildPath.size()) {
                    if(this.unit.getPosition().getDistance(placement.toPosition()) > 32 * 5) {
                        this.unit.move(placement.toPosition());
                    } else {
                        this.unit.build(nextBuilding, PlacementBot.getInstance().getPlacement(nextBuilding));
                    }
                } else {
                    this.unit.move(buildPath.get(buildPathIndex).getCenter().toPosition());
                }
            }

        } else {
            clearBuildAction();
        }
    }

    private void scout() {
        // Scouting ends when any enemy building is known or no enemy base is listed; otherwise the
        // probe heads for the first listed enemy base.
        if(EnemyBot.getInstance().getBuildings().size() > 0 || MapBot.getInstance().enemyBases.size() == 0) {
            action = ProbeAction.GatherMinerals;
            this.unit.stop();
        } else {
            this.unit.move(MapBot.getInstance().enemyBases.get(0).toPosition());
        }
    }
}
