/*
 * Plays the start scenario and checks the first two printed lines and the ten overlay lines at the
 * very end of the output, which must come in exactly this order.
 */
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Job 1: the program starts, gets the game and draws the analytics overlay. */
class StartTest {

    @Test
    void startsAndDrawsTheOverlay() {
        List<String> out = Play.scenario("start.txt");
        assertEquals(List.of("Started", "got game"), out.subList(0, 2));
        // Read from the last ten lines, so any number of lines may come between the start and the
        // overlay.
        assertEquals(List.of(
                "screen Next building: null",
                "screen Build order: Greedy",
                "screen Army objective: GUARDCHOKE",
                "screen Army units: 0",
                "screen Probes: 4",
                "screen Enemy buildings seen: 0",
                "screen Enemy units seen: 0",
                "screen Contained: false",
                "screen Mineral patches: 4",
                "screen Production buildings: 0"), out.subList(out.size() - 10, out.size()));
    }
}
