/*
 * Orders units nearest first to the starting base centre, which is read on every comparison.
 */
import bwapi.Unit;

import java.util.Comparator;

class SortUnitsByDistanceToBase implements Comparator<Unit> {

    @Override
    public int compare(Unit a, Unit b) {
        return a.getDistance(MapBot.getInstance().startingBase.getCenter()) - b.getDistance(MapBot.getInstance().startingBase.getCenter());
    }

}
