/*
 * Manages the player's workers on every frame. Each completed own worker is wrapped in a Probe and
 * kept in `probes` until it is destroyed. onFrame then runs, in order, worker defence, job
 * assignment, training, an occupancy overlay and each Probe's own frame step. A job is a
 * ProbeAction stored on the Probe. assignAction moves a mineral gatherer into a new job, and
 * unassignAction sends a whole job group back to minerals. Training and defence are throttled by
 * frame countdowns, and map, macro, placement and unit-count data come from other singletons.
 */
import bwapi.Color;
import bwapi.DefaultBWListener;
import bwapi.Player;
import bwapi.Position;
import bwapi.Unit;
import bwapi.UnitType;

import bwem.Area;
import bwem.Base;
import bwem.Mineral;

import java.util.ArrayList;
import java.util.HashMap;

public class ProbeBot extends DefaultBWListener {

	/**
	 * Lazily created singleton; the private constructor leaves getInstance as the only way to
	 * obtain it.
	 */
	private static ProbeBot instance = null;
	/**
	 * BWAPI counts supply in half-units, so 26 means 13 in-game supply; assignedOneScout ensures
	 * only one scout attempt, even when no enemy base is known at that moment.
	 */
	int scoutTiming = 26;
	boolean assignedOneScout = false;

	/**
	 * Frames left before training is checked again; set to trainDelay after a train order, so the
	 * check then reruns on the eighth call.
	 */
	int buildDelay = 0;
	int trainDelay = 7;

	int attackDelay = 7;
	/**
	 * pullBoys scans only when this is 0, then resets it to attackDelay and counts down, so a scan
	 * happens every eighth frame.
	 */
	int fightDelay = 0;

	ArrayList<Probe> probes = new ArrayList<Probe>();

	static ProbeBot getInstance() {
		if (instance == null) {
			System.out.println("Creating ProbeBot");
			instance = new ProbeBot();
		}
		return instance;
	}

	private ProbeBot(){

	}

	/**
	 * Two workers per controlled mineral patch plus three per controlled geyser, capped at 75; for
	 * example, 8 patches and 1 geyser give 16 + 3 = 19.
	 */
	public int getMaxProbes(){
		int maxProbes = (MapBot.getInstance().countControlledMineralPatches() * 2) + (MapBot.getInstance().countControlledGeysers() * 3);
		if (maxProbes > 75){
			return 75;
		} else {
			return maxProbes;
		}
	}

	private int countAction(ProbeAction action){
		int count = 0;
		for (Probe probe : probes){
			if (probe.action == action){
				count += 1;
			}
		}
		return count;
	}

	/**
	 * With no probe given, picks the mineral gatherer nearest targetPosition, which is used only
	 * for that choice, so callers passing a probe may pass null; if no gatherer exists nothing
	 * changes. Stopping the unit leaves it idle, which manageProbes needs before it reissues
	 * orders to gatherers.
	 */
	private void assignAction(ProbeAction action, Position targetPosition, Probe assignableProbe){
		if (assignableProbe == null){
			for (Probe probe : probes){
				if (probe.action == ProbeAction.GatherMinerals &&
						(assignableProbe == null || probe.unit.getDistance(targetPosition) < assignableProbe.unit.getDistance(targetPosition)) &&
						(probe.action != ProbeAction.Build || probe.canBuild)){
					assignableProbe = probe;
				}
			}
		}
		if (assignableProbe != null){
			assignableProbe.ticksSpent = 0;
			assignableProbe.action = action;
			assignableProbe.unit.stop();
		}
	}

	/**
	 * Returns every probe in that job to minerals, not just the surplus; for example, 7 gas probes
	 * with 2 assimilators all leave, and later frames add them back one per call.
	 */
	private void unassignAction(ProbeAction action){
		for (Probe probe : probes){
			if (probe.action == action){
				probe.action = ProbeAction.GatherMinerals;
				probe.unit.stop();
			}
		}
	}

	/**
	 * Integer mean of gatherer positions; two miners at (100,200) and (301,400) give (200,300),
	 * and with no miners the start location is used.
	 */
	public Position getAverageMinerPosition() {
		int avgX = 0;
		int avgY = 0;
		int count = 0;
		for (Probe probe: probes){
			if (probe.action == ProbeAction.GatherMinerals || probe.action == ProbeAction.GatherGas) {
				avgX += probe.unit.getPosition().x;
				avgY += probe.unit.getPosition().y;
				count += 1;
			}
		}
		if (count == 0){
			return MainBot.game.self().getStartLocation().toPosition();
		}
		avgX = avgX / count;
		avgY = avgY / count;
		return new Position(avgX, avgY);
	}

	/**
	 * Once the delay is spent and production isn't held, each idle Nexus trains a probe if the
	 * worker cap, free supply and minerals allow; the checks don't see orders issued earlier in
	 * the same pass.
	 */
	public void buildProbes(){
		Player self = MainBot.game.self();
		if (buildDelay > 0) {
			buildDelay -= 1;
		}
		else{
			if(!MacroBot.getInstance().holdProbeProduction) {
				for (Unit unit : self.getUnits()) {
					UnitType unitType = unit.getType();
					if (unitType == UnitType.Protoss_Nexus && !unit.isTraining()) {
						if (CountBot.getInstance().getCount(UnitType.Protoss_Probe) < getMaxProbes()) {
							if (self.supplyUsed() < self.supplyTotal()) {
								if (self.minerals() >= UnitType.Protoss_Probe.mineralPrice()) {
									unit.train(UnitType.Protoss_Probe);
									buildDelay = trainDelay;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Each call adds at most one gas worker and one builder, so gas fills up by one probe per
	 * frame until there are three per completed assimilator.
	 */
	private void manageProbes() {

		if (!assignedOneScout) {
			if (MainBot.game.self().supplyUsed() >= scoutTiming) {
				if (MapBot.getInstance().enemyBases.size() > 0) {
					assignAction(ProbeAction.Scout, MapBot.getInstance().enemyBases.get(0).toPosition(), null);
				}
				assignedOneScout = true;
			}
		}

		int completedAssims = 0;
		for (Unit unit : MainBot.game.self().getUnits()){
			if (unit.isCompleted() && unit.getType() == UnitType.Protoss_Assimilator){
				completedAssims += 1;
			}
		}

		if (countAction(ProbeAction.GatherGas) < (completedAssims * 3)) {
			// The starting base center only guides which gatherer is nearest; the probe's own
			// doAction picks the assimilator.
			assignAction(ProbeAction.GatherGas, MapBot.getInstance().startingBase.getCenter(), null);
		}
		if (countAction(ProbeAction.GatherGas) > (completedAssims * 3)){
			unassignAction(ProbeAction.GatherGas);
		}

		UnitType nextBuilding = MacroBot.getInstance().nextBuilding();

		// Keeps at most one builder, chosen by closeness to the placement of the next planned
		// building.
		if (nextBuilding != null && countAction(ProbeAction.Build) < 1) {
			assignAction(ProbeAction.Build, PlacementBot.getInstance().getPlacement(nextBuilding).toPosition(), null);
		}

		// Build, Scout and Fight jobs act every frame; gather jobs act only when idle, so working
		// gatherers aren't given fresh orders each frame.
		probes.forEach((probe) -> {
			if (probe.action == ProbeAction.Build || probe.action == ProbeAction.Scout || probe.action == ProbeAction.Fight){
				probe.doAction();
			}
			else {
				if (probe.unit.isIdle()) {
					probe.doAction();
				}
			}
		});
	}

	/**
	 * Linear search by unit identity; returns null for workers without a Probe yet.
	 */
	private Probe getProbeOfUnit(Unit unit){
		for (Probe probe : probes){
			if (probe.unit == unit){
				return probe;
			}
		}
		return null;
	}

	/**
	 * Every eighth frame, collects enemy ground units standing in the starting or natural area;
	 * buildings add 2 threat each. When all invaders are workers or unarmed, mineral gatherers
	 * near each base are pulled until Fight jobs reach invaders plus threat, e.g. 2 probes and a
	 * pylon give 3 + 2 = 5 fighters. If an armed invader is near the start base, all workers in
	 * range fight.
	 */
	private void pullBoys(){

		int range = Probe.getFightRange();

		if (fightDelay == 0) {
			for (Base base : MapBot.getInstance().getBases()) {
				ArrayList<Unit> invaders = new ArrayList<Unit>();
				Unit closeInvader = null;
				boolean allWorkers = true;
				int bonusThreat = 0;
				for (Unit closeUnit : MainBot.game.getAllUnits()) {
					if (closeUnit.getPlayer().isEnemy(MainBot.game.self()) && closeUnit.isFlying() == false){
						Area closeUnitArea = MapBot.getInstance().bwem.getMap().getArea(closeUnit.getPosition().toWalkPosition());
						// The invader scan is the same for every base; only the workers pulled
						// depend on the base center.
						if (closeUnitArea == MapBot.getInstance().startingBase.getArea() || closeUnitArea == MapBot.getInstance().naturalBase.getArea()) {
							invaders.add(closeUnit);
							if (closeUnit.getType().isBuilding()){
								bonusThreat += 2;
							}
							if (closeUnit.getDistance(MapBot.getInstance().startingBase.getCenter()) < range) {
								closeInvader = closeUnit;
							}
							if (closeUnit.getType().isWorker() == false && closeUnit.getType().groundWeapon().damageAmount() > 0 && closeUnit.isBeingConstructed() == false) {
								allWorkers = false;
							}
						}
					}
				}
				if (invaders.size() > 0) {

					ArrayList<Probe> closeProbes = new ArrayList<Probe>();

					for (Unit closeUnit : MainBot.game.getUnitsInRadius(base.getCenter(), range)) {
						if (closeUnit.getPlayer() == MainBot.game.self() && closeUnit.getType().isWorker()) {
							if (getProbeOfUnit(closeUnit) != null) {
								if (getProbeOfUnit(closeUnit).action == ProbeAction.GatherMinerals) {
									closeProbes.add(getProbeOfUnit(closeUnit));
								}
							}
						}
					}
					boolean canAssignProbes = true;
					// Each pass moves the first gatherer found into Fight; when a pass finds none,
					// canAssignProbes stays false and the loop ends.
					while (allWorkers && countAction(ProbeAction.Fight) < (invaders.size() + bonusThreat) && canAssignProbes) {
						canAssignProbes = false;
						for (Unit closeUnit : MainBot.game.getUnitsInRadius(base.getCenter(), range)) {
							if (closeUnit.getPlayer() == MainBot.game.self() && closeUnit.getType().isWorker()) {
								if (getProbeOfUnit(closeUnit) != null) {
									if (getProbeOfUnit(closeUnit).action == ProbeAction.GatherMinerals) {
										assignAction(ProbeAction.Fight, null, getProbeOfUnit(closeUnit));
										canAssignProbes = true;
										break;
									}
								}
							}
						}
					}
					if (allWorkers == false && closeInvader != null) {
						for (Unit closeUnit : MainBot.game.getUnitsInRadius(base.getCenter(), range)) {
							if (closeUnit.getPlayer() == MainBot.game.self() && closeUnit.getType().isWorker() && getProbeOfUnit(closeUnit) != null) {
								// Pulls every own worker in range regardless of its current
								// action; one still in production has no Probe yet.
								assignAction(ProbeAction.Fight, null, getProbeOfUnit(closeUnit));
							}
						}
					}
				}
			}
			fightDelay = attackDelay;
		}
		else{
			fightDelay -= 1;
		}
	}

	/**
	 * Defence runs before manageProbes, so probes pulled to fight this frame already act on it.
	 */
	public void onFrame(){
		pullBoys();
		manageProbes();
		buildProbes();
		drawGatherOccupancy();
		probes.forEach((probe) ->{
			probe.onFrame();
		});
	}

	/**
	 * Counts probes per target among all listed bases' mineral patches and own assimilators, draws
	 * each count on its target, and marks the average miner position.
	 */
	public void drawGatherOccupancy() {
		HashMap<Unit, Integer> controlledMineralPatches = new HashMap<Unit, Integer>();
		for (Base base : MapBot.getInstance().getBases()) {
			for (Mineral patch : base.getMinerals()) {
				controlledMineralPatches.put(patch.getUnit(), 0);
			}
		}
		HashMap<Unit, Integer> assimilators = new HashMap<Unit, Integer>();
		for (Unit assim : MainBot.game.self().getUnits()) {
			if (assim.getType() == UnitType.Protoss_Assimilator) {
				assimilators.put(assim, 0);
			}
		}
		for (Probe probe : probes) {
			if (controlledMineralPatches.containsKey(probe.targetUnit)) {
				controlledMineralPatches.put(probe.targetUnit, controlledMineralPatches.get(probe.targetUnit) + 1);
			}
			if (assimilators.containsKey(probe.targetUnit)) {
				assimilators.put(probe.targetUnit, assimilators.get(probe.targetUnit) + 1);
			}
		}
		for (Unit patch : controlledMineralPatches.keySet()) {
			MainBot.game.drawTextMap(patch.getPosition(), controlledMineralPatches.get(patch).toString());
		}
		for (Unit assim : assimilators.keySet()) {
			MainBot.game.drawTextMap(assim.getPosition(), assimilators.get(assim).toString());
		}
		MainBot.game.drawCircleMap(getAverageMinerPosition(), 5, Color.Blue);
	}

	/**
	 * A completed own worker starts as a mineral gatherer; a new Nexus makes every gatherer pick
	 * its target again so miners can spread to it.
	 */
	public void onUnitComplete(Unit unit){
		if (unit.getPlayer() == MainBot.game.self()) {
			if (unit.getType().isWorker()) {
				Probe newProbe = new Probe(unit, ProbeAction.GatherMinerals);
				probes.add(newProbe);
			}
			if (unit.getType() == UnitType.Protoss_Nexus) {
				probes.forEach((probe) -> {
					if (probe.action == ProbeAction.GatherMinerals) {
						probe.doAction();
					}
				});
			}
		}
	}

	/**
	 * Drops the Probe wrapping the destroyed unit.
	 */
	public void onUnitDestroy(Unit unit){
		for (int i = 0; i < probes.size(); i++)
		{
			if (probes.get(i).unit == unit) {
				probes.remove(i);
			}
		}
	}

}
