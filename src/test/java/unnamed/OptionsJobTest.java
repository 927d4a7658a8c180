/*
 * Drives the options screen through the emulator with one MIDlet shared by four tests that JUnit
 * runs in name order, so each job starts where the previous one left the phone. The class setup
 * starts the MIDlet, keeps the main menu scene and opens the options with one DOWN and a FIRE.
 * Settings are read from the screen's item strings and, by reflection, from the game object. job4
 * depends on the display size that job2 leaves behind.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Issue: the options screen. Jobs in order on one MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OptionsJobTest {
    /**
     * Holds the main menu scene captured before leaving it, so job3 can check that going back
     * returns this very object.
     */
    static Object menu;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        menu = Phone.scene();
        Phone.choose(1);
    }

    /**
     * Reads the current scene's item labels by reflection on each call, so the result reflects
     * text that changed right after a key press.
     */
    static String item(int i) throws Exception {
        return ((String[]) Phone.call(Phone.scene(), "getItems"))[i];
    }

    @Test
    public void job1ShowsCurrentValues() throws Exception {
        assertEquals("OptionsScreen", Phone.sceneName());
        assertEquals("\u0417\u0432\u0443\u043a \u0432\u043a\u043b", item(0));
        assertEquals("\u042d\u043a\u0440\u0430\u043d 100%", item(1));
        int[] s = Phone.screen();
        assertTrue("background", Phone.colours(s, 0, Phone.HEIGHT) > 20);
        // job3 tracks the menu selection by the first row that holds this pure red.
        assertTrue(Phone.firstRow(s, 0xff0000) > 0);
        assertTrue("SELECT", Phone.count(s, 0, 200, 60, 220, 0xffffff) > 20);
        assertTrue("BACK", Phone.count(s, 116, 200, 176, 220, 0xffffff) > 20);
    }

    @Test
    public void job2FireChangesSettings() throws Exception {
        Object game = org.microemu.MIDletBridge.getCurrentMIDlet();
        int[] before = Phone.screen();
        Phone.press(Phone.FIRE);
        assertEquals(Boolean.FALSE, Phone.call(game, "isSound"));
        assertEquals("\u0417\u0432\u0443\u043a \u0432\u044b\u043a\u043b", item(0));
        assertFalse(java.util.Arrays.equals(before, Phone.screen()));
        Phone.press(Phone.DOWN);
        Phone.press(53);
        assertEquals(Integer.valueOf(50), Phone.call(game, "getDisplaySize"));
        assertEquals("\u042d\u043a\u0440\u0430\u043d 50%", item(1));
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(Integer.valueOf(100), Phone.call(game, "getDisplaySize"));
        // job4 expects the 50% view, and this FIRE is the only step after SOFT_LEFT put the size
        // back to 100.
        Phone.press(Phone.FIRE);
    }

    @Test
    public void job3BackToTheSameMenu() throws Exception {
        Phone.press(Phone.SOFT_RIGHT);
        assertSame(menu, Phone.scene());
        assertEquals(Integer.valueOf(1), Phone.call(menu, "getSelected"));
        int row = Phone.firstRow(Phone.screen(), 0xff0000);
        Phone.press(Phone.UP);
        assertTrue(Phone.firstRow(Phone.screen(), 0xff0000) < row);
    }

    @Test
    public void job4HalfSizeView() throws Exception {
        Phone.press(Phone.FIRE);
        Thread.sleep(1500);
        int[] s = Phone.screen();
        // 50%: an 88-pixel view, 66 black rows above and below
        assertEquals(176 * 66, Phone.count(s, 0, 0, 176, 66, 0));
        assertEquals(176 * 66, Phone.count(s, 0, 154, 176, 220, 0));
        assertTrue(Phone.colours(s, 66, 154) > 50);
    }
}
