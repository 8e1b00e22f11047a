/*
 * Drives one Reaver: it keeps a Scarab in training and, every eighth frame, goes after the nearest
 * enemy unit, bunker or enemy worker within 256 pixels that a scarab can path to. Failing that, it
 * goes after the nearest known enemy building. A target on a visible tile is right-clicked;
 * otherwise the Reaver patrols to its recorded position.
 */
import bwapi.Unit;
import bwapi.UnitType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.stream.Collectors;

public class Reaver {

    Unit unit;
    int delay = 0;
    int attackDelay = 7;

    public Reaver(Unit u){
        unit = u;
    }

    public void onFrame(){
        if (unit.canTrain(UnitType.Protoss_Scarab) && !unit.isTraining()){
            unit.train(UnitType.Protoss_Scarab);
        }

        if (delay > 0){
            delay -= 1;
        }
        else {

            ArrayList<EnemyUnit> enemyUnits = new ArrayList<EnemyUnit>(EnemyBot.getInstance().units);
            // Bunkers are the only buildings added to the unit candidates.
            enemyUnits.addAll(EnemyBot.getInstance().buildings.stream().filter((building) -> building.type == UnitType.Terran_Bunker).collect(Collectors.toList()));
            // Enemy workers within 256 pixels are added too.
            enemyUnits.addAll(MainBot.game.getUnitsInRadius(unit.getPosition(), 256).stream().filter((unit) -> unit.getType().isWorker() && unit.getPlayer().isEnemy(MainBot.game.self())).map((unit) -> new EnemyUnit(unit)).collect(Collectors.toList()));
            // Ascending distance from the Reaver, so index 0 is the nearest candidate.
            Collections.sort(enemyUnits, new SortEnemyUnitsByDistanceToPosition(unit.getPosition()));
            if (enemyUnits.size() > 0 && ShuttleReaverBot.getInstance().scarabPathable(unit.getPosition(), enemyUnits.get(0).position)) {
                if (MainBot.game.isVisible(enemyUnits.get(0).position.toTilePosition())){
                    unit.rightClick(enemyUnits.get(0).unit);
                }
                else {
                    unit.patrol(enemyUnits.get(0).position);
                }
                delay += attackDelay;
            } else if (EnemyBot.getInstance().buildings.size() > 0) {
                ArrayList<EnemyUnit> enemyBuildings = new ArrayList<EnemyUnit>(EnemyBot.getInstance().buildings);
                Collections.sort(enemyBuildings, new SortEnemyUnitsByDistanceToPosition(unit.getPosition()));
                if (MainBot.game.isVisible(enemyBuildings.get(0).position.toTilePosition())) {
                    unit.rightClick(enemyBuildings.get(0).unit);
                } else {
                    unit.patrol(enemyBuildings.get(0).position);
                }
                delay += attackDelay;
            }
        }
    }
}
