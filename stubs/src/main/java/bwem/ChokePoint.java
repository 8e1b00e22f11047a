// Stand-in for BWEM's bwem.ChokePoint: where two areas touch.
package bwem;

import bwapi.WalkPosition;

public class ChokePoint {
    private final WalkPosition center;

    ChokePoint(WalkPosition center) {
        this.center = center;
    }

    public WalkPosition getCenter() {
        return center;
    }
}
