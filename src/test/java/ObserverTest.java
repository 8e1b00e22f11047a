import bwapi.Position;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Job 13: of three observers one supports the army, one checks the expansions, one skirts enemy buildings. */
class ObserverTest {

    @Test
    void spreadsTheRoles() {
        List<String> out = Play.scenario("observers.txt");
        Map<ObserverAction, Observer> roles = ObserverBot.getInstance().observers.stream()
                .collect(Collectors.toMap(observer -> observer.action, observer -> observer));
        assertEquals(3, roles.size());

        // The army guards the choke, and so does its observer.
        assertEquals(new Position(560, 1248), roles.get(ObserverAction.SupportArmy).unit.getPosition());
        // The natural first, then the next expansion.
        assertTrue(out.indexOf("1 Protoss_Observer#14 move (800,304)") < out.indexOf("76 Protoss_Observer#14 move (2752,2736)"));
        assertEquals("Protoss_Observer#14", roles.get(ObserverAction.CheckBases).unit.toString());
        assertTrue(roles.get(ObserverAction.SkirtBase).unit.getDistance(new Position(1328, 1312)) < 400);
    }
}
