// Stand-in for BWEM's bwem.Mineral: a mineral field of a base.
package bwem;

import bwapi.Unit;

public class Mineral extends Neutral {
    Mineral(Unit unit) {
        super(unit);
    }
}
