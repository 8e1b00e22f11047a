// Stand-in for JBWAPI's bwapi.BWClient: instead of joining a running StarCraft, startGame plays one
// game of the stand-in world from the scenario file named by the system property "scenario".
package bwapi;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class BWClient {
    private final DefaultBWListener listener;
    private Game game;

    public BWClient(DefaultBWListener listener) {
        this.listener = listener;
    }

    public Game getGame() {
        return game;
    }

    public void startGame() {
        try {
            game = new Game(listener, Files.readAllLines(Path.of(System.getProperty("scenario", "stubs/scenarios/opening.txt"))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        game.play();
    }
}
