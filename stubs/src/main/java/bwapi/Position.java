// Stand-in for JBWAPI's bwapi.Position: a point in pixels.
package bwapi;

public class Position extends Point {
    public Position(int x, int y) {
        super(x, y, 1);
    }

    public double getDistance(Position p) {
        return distance(p);
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
