// Stand-in for ASS's org.bk.ass.path.PPMap: a passability grid, grid[x][y] true = passable. The
// array is kept, not copied, so changes to it show in later searches.
package org.bk.ass.path;

public class PPMap {
    private final boolean[][] grid;

    private PPMap(boolean[][] grid) {
        this.grid = grid;
    }

    public static PPMap fromBooleanArray(boolean[][] grid) {
        return new PPMap(grid);
    }

    /** Outside the grid is blocked. */
    boolean isWalkable(int x, int y) {
        return x >= 0 && y >= 0 && x < grid.length && y < grid[x].length && grid[x][y];
    }

    int getWidth() {
        return grid.length;
    }

    int getHeight() {
        return grid.length == 0 ? 0 : grid[0].length;
    }
}
