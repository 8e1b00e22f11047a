// Stand-in for BWEM as JBWAPI ships it (bwem.BWEM): analyses the static map once, on initialize.
package bwem;

import bwapi.Game;

public class BWEM {
    private final Game game;
    private BWMap map;

    public BWEM(Game game) {
        this.game = game;
    }

    public void initialize() {
        map = new BWMap(game);
    }

    public BWMap getMap() {
        return map;
    }
}
