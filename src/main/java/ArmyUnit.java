/*
 * Decides, for one of our combat units, whether to fight or fall back, and then issues the
 * matching order. executeObjective runs a full decision only when its countdown reaches zero. It
 * loads our nearby units, plus the enemy units and buildings remembered by EnemyBot, into a combat
 * simulator, compares weighted losses and sets action. Retreating units go to ProbeBot's average
 * miner position. Attacking units follow the objective: carriers pick a priority target, and
 * escorts head for the planned nexus spot. The countdown then restarts, so orders are issued only
 * on every eighth call.
 */
import bwapi.Position;
import bwapi.Unit;
import bwapi.UnitType;

import java.util.List;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

import org.bk.ass.sim.Agent;
import org.bk.ass.sim.BWMirrorAgentFactory;
import org.bk.ass.sim.Simulator;

public class ArmyUnit {

    Unit unit;
    /**
     * Holds the last decision; it changes only on a decision call but picks the debug face drawn
     * on every call.
     */
    ArmyAction action;

    Position targetPosition;

    /**
     * Calls left before the next full decision; it starts at zero, so the first call decides at
     * once.
     */
    int delay = 0;
    /**
     * Value the countdown is reset to after each decision: with 7, one call decides and the next
     * seven only count 7 down to 0, so a decision runs on every 8th call.
     */
    int attackMoveDelay = 7;

    /**
     * Builds simulator agents from live units or from unit types; it captures MainBot.game when
     * this object is created.
     */
    BWMirrorAgentFactory factory = new BWMirrorAgentFactory(MainBot.game);

    boolean expansionEscort = false;

    /**
     * Current carrier target, kept across decisions so the carrier is not re-ordered while the
     * target stays eligible; it is null when no enemy is near.
     */
    Unit targetedUnit = null;

    public ArmyUnit(Unit unit, ArmyAction action, Position targetPosition){
        this.unit = unit;
        this.action = action;
        this.targetPosition = targetPosition;
    }

    public void executeObjective(UnitBot.Objective objective, Position targetPosition){

        // Debug label for carriers, drawn 10 pixels below the unit: the target's type with its
        // race prefix stripped, or null if there is none.
        if(unit.getType() == UnitType.Protoss_Carrier){
            if(targetedUnit == null) {
                MainBot.game.drawTextMap(new Position(unit.getPosition().x, unit.getPosition().y + 10), "null");
            }
            else {
                MainBot.game.drawTextMap(new Position(unit.getPosition().x, unit.getPosition().y + 10), (targetedUnit.getType() + "").replace("Protoss_", "").replace("Zerg_", "").replace("Terran_", ""));
            }
        }

        if(action == ArmyAction.Attacking){
            MainBot.game.drawTextMap(unit.getPosition(), "(:<");
        }
        else if(action == ArmyAction.Retreating){
            MainBot.game.drawTextMap(unit.getPosition(), "o:>");
        }

        // Between decisions only the countdown moves and no order is issued, so the unit keeps its
        // last one.
        if(delay > 0){
            delay--;
        }
        else {
            // Carriers queue one interceptor per decision when they are not already training one.
            if (unit.getType() == UnitType.Protoss_Carrier && !unit.isTraining() && unit.canTrain(UnitType.Protoss_Interceptor)) {
                unit.train(UnitType.Protoss_Interceptor);
            }

            Simulator simulator = new Simulator.Builder().build();

            // Agent value: health counts twice and shields once, so 100 health and 50 shields
            // score 250. The unit type comes from the user object set when the agent was added; an
            // agent without one scores 0.
            ToIntFunction<Agent> score = agent -> {
                UnitType unitType = (UnitType) agent.getUserObject();

                if (unitType == null) {
                    System.out.println("Couldn't get unit type " + agent.toString());
                    return 0;
                }

                int healthPoints = agent.getHealth() * 2;
                int shieldPoints = agent.getShields();
                int existancePoints = (unitType.maxHitPoints() * 2 + unitType.maxShields()) * 0;

                int result = healthPoints + shieldPoints + existancePoints;

                if (unitType == UnitType.Terran_Bunker) {
                    // Bunkers gain four marines' max health, weighted by 2.6; the compound
                    // assignment truncates the double back to int.
                    result += UnitType.Terran_Marine.maxHitPoints() * 2.6 * 4;
                }

                return result;
            };

            // Radius in pixels used to gather both sides.
            int simulationRadius = 640;

            for (Unit surroundingUnit : MainBot.game.getUnitsInRadius(unit.getPosition(), simulationRadius)) {
                // Side A is our units in the radius, this one included; when the deciding unit is
                // a carrier, only flying allies are added.
                if (surroundingUnit.getPlayer() == MainBot.game.self() && !(unit.getType() == UnitType.Protoss_Carrier && !surroundingUnit.isFlying())) {
                    Agent agent = factory.of(surroundingUnit);
                    agent.setUserObject(surroundingUnit.getType());
                    simulator.addAgentA(agent);
                }
            }

            // Side B is built from EnemyBot's remembered snapshots, so enemies out of sight still
            // count at their last known position and health.
            for (EnemyUnit enemyUnit : EnemyBot.getInstance().units) {
                if (enemyUnit.position.getDistance(unit.getPosition()) < simulationRadius) {
                    Agent agent = factory.of(enemyUnit.type);
                    agent.setX(enemyUnit.position.x);
                    agent.setY(enemyUnit.position.y);
                    agent.setShields(enemyUnit.shields);
                    agent.setHealth(enemyUnit.health);
                    agent.setMaxHealth(enemyUnit.maxHealth);
                    agent.setMaxShields(enemyUnit.maxShields);
                    agent.setUserObject(enemyUnit.type);
                    simulator.addAgentB(agent);
                }
            }

            // Remembered enemy buildings within the radius join side B the same way, so structures
            // weigh in too.
            for (EnemyUnit building : EnemyBot.getInstance().getBuildings()) {
                if (building.position.getDistance(unit.getPosition()) < simulationRadius) {
                    Agent agent = factory.of(building.type);
                    agent.setX(building.position.x);
                    agent.setY(building.position.y);
                    agent.setShields(building.shields);
                    agent.setHealth(building.health);
                    agent.setMaxHealth(building.maxHealth);
                    agent.setMaxShields(building.maxShields);
                    agent.setUserObject(building.type);
                    simulator.addAgentB(agent);
                }

            }

            // Scores are taken before and after the run; the difference is what each side loses.
            double friendlyScore = simulator.getAgentsA().stream().mapToInt(score).sum();
            double enemyScore = simulator.getAgentsB().stream().mapToInt(score).sum();

            // Runs 135 simulated frames.
            simulator.simulate(15 * 9);

            double remainingFriendlyScore = simulator.getAgentsA().stream().mapToInt(score).sum();
            double remainingEnemyScore = simulator.getAgentsB().stream().mapToInt(score).sum();

            double friendlyLossFlat = friendlyScore - remainingFriendlyScore;
            double enemyLossFlat = enemyScore - remainingEnemyScore;

            // Share of the starting score that was lost; a side that started at 0 gets a share of
            // 0 instead of a division by zero.
            double friendlyLossPercentage = friendlyScore == 0 ? 0 : 1 - (remainingFriendlyScore / friendlyScore);
            double enemyLossPercentage = enemyScore == 0 ? 0 : 1 - (remainingEnemyScore / enemyScore);

            // Multiplying flat loss by share lost weights proportionally heavy losses. Example: we
            // drop from 1000 to 800 (200 × 0.2 = 40) and the enemy from 500 to 200 (300 × 0.6 =
            // 180); 40 ≤ 180, so the unit attacks.
            double friendlyLoss = friendlyLossFlat * friendlyLossPercentage;
            double enemyLoss = enemyLossFlat * enemyLossPercentage;

            // A tie means attack. A unit within 128 pixels of the starting base centre or the
            // newest choke point also always attacks, whatever the simulation says.
            if (friendlyLoss <= enemyLoss ||
                    unit.getPosition().getDistance(MapBot.getInstance().startingBase.getCenter()) < 128 ||
                    unit.getPosition().getDistance(MapBot.getInstance().getNewestChokePointPosition()) < 128) {
                action = ArmyAction.Attacking;
            } else {
                action = ArmyAction.Retreating;
            }

            // A carrier with fewer than two interceptors falls back even when the decision is to
            // attack.
            if (action == ArmyAction.Retreating || (unit.getType() == UnitType.Protoss_Carrier && unit.getInterceptorCount() < 2)) {
                unit.move(ProbeBot.getInstance().getAverageMinerPosition());
            } else if (action == ArmyAction.Attacking) {


                //carrier attack logic
                if (unit.getType() == UnitType.Protoss_Carrier) {

                    // Inside this filter, unit is the lambda parameter; in the next two filters,
                    // unit is this carrier again. threateningEnemyUnits holds enemies within 300
                    // pixels that can hit this carrier, and attackerEnemyUnits holds those that
                    // can attack at all.
                    List<Unit> enemyUnits = MainBot.game.getUnitsInRadius(unit.getPosition(), 300).stream().filter(unit -> unit.getPlayer().isEnemy(MainBot.game.self())).collect(Collectors.toList());
                    List<Unit> threateningEnemyUnits = enemyUnits.stream().filter(enemyUnit -> enemyUnit.canAttack(unit)).collect(Collectors.toList());
                    List<Unit> attackerEnemyUnits = enemyUnits.stream().filter(enemyUnit -> enemyUnit.canAttack()).collect(Collectors.toList());


                    // With no enemy near, the carrier clears its target and moves by objective,
                    // but without the attack-state checks other units use.
                    if(enemyUnits.size() == 0) {
                        targetedUnit = null;

                        if (objective == UnitBot.Objective.ATTACK || objective == UnitBot.Objective.GUARDPROBES) {
                            unit.attack(targetPosition);
                        }

                        // Guarding the choke re-orders only once the unit is more than 128 pixels
                        // away from it.
                        if (objective == UnitBot.Objective.GUARDCHOKE && unit.getPosition().getDistance(MapBot.getInstance().getNewestChokePointPosition()) > 128) {
                            unit.attack(MapBot.getInstance().getNewestChokePointPosition());
                        }

                        if (objective == UnitBot.Objective.SPREAD) {
                            // floorMod turns any random int, negative ones included, into a
                            // coordinate in [0, mapWidth*32) and [0, mapHeight*32).
                            unit.attack(new Position(Math.floorMod(RNG.random.nextInt(), MapBot.getInstance().mapWidth * 32), Math.floorMod(RNG.random.nextInt(), MapBot.getInstance().mapHeight * 32)));
                        }
                    }
                    else if(!threateningEnemyUnits.contains(targetedUnit)){
                        if(threateningEnemyUnits.size() > 0){
                            targetedUnit = threateningEnemyUnits.get(0);
                            unit.rightClick(targetedUnit);
                        }
                        else if(attackerEnemyUnits.size() > 0){
                            if(!attackerEnemyUnits.contains(targetedUnit)){
                                targetedUnit = attackerEnemyUnits.get(0);
                                unit.rightClick(targetedUnit);
                            }
                        }
                        else if(!enemyUnits.contains(targetedUnit)){
                            targetedUnit = enemyUnits.get(0);
                            unit.rightClick(targetedUnit);
                        }
                    }
                }

                else if (expansionEscort) {
                    // Escort mode lasts while PlacementBot still has a nexus placement; once that
                    // is null, the flag clears and normal objectives apply from the next decision.
                    if (PlacementBot.getInstance().getPlacement(UnitType.Protoss_Nexus) == null) {
                        expansionEscort = false;
                    } else {
                        Position nexusPosition = PlacementBot.getInstance().getPlacement(UnitType.Protoss_Nexus).toPosition();
                        // Attack-moves to 10 pixels up and to the left of the placement's pixel
                        // position.
                        this.unit.attack(new Position(nexusPosition.x - 10, nexusPosition.y - 10));
                    }
                } else {
                    // Orders are reissued only while no attack is starting, running or in its
                    // attack frame, so a new command does not cut an attack short.
                    if ((objective == UnitBot.Objective.ATTACK || objective == UnitBot.Objective.GUARDPROBES) && !this.unit.isStartingAttack() && !this.unit.isAttacking() && !this.unit.isAttackFrame()) {
                        this.unit.attack(targetPosition);
                    }

                    if (objective == UnitBot.Objective.GUARDCHOKE && !this.unit.isStartingAttack() && !this.unit.isAttacking() && !this.unit.isAttackFrame() && this.unit.getPosition().getDistance(MapBot.getInstance().getNewestChokePointPosition()) > 128) {
                        this.unit.attack(MapBot.getInstance().getNewestChokePointPosition());
                    }

                    // Spreading units also wait until they stop moving, so each keeps its random
                    // destination until it arrives or halts.
                    if (objective == UnitBot.Objective.SPREAD && !this.unit.isStartingAttack() && !this.unit.isAttacking() && !this.unit.isAttackFrame() && !this.unit.isMoving()) {
                        this.unit.attack(new Position(Math.floorMod(RNG.random.nextInt(), MapBot.getInstance().mapWidth * 32), Math.floorMod(RNG.random.nextInt(), MapBot.getInstance().mapHeight * 32)));
                    }
                }
            }
            // Restarts the countdown after every decision, whichever branch ran.
            delay = attackMoveDelay;
        }
    }
}
