// Stand-in for ASS's org.bk.ass.path.Position: a grid cell (here a walk tile).
package org.bk.ass.path;

public class Position {
    public final int x;
    public final int y;

    public Position(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
