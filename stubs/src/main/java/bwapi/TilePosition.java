// Stand-in for JBWAPI's bwapi.TilePosition: a build tile of 32x32 pixels.
package bwapi;

public class TilePosition extends Point {
    public TilePosition(int x, int y) {
        super(x, y, 32);
    }

    public double getDistance(TilePosition p) {
        return distance(p);
    }

    @Override
    public String toString() {
        return "[" + x + "," + y + "]";
    }
}
