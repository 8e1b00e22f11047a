// Stand-in for ASS's org.bk.ass.path.Jps: the shortest 8-direction path on a PPMap by A* (diagonal
// steps cost sqrt 2 and may not cut a blocked corner).
package org.bk.ass.path;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Runs plain A* that queues every cell, where the library's class runs jump point search, which
 * skips along straight runs.
 */
public class Jps {
    private static final int[][] DIRECTIONS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}};
    private static final double SQRT2 = Math.sqrt(2);
    private final PPMap map;

    public Jps(PPMap map) {
        this.map = map;
    }

    public Result findPath(Position start, Position end) {
        if (!map.isWalkable(start.x, start.y) || !map.isWalkable(end.x, end.y)) {
            return new Result(Float.POSITIVE_INFINITY, new ArrayList<>());
        }
        int width = map.getWidth(), height = map.getHeight();
        double[] cost = new double[width * height];
        Arrays.fill(cost, Double.POSITIVE_INFINITY);
        int[] previous = new int[width * height];
        boolean[] closed = new boolean[width * height];
        int startIndex = start.x * height + start.y, endIndex = end.x * height + end.y;
        cost[startIndex] = 0;
        PriorityQueue<double[]> open = new PriorityQueue<>((a, b) -> Double.compare(a[0], b[0]));
        open.add(new double[]{estimate(start.x, start.y, end), startIndex});
        while (!open.isEmpty()) {
            int index = (int) open.poll()[1];
            if (closed[index]) continue;
            closed[index] = true;
            if (index == endIndex) break;
            int x = index / height, y = index % height;
            for (int[] d : DIRECTIONS) {
                int nx = x + d[0], ny = y + d[1];
                boolean diagonal = d[0] != 0 && d[1] != 0;
                if (!map.isWalkable(nx, ny) || diagonal && (!map.isWalkable(nx, y) || !map.isWalkable(x, ny))) continue;
                int next = nx * height + ny;
                double nextCost = cost[index] + (diagonal ? SQRT2 : 1);
                if (nextCost < cost[next]) {
                    cost[next] = nextCost;
                    previous[next] = index;
                    open.add(new double[]{nextCost + estimate(nx, ny, end), next});
                }
            }
        }
        List<Position> path = new ArrayList<>();
        if (!closed[endIndex]) {
            return new Result(Float.POSITIVE_INFINITY, path);
        }
        // Walks back from the end, keeping the cells where the direction changes.
        int index = endIndex, lastDx = 0, lastDy = 0;
        path.add(end);
        while (index != startIndex) {
            int before = previous[index];
            int dx = index / height - before / height, dy = index % height - before % height;
            if (index != endIndex && (dx != lastDx || dy != lastDy)) {
                path.add(new Position(index / height, index % height));
            }
            lastDx = dx;
            lastDy = dy;
            index = before;
        }
        if (startIndex != endIndex) path.add(start);
        Collections.reverse(path);
        return new Result((float) cost[endIndex], path);
    }

    /** Octile distance: never more than the real cost. */
    private static double estimate(int x, int y, Position end) {
        int dx = Math.abs(x - end.x), dy = Math.abs(y - end.y);
        return Math.max(dx, dy) + (SQRT2 - 1) * Math.min(dx, dy);
    }
}
