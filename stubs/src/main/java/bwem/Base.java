// Stand-in for BWEM's bwem.Base: a place for a resource depot, with the resources around it.
package bwem;

import bwapi.Position;
import bwapi.TilePosition;

import java.util.ArrayList;
import java.util.List;

public class Base {
    private final TilePosition location;
    private final Position center;
    final List<Mineral> minerals = new ArrayList<>();
    final List<Geyser> geysers = new ArrayList<>();
    Area area;

    Base(TilePosition location) {
        this.location = location;
        this.center = new Position(location.x * 32 + 64, location.y * 32 + 48);
    }

    /** The top-left tile of the depot's 4x3 footprint. */
    public TilePosition getLocation() {
        return location;
    }

    public Position getCenter() {
        return center;
    }

    public List<Mineral> getMinerals() {
        return minerals;
    }

    public List<Geyser> getGeysers() {
        return geysers;
    }

    public Area getArea() {
        return area;
    }
}
