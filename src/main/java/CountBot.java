/*
 * Keeps per-frame counts of our own units for a fixed set of types, in a static map shared by all
 * callers. onFrame zeroes every counted type, then tallies our units, counting unfinished units
 * only if they are buildings. The counts are current only after onFrame has run for this frame.
 * The other methods read the map for production building totals, army shares and an on-screen
 * table.
 */
import bwapi.DefaultBWListener;
import bwapi.Player;
import bwapi.Unit;
import bwapi.UnitType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CountBot extends DefaultBWListener  {

  private static CountBot instance = null;

  static Map<UnitType, Integer> countMap = new HashMap<>();

  ArrayList<UnitType> countedTypes = new ArrayList<UnitType>(Arrays.asList(UnitType.Protoss_Gateway, UnitType.Protoss_Assimilator, UnitType.Protoss_Cybernetics_Core, UnitType.Protoss_Nexus, UnitType.Protoss_Robotics_Facility, UnitType.Protoss_Robotics_Support_Bay, UnitType.Protoss_Zealot, UnitType.Protoss_Dragoon, UnitType.Protoss_Probe, UnitType.Protoss_Shuttle, UnitType.Protoss_Reaver, UnitType.Protoss_Observer, UnitType.Protoss_Observatory, UnitType.Protoss_Pylon, UnitType.Protoss_Stargate, UnitType.Protoss_Fleet_Beacon, UnitType.Protoss_Carrier));

  /**
   * Types summed as army; carriers are counted but left out of this total.
   */
  ArrayList<UnitType> armyTypes = new ArrayList<UnitType>(Arrays.asList(UnitType.Protoss_Dragoon, UnitType.Protoss_Zealot, UnitType.Protoss_Reaver, UnitType.Protoss_Shuttle, UnitType.Protoss_Observer));

  static CountBot getInstance(){
    if(instance == null) {
      System.out.println("Creating CountBot");
      instance = new CountBot();
    }
    return instance;
  }

  public int getProductionBuildingCount(){
    // Gateways, robotics facilities and stargates, including ones still under construction.
    return getCount(UnitType.Protoss_Gateway) + getCount(UnitType.Protoss_Robotics_Facility) + getCount(UnitType.Protoss_Stargate);
  }

  public double getArmyProportion(UnitType type){
    // Share of the army made up by this type: 3 dragoons out of 12 army units gives 0.25. It is 0
    // when there is no army.
    return getTotalArmyCount() > 0 ? getCount(type) * 1.0 / (getTotalArmyCount() * 1.0) : 0;
  }

  public String getArmyProportionString(UnitType type){
    double proportion = getTotalArmyCount() > 0 ? getCount(type) * 1.0 / (getTotalArmyCount() * 1.0) : 0;
    String proportionString = proportion + "";
    // Cut to five characters, so 1/3 shows as 0.333.
    if(proportionString.length() > 5) proportionString = proportionString.substring(0, 5);
    return proportionString;
  }

  /**
   * Only counted types have entries; for any other type, or before the first onFrame, get yields
   * null and unboxing it throws NullPointerException.
   */
  public int getCount(UnitType type){return countMap.get(type);}

  public int getTotalArmyCount(){
    int sum = 0;
    for(UnitType armyType: armyTypes){
      sum += getCount(armyType);
    }
    return sum;
  }

  @Override
  public void onFrame() {
    countedTypes.forEach(type->countMap.put(type, 0));

    Player self = MainBot.game.self();

    for(Unit unit: self.getUnits()){
      UnitType unitType = unit.getType();
      // Counts finished units of any counted type, and buildings even while they are warping in.
      if(countMap.keySet().contains(unitType) && (!unit.isBeingConstructed() || unit.getType().isBuilding())){
        countMap.put(unitType, countMap.get(unitType) + 1);
      }
    }

  }

  public void drawCountAnalytics(int startingY){
    int y = startingY;

    // HashMap order, so rows may appear in any order; each row sits 10 pixels below the last, and
    // army types also show their share.
    for(UnitType type: countMap.keySet()) {
      if(armyTypes.contains(type) && getTotalArmyCount() > 0){
    MainBot.game.drawTextScreen(20, y, type.toString().replace("Protoss_", "") + ": " + countMap.get(type) + " (" + getInstance().getArmyProportionString(type) + ")");
      }
    else{
      MainBot.game.drawTextScreen(20, y, type.toString().replace("Protoss_", "") + ": " + countMap.get(type));
    }
      y += 10;
    }
  }

}
