// Stand-in for ASS's org.bk.ass.path.Result: a path's turning points, start and end included, and
// its length in cells; empty and infinite when there is no path.
package org.bk.ass.path;

import java.util.List;

public class Result {
    public final float length;
    public final List<Position> path;

    Result(float length, List<Position> path) {
        this.length = length;
        this.path = path;
    }
}
