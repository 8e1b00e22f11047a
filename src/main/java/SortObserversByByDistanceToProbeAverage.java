/*
 * Orders observers nearest first to the miners' average position, captured once at comparator
 * creation.
 */
import bwapi.Position;

import java.util.Comparator;

class SortObserversByByDistanceToProbeAverage implements Comparator<Observer> {

    Position avg = ProbeBot.getInstance().getAverageMinerPosition();

    @Override
    public int compare(Observer a, Observer b) {
        return a.unit.getDistance(avg) - b.unit.getDistance(avg);
    }

}
