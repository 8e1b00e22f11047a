/*
 * Chooses one army-wide objective and target position, then hands both to every tracked zealot,
 * dragoon and carrier. Each frame onFrame either counts delay down or runs setObjectives and then
 * executeObjectives, so units act on the objective just computed. Units join the list on
 * completion and leave it on destruction through the listener callbacks.
 */
import bwapi.DefaultBWListener;
import bwapi.Position;
import bwapi.Unit;
import bwapi.UnitType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class UnitBot extends DefaultBWListener {

    private static UnitBot instance = null;
    /**
     * While positive, a frame only decrements it and units get no new orders.
     */
    int delay = 0;
    /**
     * Latches the switch from guarding the choke to attacking; this class only ever sets it to
     * true.
     */
    boolean attacking = false;
    Position attackPosition;
    int amountOfUnitsForAttack = 3;

    enum Objective {ATTACK, GUARDPROBES, GUARDCHOKE, SPREAD}

    public Objective getObjective() {
        return objective;
    }

    Objective objective = Objective.GUARDPROBES;


    static UnitBot getInstance() {
        if (instance == null) {
            System.out.println("Creating UnitBot");
            instance = new UnitBot();
        }
        return instance;
    }

    private UnitBot() {

    }

    ArrayList<ArmyUnit> infantryUnits = new ArrayList<ArmyUnit>();

    @Override
    public void onFrame() {
        if (delay == 0) {
            controlUnits();
        } else {
            delay--;
        }
    }

    void controlUnits() {
        setObjectives();
        executeObjectives();
    }

    void setObjectives() {

        // With more than one nexus, a nexus placement available and no escort yet, the first
        // non-carrier unit becomes the expansion escort, so at most one is added per frame.
        if (CountBot.getInstance().getCount(UnitType.Protoss_Nexus) > 1 && PlacementBot.getInstance().getPlacement(UnitType.Protoss_Nexus) != null && infantryUnits.size() > 0 && infantryUnits.stream().filter(unit -> unit.expansionEscort).collect(Collectors.toList()).size() < 1) {
            infantryUnits.stream().filter(unit -> unit.unit.getType() != UnitType.Protoss_Carrier).findFirst().ifPresent(unit -> unit.expansionEscort = true);
        }

        // Drop the first known enemy base once any of our units has reached it
        if (MapBot.getInstance().getEnemyBases().size() > 0) {
            for (Unit unit : MainBot.game.self().getUnits()) {
                if (unit.getDistance(MapBot.getInstance().getEnemyBases().get(0).toPosition()) < 32) {
                    MapBot.getInstance().enemyBases.remove(0);
                    break;
                }
            }
        }

        // Fewer than two army units against more than one known enemy means defending the miners:
        // target their average position, or the first enemy ground unit within 128 pixels of the
        // starting base centre; the early return skips the attack logic.
        if (CountBot.getInstance().getTotalArmyCount() < 2 && EnemyBot.getInstance().units.size() > 1) {
            objective = Objective.GUARDPROBES;
            attackPosition = ProbeBot.getInstance().getAverageMinerPosition();
            int range = 128;
            Unit invader = null;
            for (Unit closeUnit : MainBot.game.getUnitsInRadius(MapBot.getInstance().startingBase.getCenter(), range)) {
                if (closeUnit.getPlayer().isEnemy(MainBot.game.self())) {
                    if (!closeUnit.isFlying()) {
                        invader = closeUnit;
                        break;
                    }
                }
            }
            if (invader != null) {
                attackPosition = invader.getPosition();
            }
            return;
        }

        // Guards the choke until zealots plus dragoons reach amountOfUnitsForAttack, e.g. 2 + 1 =
        // 3 starts the attack; after that attacking stays set, so losses do not bring back choke
        // guarding.
        if (CountBot.getInstance().getCount(UnitType.Protoss_Zealot) + CountBot.getInstance().getCount(UnitType.Protoss_Dragoon) < amountOfUnitsForAttack && !attacking) {
            objective = Objective.GUARDCHOKE;
        } else {
            // Reset first so a stale target cannot keep ATTACK; priority is the enemy non-worker
            // ground unit nearest our base, then the building nearest the newest choke, then the
            // first enemy base, else SPREAD, which also results when buildings are known but no
            // choke is.
            attackPosition = null;
            attacking = true;
            List<Unit> enemyUnits = MainBot.game.getAllUnits().stream().filter(unit -> unit.getPlayer().isEnemy(MainBot.game.self()) && !unit.isFlying() && !unit.getType().isWorker()).collect(Collectors.toList());
            Collections.sort(enemyUnits, new SortUnitsByDistanceToBase());
            if (enemyUnits.size() > 0) {
                attackPosition = enemyUnits.get(0).getPosition();
            } else if (EnemyBot.getInstance().getBuildings().size() > 0) {
                EnemyUnit closestBuilding = null;
                if(MapBot.getInstance().getNewestChokePointPosition() != null) {
                    closestBuilding = EnemyBot.getInstance().getClosestBuilding(MapBot.getInstance().getNewestChokePointPosition());
                }
                if (closestBuilding != null) {
                    attackPosition = closestBuilding.position;
                }
            } else if (MapBot.getInstance().getEnemyBases().size() > 0) {
                attackPosition = MapBot.getInstance().getEnemyBases().get(0).toPosition();
            }
            if (attackPosition != null) {
                objective = Objective.ATTACK;
            } else {
                objective = Objective.SPREAD;
            }
        }

    }

    void executeObjectives() {
        infantryUnits.forEach(armyUnit -> {
            armyUnit.executeObjective(objective, attackPosition);
        });
    }

    @Override
    public void onUnitComplete(Unit unit) {
        // Carriers are tracked here but not counted toward the attack threshold above.
        if (unit.getPlayer() == MainBot.game.self() && (unit.getType() == UnitType.Protoss_Zealot || unit.getType() == UnitType.Protoss_Dragoon || unit.getType() == UnitType.Protoss_Carrier)) {
            ArmyUnit infantryUnit = new ArmyUnit(unit, ArmyAction.Attacking, unit.getPosition());
            this.infantryUnits.add(infantryUnit);
        }
    }

    @Override
    public void onUnitDestroy(Unit unit) {
        if (unit.getPlayer() == MainBot.game.self() && (unit.getType() == UnitType.Protoss_Zealot || unit.getType() == UnitType.Protoss_Dragoon || unit.getType() == UnitType.Protoss_Carrier)) {
            // Only our zealots, dragoons and carriers are looked up for removal.
            for (int i = 0; i < infantryUnits.size(); i++) {
                if (infantryUnits.get(i).unit == unit) {
                    infantryUnits.remove(i);
                }
            }
        }
    }
}
