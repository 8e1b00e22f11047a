// Stand-in for JBWAPI's bwapi.WalkPosition: a walk tile of 8x8 pixels.
package bwapi;

public class WalkPosition extends Point {
    public WalkPosition(int x, int y) {
        super(x, y, 8);
    }

    @Override
    public String toString() {
        return "<" + x + "," + y + ">";
    }
}
