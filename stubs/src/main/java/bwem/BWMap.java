// Stand-in for BWEM's bwem.BWMap: the analysis of the static map. Resources within 10 tiles of each
// other, chained, form a base; each walkable walk tile belongs to the area of the base nearest by
// walking; two touching areas share one choke point.
package bwem;

import bwapi.Game;
import bwapi.Position;
import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitType;
import bwapi.WalkPosition;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * BWEM splits the map into areas by altitude, so an area may hold no base or several and two areas
 * may share several choke points; this stub makes one area per base and at most one choke point
 * for each pair of areas.
 */
public class BWMap {
    private final List<Base> bases = new ArrayList<>();
    private final int walkWidth;
    private final int walkHeight;
    /** The index of the area of each walk tile, -1 where it has none. */
    private final int[] areaOf;
    private final Map<Long, ChokePoint> chokePoints = new HashMap<>();

    BWMap(Game game) {
        walkWidth = game.mapWidth() * 4;
        walkHeight = game.mapHeight() * 4;
        findBases(game);
        areaOf = new int[walkWidth * walkHeight];
        findAreas(game);
        findChokePoints();
    }

    private void findBases(Game game) {
        List<Unit> resources = new ArrayList<>(game.getMinerals());
        game.getAllUnits().stream().filter(u -> u.getType() == UnitType.Resource_Vespene_Geyser).forEach(resources::add);
        while (!resources.isEmpty()) {
            List<Unit> cluster = new ArrayList<>(List.of(resources.remove(0)));
            for (int i = 0; i < cluster.size(); i++) {
                Position p = cluster.get(i).getPosition();
                for (Unit other : new ArrayList<>(resources)) {
                    if (other.getPosition().getDistance(p) <= 10 * 32) {
                        cluster.add(other);
                        resources.remove(other);
                    }
                }
            }
            double meanX = cluster.stream().mapToInt(u -> u.getPosition().x).average().orElse(0) / 32;
            double meanY = cluster.stream().mapToInt(u -> u.getPosition().y).average().orElse(0) / 32;
            TilePosition location = null;
            for (TilePosition start : game.getStartLocations()) {
                if (Math.hypot(start.x + 2 - meanX, start.y + 1.5 - meanY) <= 12) location = start;
            }
            boolean atStart = location != null;
            for (int x = (int) meanX - 20; !atStart && x <= (int) meanX + 20; x++) {
                for (int y = (int) meanY - 20; y <= (int) meanY + 20; y++) {
                    if (depotFits(game, cluster, x, y) && (location == null
                            || Math.hypot(x + 2 - meanX, y + 1.5 - meanY) < Math.hypot(location.x + 2 - meanX, location.y + 1.5 - meanY))) {
                        location = new TilePosition(x, y);
                    }
                }
            }
            if (location == null) continue;
            Base base = new Base(location);
            for (Unit resource : cluster) {
                if (resource.getType().isMineralField()) base.minerals.add(new Mineral(resource));
                else base.geysers.add(new Geyser(resource));
            }
            bases.add(base);
        }
    }

    /** Every tile of the 4x3 footprint buildable, and at least 3 tiles from each resource. */
    private static boolean depotFits(Game game, List<Unit> resources, int x, int y) {
        for (int tx = x; tx < x + 4; tx++) {
            for (int ty = y; ty < y + 3; ty++) {
                if (!game.isBuildable(tx, ty)) return false;
            }
        }
        for (Unit resource : resources) {
            TilePosition r = resource.getTilePosition();
            int gap = Math.max(Math.max(r.x - (x + 4), x - (r.x + resource.getType().tileWidth())),
                    Math.max(r.y - (y + 3), y - (r.y + resource.getType().tileHeight())));
            if (gap < 3) return false;
        }
        return true;
    }

    /** One breadth-first search over walkable walk tiles from all base centres at once. */
    private void findAreas(Game game) {
        java.util.Arrays.fill(areaOf, -1);
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int i = 0; i < bases.size(); i++) {
            Base base = bases.get(i);
            base.area = new Area();
            WalkPosition w = base.getCenter().toWalkPosition();
            if (game.isWalkable(w.x, w.y) && areaOf[w.x + w.y * walkWidth] < 0) {
                areaOf[w.x + w.y * walkWidth] = i;
                queue.add(w.x + w.y * walkWidth);
            }
        }
        while (!queue.isEmpty()) {
            int tile = queue.poll();
            int x = tile % walkWidth, y = tile / walkWidth;
            int[][] neighbours = {{x + 1, y}, {x - 1, y}, {x, y + 1}, {x, y - 1}};
            for (int[] n : neighbours) {
                if (game.isWalkable(n[0], n[1]) && areaOf[n[0] + n[1] * walkWidth] < 0) {
                    areaOf[n[0] + n[1] * walkWidth] = areaOf[tile];
                    queue.add(n[0] + n[1] * walkWidth);
                }
            }
        }
    }

    /** Each choke point is centred on the border walk tile nearest the mean of the two areas' border. */
    private void findChokePoints() {
        Map<Long, List<Integer>> borders = new LinkedHashMap<>();
        for (int tile = 0; tile < areaOf.length; tile++) {
            int x = tile % walkWidth, y = tile / walkWidth;
            int[][] neighbours = {{x + 1, y}, {x - 1, y}, {x, y + 1}, {x, y - 1}};
            for (int[] n : neighbours) {
                if (areaOf[tile] < 0 || n[0] < 0 || n[1] < 0 || n[0] >= walkWidth || n[1] >= walkHeight) continue;
                int other = areaOf[n[0] + n[1] * walkWidth];
                if (other >= 0 && other != areaOf[tile]) {
                    borders.computeIfAbsent(key(areaOf[tile], other), k -> new ArrayList<>()).add(tile);
                    break;
                }
            }
        }
        borders.keySet().stream().sorted().forEach(key -> {
            List<Integer> border = borders.get(key);
            double meanX = border.stream().mapToInt(t -> t % walkWidth).average().orElse(0);
            double meanY = border.stream().mapToInt(t -> t / walkWidth).average().orElse(0);
            int best = border.get(0);
            for (int t : border) {
                if (Math.hypot(t % walkWidth - meanX, t / walkWidth - meanY) < Math.hypot(best % walkWidth - meanX, best / walkWidth - meanY)) best = t;
            }
            ChokePoint chokePoint = new ChokePoint(new WalkPosition(best % walkWidth, best / walkWidth));
            chokePoints.put(key, chokePoint);
            bases.get((int) (key >> 32)).area.chokePoints.add(chokePoint);
            bases.get((int) (key & 0xffffffffL)).area.chokePoints.add(chokePoint);
        });
    }

    private static long key(int a, int b) {
        return ((long) Math.min(a, b) << 32) | Math.max(a, b);
    }

    private int areaIndex(WalkPosition w) {
        if (w.x < 0 || w.y < 0 || w.x >= walkWidth || w.y >= walkHeight) return -1;
        return areaOf[w.x + w.y * walkWidth];
    }

    public List<Base> getBases() {
        return bases;
    }

    public Area getArea(WalkPosition w) {
        int index = areaIndex(w);
        return index < 0 ? null : bases.get(index).area;
    }

    /** The choke points crossed on the shortest chain of areas from a's area to b's. */
    public CPPath getPath(Position a, Position b) {
        // Searches for the fewest areas crossed, where BWEM picks the chain of choke points with
        // the least ground distance.
        int from = areaIndex(a.toWalkPosition()), to = areaIndex(b.toWalkPosition());
        List<ChokePoint> path = new ArrayList<>();
        if (from < 0 || to < 0 || from == to) return new CPPath(path);
        int[] previous = new int[bases.size()];
        java.util.Arrays.fill(previous, -1);
        previous[from] = from;
        ArrayDeque<Integer> queue = new ArrayDeque<>(List.of(from));
        while (!queue.isEmpty() && previous[to] < 0) {
            int area = queue.poll();
            for (int next = 0; next < bases.size(); next++) {
                if (previous[next] < 0 && chokePoints.containsKey(key(area, next))) {
                    previous[next] = area;
                    queue.add(next);
                }
            }
        }
        for (int area = to; previous[to] >= 0 && area != from; area = previous[area]) {
            path.add(0, chokePoints.get(key(area, previous[area])));
        }
        return new CPPath(path);
    }
}
