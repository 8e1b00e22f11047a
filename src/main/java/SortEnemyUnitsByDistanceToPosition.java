/*
 * Orders enemy units nearest first by distance from their stored position to a fixed position,
 * comparing doubles explicitly instead of subtracting.
 */
import bwapi.Position;

import java.util.Comparator;

class SortEnemyUnitsByDistanceToPosition implements Comparator<EnemyUnit> {

    Position position;

    public SortEnemyUnitsByDistanceToPosition(Position position) {
        this.position = position;
    }

    @Override
    public int compare(EnemyUnit a, EnemyUnit b) {
        if(a.position.getDistance(position) < b.position.getDistance(position)) return -1;
        if(a.position.getDistance(position) > b.position.getDistance(position)) return 1;
        return 0;
    }
}
