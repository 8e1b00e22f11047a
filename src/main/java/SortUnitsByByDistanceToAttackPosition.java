/*
 * Orders army units nearest first by integer distance to the attack position given at
 * construction.
 */
import bwapi.Position;

import java.util.Comparator;

class SortUnitsByByDistanceToAttackPosition implements Comparator<ArmyUnit> {

    Position attackPosition;

    public SortUnitsByByDistanceToAttackPosition(Position attackPosition) {
        this.attackPosition = attackPosition;
    }

    @Override
    public int compare(ArmyUnit a, ArmyUnit b) {
        return a.unit.getDistance(attackPosition) - b.unit.getDistance(attackPosition);
    }

}
