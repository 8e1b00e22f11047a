// Stand-in for JBWAPI's bwapi.Game and for StarCraft itself: a plain world read from a scenario file
// (format in README.md). No pathing, no collisions, no combat damage, no enemy AI. It prints every
// accepted command and every event; map drawings are dropped, as there is no renderer.
package bwapi;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class Game {
    final DefaultBWListener listener;
    int width;
    int height;
    int frames;
    int frame;
    /** Static terrain, by build tile. */
    boolean[][] walkable;
    boolean[][] buildable;
    final List<Player> players = new ArrayList<>();
    final Player neutral = new Player(this, "neutral", Race.Random, 0, 0, null);
    final List<Unit> units = new ArrayList<>();
    int nextId;
    /** Units made during the bot's frame, announced when the world advances. */
    final List<Unit> created = new ArrayList<>();
    final List<String[]> events = new ArrayList<>();
    final List<String> screen = new ArrayList<>();
    /** The units standing on each tile, rebuilt when a unit has moved, appeared or gone. */
    List<Unit>[][] occupants;
    boolean occupantsStale = true;

    Game(DefaultBWListener listener, List<String> scenario) {
        this.listener = listener;
        for (String line : scenario) {
            String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
            switch (w[0]) {
                case "":
                    break;
                case "map":
                    width = Integer.parseInt(w[1]);
                    height = Integer.parseInt(w[2]);
                    walkable = new boolean[width][height];
                    buildable = new boolean[width][height];
                    fill(0, 0, width, height, true, true);
                    break;
                case "wall":
                case "ramp":
                    fill(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]), w[0].equals("ramp"), false);
                    break;
                case "frames":
                    frames = Integer.parseInt(w[1]);
                    break;
                case "player":
                    players.add(new Player(this, w[1], Race.valueOf(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]),
                            new TilePosition(Integer.parseInt(w[5]), Integer.parseInt(w[6]))));
                    break;
                case "unit":
                    Player owner = players.stream().filter(p -> p.name.equals(w[1])).findFirst().orElse(neutral);
                    UnitType type = UnitType.valueOf(w[2]);
                    create(type, owner, Integer.parseInt(w[3]) * 32 + type.tileWidth * 16, Integer.parseInt(w[4]) * 32 + type.tileHeight * 16,
                            w.length < 6 || !w[5].equals("incomplete"));
                    break;
                case "at":
                    events.add(w);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown scenario line: " + line);
            }
        }
        created.clear();
    }

    private void fill(int x0, int y0, int w, int h, boolean walk, boolean build) {
        for (int x = x0; x < x0 + w; x++) {
            for (int y = y0; y < y0 + h; y++) {
                walkable[x][y] = walk;
                buildable[x][y] = build;
            }
        }
    }

    /** Plays the game: the starting units, then every frame, then the last frame's screen text. */
    void play() {
        listener.onStart();
        for (Unit unit : new ArrayList<>(units)) {
            if (unit.player != self()) unit.visible = isVisible(unit.getPosition().toTilePosition());
            if (unit.player == self() || unit.player == neutral || unit.visible) fire("show", unit);
            if (unit.player == self() && unit.completed) fire("complete", unit);
        }
        for (frame = 0; frame < frames; frame++) {
            for (String[] event : events) {
                if (Integer.parseInt(event[1]) != frame) continue;
                Unit unit = units.stream().filter(u -> u.id == Integer.parseInt(event[3])).findFirst().orElseThrow();
                if (event[2].equals("destroy")) {
                    destroy(unit);
                } else {
                    unit.x = Integer.parseInt(event[4]) * 32 + unit.type.tileWidth * 16;
                    unit.y = Integer.parseInt(event[5]) * 32 + unit.type.tileHeight * 16;
                    changed();
                }
            }
            updateSight();
            screen.clear();
            listener.onFrame();
            for (Unit unit : new ArrayList<>(created)) {
                fire("create", unit);
                fire("show", unit);
            }
            created.clear();
            for (Unit unit : new ArrayList<>(units)) {
                unit.advance();
            }
            updateSight();
        }
        screen.forEach(text -> System.out.println("screen " + text));
    }

    void create(UnitType type, Player owner, double x, double y, boolean completed) {
        Unit unit = new Unit(this, nextId++, type, owner, x, y, completed);
        units.add(unit);
        created.add(unit);
        changed();
    }

    private void destroy(Unit unit) {
        units.remove(unit);
        if (unit.transport != null) unit.transport.loaded.remove(unit);
        unit.loaded.forEach(passenger -> passenger.transport = null);
        changed();
        fire("destroy", unit);
    }

    void fire(String event, Unit unit) {
        print(event + " " + unit);
        switch (event) {
            case "create": listener.onUnitCreate(unit); break;
            case "show": listener.onUnitShow(unit); break;
            case "complete": listener.onUnitComplete(unit); break;
            default: listener.onUnitDestroy(unit);
        }
    }

    void print(String text) {
        System.out.println(frame + " " + text);
    }

    void changed() {
        occupantsStale = true;
    }

    /** An enemy unit whose tile comes into sight is shown. */
    private void updateSight() {
        for (Unit unit : new ArrayList<>(units)) {
            if (unit.player == self() || unit.player == neutral) continue;
            boolean wasVisible = unit.visible;
            unit.visible = isVisible(unit.getPosition().toTilePosition());
            if (unit.visible && !wasVisible) fire("show", unit);
        }
    }

    /** A unit other than the two given whose footprint covers the tile, or null. */
    Unit occupant(int tx, int ty, Unit except, Unit alsoExcept) {
        if (occupantsStale) {
            occupants = new ArrayList[width][height];
            for (Unit unit : units) {
                if (unit.transport != null) continue;
                int left = (int) Math.floor((unit.x - unit.type.width / 2.0) / 32), right = (int) Math.floor((unit.x + unit.type.width / 2.0 - 1) / 32);
                int top = (int) Math.floor((unit.y - unit.type.height / 2.0) / 32), bottom = (int) Math.floor((unit.y + unit.type.height / 2.0 - 1) / 32);
                for (int x = Math.max(0, left); x <= Math.min(width - 1, right); x++) {
                    for (int y = Math.max(0, top); y <= Math.min(height - 1, bottom); y++) {
                        if (occupants[x][y] == null) occupants[x][y] = new ArrayList<>();
                        occupants[x][y].add(unit);
                    }
                }
            }
            occupantsStale = false;
        }
        if (occupants[tx][ty] == null) return null;
        return occupants[tx][ty].stream().filter(u -> u != except && u != alsoExcept).findFirst().orElse(null);
    }

    public Player self() {
        return players.get(0);
    }

    public List<Player> getPlayers() {
        return new ArrayList<>(players);
    }

    /** Our units, the neutral ones, and the enemy units in sight. */
    public List<Unit> getAllUnits() {
        return units.stream().filter(u -> u.player == self() || u.player == neutral || u.visible).collect(Collectors.toList());
    }

    public List<Unit> getUnitsInRadius(Position p, int radius) {
        return getAllUnits().stream().filter(u -> Math.hypot(u.x - p.x, u.y - p.y) <= radius).collect(Collectors.toList());
    }

    public List<Unit> getMinerals() {
        return units.stream().filter(u -> u.type.isMineralField()).collect(Collectors.toList());
    }

    public List<TilePosition> getStartLocations() {
        return players.stream().map(p -> p.startLocation).collect(Collectors.toList());
    }

    public int mapWidth() {
        return width;
    }

    public int mapHeight() {
        return height;
    }

    /** By walk tile; false off the map. */
    public boolean isWalkable(int wx, int wy) {
        // Each build tile answers for all 16 of its walk tiles, whereas BWAPI keeps walkability
        // per 8-pixel walk tile.
        return wx >= 0 && wy >= 0 && wx < width * 4 && wy < height * 4 && walkable[wx / 4][wy / 4];
    }

    public boolean isBuildable(int x, int y) {
        return x >= 0 && y >= 0 && x < width && y < height && buildable[x][y];
    }

    /** With includeBuildings, also false under any unit's footprint. */
    public boolean isBuildable(int x, int y, boolean includeBuildings) {
        return isBuildable(x, y) && !(includeBuildings && occupant(x, y, null, null) != null);
    }

    /** Within 256 pixels of a complete Pylon of ours, from the tile's centre. */
    public boolean hasPower(TilePosition tile) {
        return units.stream().anyMatch(u -> u.player == self() && u.type == UnitType.Protoss_Pylon && u.completed
                && Math.hypot(u.x - (tile.x * 32 + 16), u.y - (tile.y * 32 + 16)) <= 256);
    }

    /** The tile's centre is within 256 pixels of one of our units. */
    public boolean isVisible(TilePosition tile) {
        // Every unit of ours sees a fixed 256 pixels whatever its type, whereas BWAPI reports the
        // game's own vision, whose reach differs by unit type.
        return units.stream().anyMatch(u -> u.player == self() && Math.hypot(u.x - (tile.x * 32 + 16), u.y - (tile.y * 32 + 16)) <= 256);
    }

    /**
     * Does nothing here, unlike BWAPI, where the flag is turned on, as UserInput lets the bot read
     * the user's input.
     */
    public void enableFlag(Flag flag) {
    }

    /**
     * Keeps only the text and ignores x and y; play prints just the last frame's lines. BWAPI
     * draws each text at its screen position for the frame.
     */
    public void drawTextScreen(int x, int y, String text) {
        screen.add(text);
    }

    /**
     * Each map drawing method here draws nothing, unlike BWAPI, which draws the shape or text on
     * the map for the current frame.
     */
    public void drawTextMap(int x, int y, String text) {
    }

    public void drawTextMap(Position p, String text) {
    }

    public void drawCircleMap(int x, int y, int radius, Color color) {
    }

    public void drawCircleMap(Position p, int radius, Color color) {
    }

    public void drawCircleMap(Position p, int radius, Color color, boolean solid) {
    }

    public void drawBoxMap(int left, int top, int right, int bottom, Color color) {
    }

    public void drawLineMap(Position a, Position b, Color color) {
    }
}
