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
        // toMap throws on a duplicate key, so two observers in one role fail here. A size of 3
        // then means every role is held.
        Map<ObserverAction, Observer> roles = ObserverBot.getInstance().observers.stream()
                .collect(Collectors.toMap(observer -> observer.action, observer -> observer));
        assertEquals(3, roles.size());

        // The army guards the choke, and so does its observer.
        assertEquals(new Position(560, 1248), roles.get(ObserverAction.SupportArmy).unit.getPosition());
        // The natural first, then the next expansion.
        assertTrue(out.indexOf("1 Protoss_Observer#14 move (800,304)") < out.indexOf("76 Protoss_Observer#14 move (2752,2736)"));
        assertEquals("Protoss_Observer#14", roles.get(ObserverAction.CheckBases).unit.toString());
        // The skirting observer must be within 400 pixels of the bunker's centre, (1328,1312).
        assertTrue(roles.get(ObserverAction.SkirtBase).unit.getDistance(new Position(1328, 1312)) < 400);
        // Its diagonal skirt point is 22 walk tiles from the bunker, as far as the straight ones.
        assertTrue(out.stream().anyMatch(line -> line.endsWith("Protoss_Observer#15 move (1200,1184)")), "diagonal skirt point");
    }

    @Test
    void fallsBackOutOfAnArmedEnemysReach() {
        // The shuttle near the marine makes its reach (128 + 72 pixels) unsafe.
        List<String> out = Play.base("player me Protoss 0 0 8 8\nplayer enemy Terran 0 0 84 84", "frames 2\nunit me Protoss_Observer 40 40\n"
                + "unit me Protoss_Observer 41 40\nunit me Protoss_Shuttle 40 41\nunit enemy Terran_Marine 44 40\n");
        assertTrue(out.contains("1 Protoss_Observer#14 move (1224,1288)"));
        // The marine's centre is (1424,1296). Its range of 128 plus a 72-pixel margin puts the
        // stop point 200 pixels away.
        assertEquals(200, new Position(1224, 1288).getDistance(new Position(44 * 32 + 16, 40 * 32 + 16)), 1);
    }
}
