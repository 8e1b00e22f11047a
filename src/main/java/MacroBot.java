/*
 * Decides Protoss production as a singleton: a race-dependent building order, a pylon schedule,
 * target unit proportions and an upgrade list. The constructor picks a safe and a greedy building
 * order from the enemy's race, then appends a shared later sequence to both. Each frame onFrame
 * starts upgrades and queues at most one unit, then pauses for trainDelay frames after a unit is
 * queued. nextBuilding separately chooses the next structure, switching between the safe and
 * greedy orders by comparing seen enemy units to own army size, and raises holdProbeProduction
 * when a scheduled pylon cannot be afforded. Counts, map, placement and enemy data are read from
 * the CountBot, MapBot, PlacementBot and EnemyBot singletons.
 */
import bwapi.Player;
import bwapi.Race;
import bwapi.Unit;
import bwapi.UnitType;
import bwapi.UpgradeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MacroBot {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static MacroBot instance = null;

    /**
     * Set by nextBuilding only when a scheduled early pylon cannot be afforded; reset to false at
     * the start of every nextBuilding call.
     */
    public boolean holdProbeProduction = false;
    /**
     * Maps a supply level, in displayed units, to the number of pylons wanted once that supply is
     * reached; BWAPI reports supply doubled, so nextBuilding compares the key times two.
     */
    Map<Integer, Integer> pylonTargets = new HashMap<>();
    /**
     * Matches the largest pylonTargets key; once raw supply used exceeds twice this, nextBuilding
     * switches to the spare-supply rule.
     */
    int pylonTargetsEndSupply = 28;
    ArrayList<UnitType> safeBuildingsOrder;
    ArrayList<UnitType> greedyBuildingsOrder;
    /**
     * The list nextBuilding actually walks: a copy of either the safe or the greedy order,
     * replaced on every nextBuilding call.
     */
    ArrayList<UnitType> buildingsOrder;
    /**
     * Tried in this order by nextUpgrade, which stops at the first entry no idle building can
     * start, except that a blocked Protoss_Air_Weapons is passed over so the entries after it can
     * still be tried.
     */
    ArrayList<UpgradeType> upgradeOrder = new ArrayList<>(Arrays.asList(UpgradeType.Singularity_Charge,UpgradeType.Gravitic_Drive,UpgradeType.Sensor_Array,UpgradeType.Gravitic_Boosters,UpgradeType.Carrier_Capacity,UpgradeType.Protoss_Air_Weapons,UpgradeType.Protoss_Air_Armor));
    int maxObservers = 3;
    int maxReavers = 3;
    int maxShuttles = 3;

    /**
     * Used in the expansion check: production buildings times this must cover the controlled
     * mineral patches minus two buildings' worth.
     */
    int mineralPatchesPerProductionBuilding = 2;

    /**
     * Target share of the army per unit type; trainUnits only ever trains types listed here,
     * choosing whichever falls furthest below its target.
     */
    HashMap<UnitType,Double> unitProportions = new HashMap<>();
    /**
     * Frames left for onFrame to skip; set to trainDelay each time a unit is queued.
     */
    int delay = 0;
    int trainDelay = 7;

    /**
     * Returns the shared instance, building it on first use; the constructor reads MainBot.game,
     * so the first call must come after onStart has set the game.
     */
    static MacroBot getInstance(){
        if(instance==null){
            System.out.println("Creating MacroBot");
            instance = new MacroBot();
        }
        return instance;
    }

    private MacroBot(){
        pylonTargets.put(8,1);
        pylonTargets.put(15,2);
        pylonTargets.put(22,3);
        pylonTargets.put(28,4);

        // Stays Random if no enemy player is found; with several enemies the last one listed
        // decides.
        Race opponentRace = Race.Random;
        for(Player player : MainBot.game.getPlayers()){
            if(player.isEnemy(MainBot.game.self())){
                opponentRace = player.getRace();
            }
        }

        // Appended to both openings, so the stargates, fleet beacon and extra gateways follow
        // whichever opening is in use.
        ArrayList<UnitType> continuedBuildingsOrder = new ArrayList<>(Arrays.asList(
                UnitType.Protoss_Stargate,
                UnitType.Protoss_Fleet_Beacon,
                UnitType.Protoss_Cybernetics_Core,
                UnitType.Protoss_Gateway,
                UnitType.Protoss_Stargate,
                UnitType.Protoss_Gateway,
                UnitType.Protoss_Stargate
        ));

        // For each race the safe and greedy openings hold the same eleven buildings and differ
        // only in order; the greedy one moves a gateway after the robotics buildings.
        if(opponentRace == Race.Terran) {
            safeBuildingsOrder = new ArrayList<>(Arrays.asList(
                    UnitType.Protoss_Nexus,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Cybernetics_Core,
                    UnitType.Protoss_Assimilator,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Robotics_Facility,
                    UnitType.Protoss_Robotics_Support_Bay,
                    UnitType.Protoss_Observatory,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Gateway
            ));

            greedyBuildingsOrder = new ArrayList<>(Arrays.asList(
                    UnitType.Protoss_Nexus,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Cybernetics_Core,
                    UnitType.Protoss_Assimilator,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Robotics_Facility,
                    UnitType.Protoss_Observatory,
                    UnitType.Protoss_Robotics_Support_Bay,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Gateway
            ));
        }else if(opponentRace == Race.Zerg){
            safeBuildingsOrder = new ArrayList<>(Arrays.asList(
                    UnitType.Protoss_Nexus,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Cybernetics_Core,
                    UnitType.Protoss_Assimilator,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Robotics_Facility,
                    UnitType.Protoss_Robotics_Support_Bay,
                    UnitType.Protoss_Observatory,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Gateway
            ));
            greedyBuildingsOrder = new ArrayList<>(Arrays.asList(
                    UnitType.Protoss_Nexus,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Cybernetics_Core,
                    UnitType.Protoss_Assimilator,
                    UnitType.Protoss_Robotics_Facility,
                    UnitType.Protoss_Robotics_Support_Bay,
                    UnitType.Protoss_Observatory,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Gateway
            ));
        }else{
            safeBuildingsOrder = new ArrayList<>(Arrays.asList(
                    UnitType.Protoss_Nexus,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Cybernetics_Core,
                    UnitType.Protoss_Assimilator,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Robotics_Facility,
                    UnitType.Protoss_Observatory,
                    UnitType.Protoss_Robotics_Support_Bay,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Gateway
            ));
            greedyBuildingsOrder = new ArrayList<>(Arrays.asList(
                    UnitType.Protoss_Nexus,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Cybernetics_Core,
                    UnitType.Protoss_Assimilator,
                    UnitType.Protoss_Robotics_Facility,
                    UnitType.Protoss_Observatory,
                    UnitType.Protoss_Robotics_Support_Bay,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Gateway,
                    UnitType.Protoss_Gateway
            ));
        }
        safeBuildingsOrder.addAll(continuedBuildingsOrder);
        greedyBuildingsOrder.addAll(continuedBuildingsOrder);

        // Starts on the greedy order; nextBuilding chooses again on every call.
        buildingsOrder = new ArrayList<>(greedyBuildingsOrder);

        unitProportions.put(UnitType.Protoss_Carrier,0.4);
        unitProportions.put(UnitType.Protoss_Dragoon,0.4);
        unitProportions.put(UnitType.Protoss_Zealot,0.35);
        unitProportions.put(UnitType.Protoss_Reaver,0.09);
        unitProportions.put(UnitType.Protoss_Shuttle,0.09);
        unitProportions.put(UnitType.Protoss_Observer,0.07);
    }

    public void onFrame(){
        // After a unit is queued, research and training both pause for trainDelay frames.
        if(delay==0){
            researchTechnologies();
            trainUnits();
        }else{
            delay--;
        }
    }

    void researchTechnologies() {
        Player self = MainBot.game.self();

        UpgradeType nextUpgrade = nextUpgrade();
        if(nextUpgrade!=null){
            // Every own unit able to start the chosen upgrade is ordered to do so.
            for(Unit unit : self.getUnits()){
                if(unit.canUpgrade(nextUpgrade)){
                    unit.upgrade(nextUpgrade);
                }
            }
        }

    }

    /**
     * Queues at most one unit per call, picking among the unitProportions types not ruled out by
     * the shuttle, reaver and observer caps.
     */
    public void trainUnits(){

        ArrayList<UnitType> cannotMake = new ArrayList<>();
        boolean trainedSomething = false;
        boolean wait = false;

        // Shuttles are blocked when they outnumber reavers or reach maxShuttles; reavers are
        // blocked when fewer shuttles exist or they reach maxReavers, keeping the two counts paired.
        if(CountBot.getInstance().getCount(UnitType.Protoss_Shuttle)>CountBot.getInstance().getCount(UnitType.Protoss_Reaver) || CountBot.getInstance().getCount(UnitType.Protoss_Shuttle)>=maxShuttles){
            cannotMake.add(UnitType.Protoss_Shuttle);
        }
        if(CountBot.getInstance().getCount(UnitType.Protoss_Shuttle)<CountBot.getInstance().getCount(UnitType.Protoss_Reaver) || CountBot.getInstance().getCount(UnitType.Protoss_Reaver)>=maxReavers){
            cannotMake.add(UnitType.Protoss_Reaver);
        }
        if(CountBot.getInstance().getCount(UnitType.Protoss_Observer)>=maxObservers){
            cannotMake.add(UnitType.Protoss_Observer);
        }

        // Each pass picks the allowed type with the largest shortfall and then excludes it, so a
        // type with no idle producer gives way to the next-largest; the loop ends once a unit is
        // queued, once minerals fall short, or once every type is excluded.
        while(cannotMake.size()<unitProportions.keySet().size() && !trainedSomething && !wait){
            UnitType mostNeededType = null;
            double biggestProportionDifference = 0;

            for(UnitType unitType : unitProportions.keySet()){
                if(!cannotMake.contains(unitType)){
                    double currProportion = CountBot.getInstance().getArmyProportion(unitType);
                    double diff = unitProportions.get(unitType)-currProportion;
                    // The null check takes the first allowed type even when its shortfall is
                    // negative; e.g. target 0.4 against a current 0.5 gives -0.1, which still wins
                    // if nothing else is larger.
                    if(mostNeededType==null || diff>biggestProportionDifference){
                        mostNeededType = unitType;
                        biggestProportionDifference = diff;
                    }
                }
            }

            final UnitType unitToTrain = mostNeededType;
            // Only idle buildings able to make the type qualify; the first of them gets the order.
            List<Unit> trainers = MainBot.game.self().getUnits().stream().filter(unit -> unit.getType().isBuilding() && !unit.isTraining() && unit.canTrain(unitToTrain)).collect(Collectors.toList());
            if(trainers.size()>0){
                // If minerals fall short the loop ends without trying cheaper types, so minerals
                // are held for the most needed unit.
                if(MainBot.game.self().minerals()>=mostNeededType.mineralPrice()){
                    trainers.get(0).train(mostNeededType);
                    trainedSomething = true;
                    delay = trainDelay;
                }else{
                    wait = true; //We want to save up for this item
                }
            }
            // Marks the type as tried so the next pass moves on to another.
            cannotMake.add(mostNeededType);
        }
    }

    public String getCurrentBuildOrder(){
        // Lists compare element by element, and each race's safe and greedy orders differ in
        // order, so equality identifies the safe one.
        if(buildingsOrder.equals(safeBuildingsOrder)) return "Safe";
        else return "Greedy";
    }

    public UnitType nextBuilding(){
        holdProbeProduction = false; //Default to off before deciding if it should be turned on

        // More enemy units seen than own army units selects the safe order; a tie or fewer selects
        // greedy.
        if(EnemyBot.getInstance().units.size() > CountBot.getInstance().getTotalArmyCount()){
            buildingsOrder = new ArrayList<>(safeBuildingsOrder);
        }else{
            buildingsOrder = new ArrayList<>(greedyBuildingsOrder);
        }

        // Counts how many times each type has appeared so far while walking the order.
        HashMap<UnitType, Integer> countMap = new HashMap<>();
        for(UnitType type : buildingsOrder){
            countMap.put(type,0);
        }

        // This check comes before pylons and the build order, so a free geyser at an expansion
        // always takes priority.
        if(MapBot.getInstance().getBases().size()>1 && PlacementBot.getInstance().getPlacement(UnitType.Protoss_Assimilator) != null){ //If we have an expansion and a free geyser, get an assimilator
            return UnitType.Protoss_Assimilator;
        }
        if(PlacementBot.getInstance().getPlacement(UnitType.Protoss_Nexus) != null){ //If we have some spare unused nexuses that we might want to put down
            // Example: 16 controlled patches need at least 6 production buildings, since 6*2 = 12
            // >= 16 - 4.
            boolean reasonableProductionMade = CountBot.getInstance().getProductionBuildingCount()*mineralPatchesPerProductionBuilding >= MapBot.getInstance().countControlledMineralPatches() - (mineralPatchesPerProductionBuilding*2);
            boolean enoughUnits = CountBot.getInstance().getTotalArmyCount() > 4*MapBot.getInstance().getBases().size() || CountBot.getInstance().getTotalArmyCount() > EnemyBot.getInstance().units.size(); //TODO: Modify this, pretty sure its not the best value
            if(!MapBot.getInstance().contained && reasonableProductionMade && enoughUnits){ //If we have enough units defending our bases and enough buildings to handle the resources we have available to train units
                return UnitType.Protoss_Nexus;
            }
        }
        if(MainBot.game.self().supplyTotal()<400 && PlacementBot.getInstance().getPlacement(UnitType.Protoss_Pylon) != null){ //If we do not already have max supply, and we can build a pylon
            // supplyUsed is doubled, so this phase lasts up to 56 raw, i.e. 28 displayed supply.
            if(MainBot.game.self().supplyUsed()<=pylonTargetsEndSupply*2) { //Pylon phase of game
                for (int supply : pylonTargets.keySet()) { //Do we need to build a pylon?
                    // Example: at 30 raw supply (15 shown) key 15 qualifies, and with fewer than 2
                    // pylons one is requested; every qualifying key leads to the same return, so
                    // HashMap iteration order does not change the result.
                    if (supply * 2 <= MainBot.game.self().supplyUsed() && pylonTargets.get(supply) > CountBot.getInstance().getCount(UnitType.Protoss_Pylon)) {
                        if (MainBot.game.self().minerals() >= UnitType.Protoss_Pylon.mineralPrice()) { //Check that we can afford the pylon
                            return UnitType.Protoss_Pylon;
                        } else { //We want to build the pylon, but some probes might be producing
                            holdProbeProduction = true;
                            return null; //No point in trying to put anything else down
                        }
                    }
                }
            }else{ //If we are in later stages
                int supplyNeededPerProductionBuilding = 3;//TODO: Modify this value
                int pylonsBuilding = MainBot.game.self().getUnits().stream().filter(unit -> unit.getType() == UnitType.Protoss_Pylon && unit.isBeingConstructed()).collect(Collectors.toList()).size();
                int productionBuildings = CountBot.getInstance().getProductionBuildingCount();
                // Each total is halved with integer division before subtracting; e.g. total 60 and
                // used 50 give 30 - 25 = 5 displayed supply spare.
                double spareSupply = (MainBot.game.self().supplyTotal()/2)-(MainBot.game.self().supplyUsed()/2);
                // Each pylon under construction counts as 8 supply; continuing the example with
                // one pylon building and 5 production buildings, 5 + 8 = 13 < 3 * 5 = 15, so a
                // pylon is requested.
                boolean pylonsNeeded = spareSupply + (pylonsBuilding*8) < supplyNeededPerProductionBuilding * productionBuildings;
                if(pylonsNeeded){
                    return UnitType.Protoss_Pylon;
                }
            }
        }

        // The nth occurrence of a type is satisfied only when at least n of it exist, e.g. the
        // third Gateway entry needs three gateways.
        for(UnitType type : buildingsOrder){
            countMap.put(type,countMap.get(type)+1);
            if(CountBot.getInstance().getCount(type)>=countMap.get(type)){
                //If we have more than enough of the current building type, continue
                continue;
            }else{
                //We do not have enough of this current building type, so we want to build this
                if(MainBot.game.self().minerals() >= type.mineralPrice() && MainBot.game.self().gas() >= type.gasPrice() && PlacementBot.getInstance().getPlacement(type)!=null) {
                    //We can afford the current building that we want to place, and there is an open space to put it
                    return type;
                }else {
                    break;
                    //We do not have the resources to put the current building that we want on the map, so let the bot save up
                }
            }
        }
        return null; //We have enough of all the types of units up to this point, so we do not want to build anything
    }

    /**
     * Returns the first upgrade in upgradeOrder that is not at its maximum level and that some
     * building not already upgrading can start, or null.
     */
    public UpgradeType nextUpgrade(){
        List<Unit> buildings = MainBot.game.self().getUnits().stream().filter(unit -> unit.getType().isBuilding()).collect(Collectors.toList());
        for(UpgradeType type : upgradeOrder){
            // Fully researched upgrades are skipped so the walk moves on to the next.
            if(MainBot.game.self().getUpgradeLevel(type) == type.maxRepeats()){
                continue;
            }else{
                for(Unit unit : buildings){
                    // getUpgrade() returning None means the building is not already researching an
                    // upgrade.
                    if(MainBot.game.self().getUpgradeLevel(type) < type.maxRepeats() && unit.canUpgrade(type) && unit.getUpgrade()==UpgradeType.None) {
                        return type;
                    }
                }
                // When no building can start this upgrade, only Air_Weapons lets the walk
                // continue; any other blocked entry ends it with null.
                if(type==UpgradeType.Protoss_Air_Weapons){
                    continue;
                }else{
                    break;
                }
            }
        }
        return null;
    }

}
