/*
 * Entry point that connects to the game through BWClient and forwards game events to the manager
 * singletons. onStart stores the Game in a static field that the managers read, so nothing may use
 * MainBot.game before it runs. Each frame calls every manager's onFrame in a fixed sequence, then
 * draws a status overlay and the ground range over each sieged tank.
 */
import bwapi.BWClient;
import bwapi.DefaultBWListener;
import bwapi.Flag;
import bwapi.Game;
import bwapi.Unit;
import bwapi.UnitType;

public class MainBot extends DefaultBWListener {
    BWClient bwClient;
    static Game game;

    @Override
    public void onStart(){
        System.out.println("Started");
        game = bwClient.getGame();
        System.out.println("got game");

        // Allows user input while the bot is playing.
        game.enableFlag(Flag.UserInput);
    }

    @Override
    public void onFrame() {
        CountBot.getInstance().onFrame();
        PlacementBot.getInstance().onFrame();
        ProbeBot.getInstance().onFrame();
        MacroBot.getInstance().onFrame();
        UnitBot.getInstance().onFrame();
        MapBot.getInstance().onFrame();
        EnemyBot.getInstance().onFrame();
        ShuttleReaverBot.getInstance().onFrame();
        ObserverBot.getInstance().onFrame();

        drawAnalytics();

        // Writes each sieged tank's ground weapon maximum range at its position.
        for(Unit unit : game.getAllUnits()){
            if(unit.getType()==UnitType.Terran_Siege_Tank_Siege_Mode){
                game.drawTextMap(unit.getPosition(),unit.getType().groundWeapon().maxRange()+"");
            }
        }
    }

    public void drawAnalytics(){
        // Calling nextBuilding here for display also redoes MacroBot's safe or greedy choice and
        // resets holdProbeProduction every frame.
        game.drawTextScreen(20,20,("Next building: "+MacroBot.getInstance().nextBuilding()).replace("Protoss_",""));
        game.drawTextScreen(20,30,"Build order: "+MacroBot.getInstance().getCurrentBuildOrder());
        game.drawTextScreen(20,40,"Army objective: "+UnitBot.getInstance().objective);
        game.drawTextScreen(20,50,"Army units: "+CountBot.getInstance().getTotalArmyCount());
        game.drawTextScreen(20,60,"Probes: "+CountBot.getInstance().getCount(UnitType.Protoss_Probe));
        game.drawTextScreen(20,70,"Enemy buildings seen: "+EnemyBot.getInstance().buildings.size());
        game.drawTextScreen(20,80,"Enemy units seen: "+EnemyBot.getInstance().units.size());
        game.drawTextScreen(20,90,"Contained: "+MapBot.getInstance().contained);
        game.drawTextScreen(20,100,"Mineral patches: "+MapBot.getInstance().countControlledMineralPatches());
        game.drawTextScreen(20,110,"Production buildings: "+CountBot.getInstance().getProductionBuildingCount());
    }

    void run(){
        // The client calls back into this listener for every game event.
        bwClient = new BWClient(this);
        bwClient.startGame();
    }

    @Override
    public void onUnitCreate(Unit unit){
        // Each event reaches only the managers listed in its handler; unit creation goes to
        // PlacementBot alone.
        PlacementBot.getInstance().onUnitCreate(unit);
    }

    @Override
    public void onUnitDestroy(Unit unit){
        ProbeBot.getInstance().onUnitDestroy(unit);
        UnitBot.getInstance().onUnitDestroy(unit);
        EnemyBot.getInstance().onUnitDestroy(unit);
        ShuttleReaverBot.getInstance().onUnitDestroy(unit);
        ObserverBot.getInstance().onUnitDestroy(unit);
    }

    public static void main(String[] args){
        new MainBot().run();
    }


    @Override
    public void onUnitComplete(Unit unit) {
        ProbeBot.getInstance().onUnitComplete(unit);
        UnitBot.getInstance().onUnitComplete(unit);
        ShuttleReaverBot.getInstance().onUnitComplete(unit);
        ObserverBot.getInstance().onUnitComplete(unit);
    }

    @Override
    public void onUnitShow(Unit unit) {
        EnemyBot.getInstance().onUnitShow(unit);
        MapBot.getInstance().onUnitShow(unit);
    }
}
