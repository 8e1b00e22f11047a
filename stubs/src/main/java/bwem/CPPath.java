// Stand-in for BWEM's bwem.CPPath: the choke points crossed on the way between two areas.
package bwem;

import java.util.List;

public class CPPath {
    private final List<ChokePoint> chokePoints;

    CPPath(List<ChokePoint> chokePoints) {
        this.chokePoints = chokePoints;
    }

    public int size() {
        return chokePoints.size();
    }

    public ChokePoint get(int i) {
        return chokePoints.get(i);
    }
}
