/*
 * Keeps a wrapper for each completed observer of our own, removes it when its unit dies, and each
 * frame runs every wrapper before rebalancing roles.
 */
import bwapi.DefaultBWListener;
import bwapi.Unit;
import bwapi.UnitType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.stream.Collectors;

public class ObserverBot extends DefaultBWListener {
    private static ObserverBot instance = null;                              // "static reference to the object"
    ArrayList<Observer> observers = new ArrayList<>();

    static ObserverBot getInstance() {
        if (instance == null) {
            System.out.println("Creating ObserverBot");
            instance = new ObserverBot();
        }
        return instance;
    }

    private ObserverBot() {

    }

    @Override
    public void onFrame() {
       observers.forEach(Observer::onFrame);

       // After sorting, the first observer receives any missing role. A later rule in the same
       // frame can overwrite a role just given, and the overwritten role is assigned again on a
       // following frame.
       Collections.sort(observers, new SortObserversByByDistanceToProbeAverage());

       // Roles are called for by count: three or more observers call for a skirter, two or more
       // call for a base checker while expansion bases remain, and one or more call for a
       // supporter.
       if (observers.size() > 2 && observers.stream().filter(observer -> observer.action == ObserverAction.SkirtBase).collect(Collectors.toList()).size() == 0) {
           observers.get(0).action = ObserverAction.SkirtBase;
       }

       if (observers.size() > 1 && observers.stream().filter(observer -> observer.action == ObserverAction.CheckBases).collect(Collectors.toList()).size() == 0 && MapBot.getInstance().expansionBases.size() > 0) {
           observers.get(0).action = ObserverAction.CheckBases;
       }

       if (observers.size() > 0 && observers.stream().filter(observer -> observer.action == ObserverAction.SupportArmy).collect(Collectors.toList()).size() == 0) {
           observers.get(0).action = ObserverAction.SupportArmy;
       }
    }

    @Override
    public void onUnitComplete(Unit unit) {
        if (unit.getPlayer() == MainBot.game.self() && unit.getType() == UnitType.Protoss_Observer) {
            observers.add(new Observer(unit));
        }
    }

    @Override
    public void onUnitDestroy(Unit unit) {
        for (int i = 0; i < observers.size(); i++) {
            // Matches by unit reference to drop the destroyed observer's wrapper.
            if (observers.get(i).unit == unit) {
                observers.remove(i);
            }
        }
    }
}
