import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Test helper: plays a scenario through MainBot.main, as the README's start does, and returns what
 * the game printed, one line each. The bots' singletons are dropped first, so that one test class
 * can play several games.
 */
class Play {

    /**
     * The path is relative to the working directory, so tests must run from the project root.
     */
    static List<String> scenario(String resource) {
        return game(Path.of("src/test/resources", resource));
    }

    /**
     * Our main (units 0..13: a Nexus at [8,8], four probes, four patches, a geyser), a natural at
     * [23,8] and the enemy start at [84,84] on a 96x96 map, under the given players, then more lines.
     */
    static List<String> base(String players, String more) {
        // Ids follow the line order: 0 is the Nexus, 1..4 are the probes and 5..13 the resources.
        // Units in more are numbered from 14.
        return text("map 96 96\n" + players + "\n" + String.join("\n",
                "unit me Protoss_Nexus 8 8", "unit me Protoss_Probe 6 8", "unit me Protoss_Probe 6 9", "unit me Protoss_Probe 6 10", "unit me Protoss_Probe 6 11",
                "unit neutral Resource_Mineral_Field 2 6", "unit neutral Resource_Mineral_Field 2 8", "unit neutral Resource_Mineral_Field 2 10",
                "unit neutral Resource_Mineral_Field 2 12", "unit neutral Resource_Vespene_Geyser 8 2", "unit neutral Resource_Mineral_Field 30 8",
                "unit neutral Resource_Mineral_Field 30 10", "unit neutral Resource_Mineral_Field 90 84", "unit neutral Resource_Mineral_Field 90 86") + "\n" + more);
    }

    /** A scenario written in the test itself. */
    static List<String> text(String scenario) {
        try {
            Path file = Files.createTempFile("scenario", ".txt");
            Files.writeString(file, scenario);
            return game(file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static List<String> game(Path scenario) {
        try {
            // Each bot's static instance is cleared through reflection. A bot class with no field
            // named instance throws here and fails the test.
            for (Class<?> bot : List.of(CountBot.class, PlacementBot.class, ProbeBot.class, MacroBot.class, UnitBot.class, MapBot.class, EnemyBot.class, ShuttleReaverBot.class, ObserverBot.class)) {
                var instance = bot.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // These statics live outside the instances, so they are replaced as well, or counts and
        // plans would carry over between games.
        CountBot.countMap = new HashMap<>();
        PlacementBot.placements = new HashMap<>();
        // main takes no arguments and reaches the scenario through this property.
        System.setProperty("scenario", scenario.toString());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Everything the game prints goes to the buffer. The finally block restores System.out
        // even if the game throws.
        System.setOut(new PrintStream(printed, true));
        try {
            MainBot.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // split drops trailing empty strings, so the final newline leaves no empty last line.
        return Arrays.asList(printed.toString().split("\n"));
    }
}
