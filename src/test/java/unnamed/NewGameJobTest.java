/*
 * Starts a new game and, with the tests run in name order on that one game, checks the first frame
 * and the house it loaded. It then toggles the debug view, turns the camera and checks the printed
 * ray result.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Issue: new game, the level loads and the house is drawn in 3D. Jobs in order on one game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewGameJobTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.newGame();
    }

    @Test
    public void job1HouseDrawnBetweenBars() throws Exception {
        assertEquals("GameScreen", Phone.sceneName());
        int[] s = Phone.screen();
        // the 176-pixel view is centred: 22 black rows above and below
        assertEquals(176 * 22, Phone.count(s, 0, 0, 176, 22, 0));
        // The 176-pixel view on a 220-pixel screen leaves 22 black rows, 3872 pixels, at the top
        // and at the bottom.
        assertEquals(176 * 22, Phone.count(s, 0, 198, 176, 220, 0));
        assertTrue("textured", Phone.colours(s, 22, 198) > 100);
        int sky = 0;
        // Only the upper half of the view, rows 22 to 110, is searched; a pixel counts as sky when
        // its blue exceeds its red by more than 60.
        for (int i = 22 * 176; i < 110 * 176; i++) {
            int r = (s[i] >> 16) & 0xff, b = s[i] & 0xff;
            sky += b > r + 60 ? 1 : 0;
        }
        assertTrue("sky through the open room", sky > 200);
        assertTrue("HUD", Phone.count(s, 0, 22, 60, 90, 0xffffff) > 50);
        Object house = Phone.call(Phone.get(Phone.scene(), "world"), "getHouse");
        // The house's visited list must hold three rooms.
        assertEquals("start room and the two beyond it", 3, ((Vector) Phone.get(house, "visited")).size());
        String log = Phone.out.toString("UTF-8");
        assertTrue(log.contains("Mesh /house.bin (1/5)"));
        // The log must never mention HouseCreator.
        assertFalse("every doorway joins two rooms", log.contains("HouseCreator"));
    }

    @Test
    public void job2DebugViewToggles() throws Exception {
        // Pressing the same key twice must show and then remove the green debug outlines.
        Phone.press(35);
        assertTrue(Phone.count(Phone.screen(), 0, 22, 176, 198, 0x00ff00) > 20);
        Phone.press(35);
        assertEquals(0, Phone.count(Phone.screen(), 0, 22, 176, 198, 0x00ff00));
    }

    @Test
    public void job3LookingRoundRedraws() throws Exception {
        int[] before = Phone.screen();
        Phone.hold(Phone.LEFT, 500);
        int[] after = Phone.screen();
        int changed = 0;
        for (int i = 22 * 176; i < 198 * 176; i++) {
            changed += before[i] != after[i] ? 1 : 0;
        }
        // More than half of the view's 30976 pixels, that is 15488, must change after half a
        // second of turning.
        assertTrue(changed > 176 * 176 / 2);
        assertTrue(Phone.poseInt("m02") > 0);
    }

    @Test
    public void job4RayHitIsPrinted() throws Exception {
        Phone.press(-26);
        // The printed line must give the position at the origin and a col pair starting with 0.
        assertTrue(Phone.out.toString("UTF-8").matches("(?s).*pos \\(0\\.0,0\\.0,0\\.0\\)  col \\(0 \\d+\\).*"));
    }
}
