/*
 * Orders units farthest first from the newest choke point, treating all as equal while no choke
 * point is known.
 */
import bwapi.Unit;

import java.util.Comparator;

class SortUnitsByFurthestDistanceFromChoke implements Comparator<Unit> {

    @Override
    public int compare(Unit a, Unit b) {
    	if(MapBot.getInstance().getNewestChokePointPosition() == null) return 0;
        return b.getDistance(MapBot.getInstance().getNewestChokePointPosition()) - a.getDistance(MapBot.getInstance().getNewestChokePointPosition());
    }

}
