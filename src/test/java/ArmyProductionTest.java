import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Job 6: MacroBot.trainUnits trains, from each idle building, the type furthest below its share. */
class ArmyProductionTest {

    @Test
    void trainsTheMostNeededTypes() {
        // Probe lines are dropped, so only army types are compared, in the order they were
        // trained.
        List<String> trained = Play.scenario("army-production.txt").stream()
                .filter(line -> line.contains(" train ") && !line.endsWith("Probe"))
                .map(line -> line.replaceAll(".* train Protoss_", ""))
                .collect(Collectors.toList());
        // Carrier and Dragoon have the largest shares; Reaver and Shuttle share the next.
        assertEquals(List.of("Carrier", "Dragoon"), trained.subList(0, 2));
        // Reaver and Shuttle may come third in either order, and nothing may follow the one that
        // does.
        assertTrue(List.of(List.of("Reaver"), List.of("Shuttle")).contains(trained.subList(2, trained.size())), trained.toString());
    }
}
