// Stand-in for BWEM's bwem.Area: the walkable ground nearest one base by walking.
package bwem;

import java.util.ArrayList;
import java.util.List;

public class Area {
    final List<ChokePoint> chokePoints = new ArrayList<>();

    public List<ChokePoint> getChokePoints() {
        return chokePoints;
    }
}
