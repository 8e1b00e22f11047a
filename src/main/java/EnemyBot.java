/*
 * Remembers enemy units and buildings that have been seen, so others, such as the combat
 * simulation, can use them while they are out of sight. onUnitShow adds new entries, and
 * onUnitDestroy drops destroyed units. onFrame draws every entry, refreshes those still present
 * and removes entries whose last known spot is in sight but whose unit no longer exists. Buildings
 * are told apart by exact position and units by the Unit object; workers and Zerg overlords are
 * never stored as units.
 */
import bwapi.Color;
import bwapi.DefaultBWListener;
import bwapi.Position;
import bwapi.Unit;
import bwapi.UnitType;

import java.util.ArrayList;

public class EnemyBot extends DefaultBWListener {

  private static EnemyBot instance = null;

  private EnemyBot(){}

  static EnemyBot getInstance(){
    if(instance == null) {
      System.out.println("Creating EnemyBot");
      instance = new EnemyBot();
    }
    return instance;
  }

  /**
   * Returned as-is by getBuildings, so callers share this very list.
   */
  public ArrayList<EnemyUnit> buildings = new ArrayList<EnemyUnit>();

  public ArrayList<EnemyUnit> units = new ArrayList<EnemyUnit>();

  @Override
  public void onFrame(){

    units.forEach(unit -> {
      MainBot.game.drawCircleMap(unit.position, 5, Color.Red);
      MainBot.game.drawTextMap(unit.position, unit.type.toString());
    });

    buildings.forEach(unit -> {
      MainBot.game.drawCircleMap(unit.position, 5, Color.Red);
      MainBot.game.drawTextMap(unit.position, unit.type.toString());
    });

    for(Unit unit: MainBot.game.getAllUnits()){

    if(!unit.getPlayer().isEnemy(MainBot.game.self())){
        continue;
      }

    // Loaded units are not refreshed, so they keep the position where they were last seen outside
    // a transport.
    if(unit.isLoaded()){
        continue;
      }

      // Every matching entry in either list takes the unit's current state.
      for(EnemyUnit knownUnit: units){
        if (knownUnit.unit == unit){
          knownUnit.update(unit);
        }
      }

      for(EnemyUnit knownUnit: buildings){
        if (knownUnit.unit == unit){
          knownUnit.update(unit);
        }
      }

    }

    // Only entries whose last known tile is visible now can be dropped; those in fog stay as they
    // are.
    for(int i = 0; i < buildings.size(); i++){
      if(!MainBot.game.isVisible(buildings.get(i).position.toTilePosition())){
        continue;
      }

      boolean stillExists = false;
      for(Unit unit: MainBot.game.getAllUnits()) {
        // An entry whose unit now has the vespene geyser type counts as gone.
        if (unit == buildings.get(i).unit && unit.getType() != UnitType.Resource_Vespene_Geyser) {
          stillExists = true;
        }
      }
      if(!stillExists){
        // Steps back so the entry that shifts into slot i is checked too.
        buildings.remove(i);
        i--;
      }

    }

    for(int i = 0; i < units.size(); i++){
      if(!MainBot.game.isVisible(units.get(i).position.toTilePosition())){
        continue;
      }
      boolean stillExists = false;
      for(Unit allUnit: MainBot.game.getAllUnits()){
        if(allUnit == units.get(i).unit){
          stillExists = true;
        }
      }
      if(!stillExists){
        units.remove(i);
        i--;
      }
    }
  }

  /**
   * Linear scan that returns null when there are no buildings; on equal distances, the earlier
   * entry wins.
   */
  public EnemyUnit getClosestBuilding(Position p){
    if(buildings.size() == 0){
      return null;
    }

    EnemyUnit closestBuilding = buildings.get(0);
    for(EnemyUnit x: buildings){
      if(x.position.getDistance(p) < closestBuilding.position.getDistance(p)){
        closestBuilding = x;
      }
    }
    return closestBuilding;
  }

  public ArrayList<EnemyUnit> getBuildings(){
    return this.buildings;
  }

  @Override
  public void onUnitShow(Unit unit){
    if(!unit.getPlayer().isEnemy(MainBot.game.self())){
      return;
    }

    if(unit.getType().isBuilding()) {
      boolean alreadyHave = false;

      for (EnemyUnit building : buildings) {
        // A building at exactly the same pixel position as one already stored is not added again.
        if (matchingPositions(building.position, unit.getPosition())) {
          alreadyHave = true;
        }
      }

      if (!alreadyHave) {
        buildings.add(new EnemyUnit(unit));
      }
    }
    // Non-building units other than workers and overlords are added once per Unit object.
    if(!unit.getType().isBuilding() && !unit.getType().isWorker() && unit.getType() != UnitType.Zerg_Overlord) {
      boolean alreadyHave = false;
      for(EnemyUnit seenUnit: units){
        if(seenUnit.unit == unit){
          alreadyHave = true;
        }
      }

      if(!alreadyHave) {
        units.add(new EnemyUnit(unit));
      }
    }
  }

  @Override
  public void onUnitDestroy(Unit unit){
    // Only the units list is searched; buildings leave through the visibility check in onFrame.
    for(int i = 0; i < units.size(); i++){
      if (units.get(i).unit == unit){
        units.remove(i);
        return;
      }
    }
  }

  public boolean matchingPositions(Position p1, Position p2){
    // Exact pixel match; one pixel off counts as a different position.
    return (p1.x == p2.x && p1.y == p2.y);
  }

}
