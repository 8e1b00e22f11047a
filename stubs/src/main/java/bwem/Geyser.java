// Stand-in for BWEM's bwem.Geyser: a vespene geyser of a base.
package bwem;

import bwapi.Unit;

public class Geyser extends Neutral {
    Geyser(Unit unit) {
        super(unit);
    }
}
