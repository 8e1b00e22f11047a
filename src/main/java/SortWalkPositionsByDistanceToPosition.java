/*
 * Orders walk positions nearest first by converting them to pixel positions, so getDropPosition
 * tries drop spots closest to the reaver first; ties compare as equal.
 */
import bwapi.Position;
import bwapi.WalkPosition;

import java.util.Comparator;

class SortWalkPositionsByDistanceToPosition implements Comparator<WalkPosition> {

    Position position;

    public SortWalkPositionsByDistanceToPosition(Position position) {
        this.position = position;
    }

    @Override
    public int compare(WalkPosition a, WalkPosition b) {
        if(a.toPosition().getDistance(position) < b.toPosition().getDistance(position)) return -1;
        if(a.toPosition().getDistance(position) > b.toPosition().getDistance(position)) return 1;
        return 0;
    }
}
