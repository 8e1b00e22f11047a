// Stand-in for BWEM's bwem.Neutral: a neutral resource unit as the map analysis keeps it.
package bwem;

import bwapi.Position;
import bwapi.TilePosition;
import bwapi.Unit;

public abstract class Neutral {
    private final Unit unit;

    Neutral(Unit unit) {
        this.unit = unit;
    }

    public Unit getUnit() {
        return unit;
    }

    public Position getCenter() {
        return unit.getPosition();
    }

    public TilePosition getTopLeft() {
        return unit.getTilePosition();
    }
}
