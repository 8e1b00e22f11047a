// Stand-in for JBWAPI's bwapi.Point: the value type behind Position, TilePosition and WalkPosition.
package bwapi;

public abstract class Point {
    public final int x;
    public final int y;
    /** Pixels per step of this kind of position: 1, 8 or 32. */
    final int scale;

    Point(int x, int y, int scale) {
        this.x = x;
        this.y = y;
        this.scale = scale;
    }

    public Position toPosition() {
        return new Position(x * scale, y * scale);
    }

    public TilePosition toTilePosition() {
        return new TilePosition(x * scale / 32, y * scale / 32);
    }

    public WalkPosition toWalkPosition() {
        return new WalkPosition(x * scale / 8, y * scale / 8);
    }

    double distance(Point p) {
        return Math.hypot(x - p.x, y - p.y);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((Point) o).x == x && ((Point) o).y == y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }
}
