package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Issue: the game starts to its main menu. The jobs run in order on one MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void job1StartShowsMenu() throws Exception {
        assertEquals("MenuScreen", Phone.sceneName());
        int[] s = Phone.screen();
        // More than 20 colours down the screen show the background was drawn.
        assertTrue("background", Phone.colours(s, 0, Phone.HEIGHT) > 20);
        // three white lines of text round the centre, a red box round the first
        assertTrue(Phone.count(s, 0, 60, 176, 160, 0xffffff) > 100);
        // The top row of the red selection box sits by the first entry.
        int box = Phone.firstRow(s, 0xff0000);
        assertTrue(box > 60 && box < 110);
        assertTrue("SELECT label", Phone.count(s, 0, 200, 60, 220, 0xffffff) > 20);
    }

    @Test
    public void job2NavigationWrapsAndRedraws() throws Exception {
        int first = Phone.firstRow(Phone.screen(), 0xff0000);
        Phone.press(Phone.DOWN);
        int second = Phone.firstRow(Phone.screen(), 0xff0000);
        assertTrue(second > first);
        // Key codes are character codes: 56 is '8' and 50 is '2', and they move like DOWN and UP.
        Phone.press(56); // key 8
        int third = Phone.firstRow(Phone.screen(), 0xff0000);
        assertTrue(third > second);
        Phone.press(Phone.DOWN);
        assertEquals("wraps to the first", first, Phone.firstRow(Phone.screen(), 0xff0000));
        Phone.press(50); // key 2
        assertEquals("wraps to the last", third, Phone.firstRow(Phone.screen(), 0xff0000));
        // a drag up by more than a seventh of the screen moves the box up
        Phone.display().pointerPressed(88, 150);
        Phone.display().pointerDragged(88, 150 - 40);
        assertEquals(second, Phone.firstRow(Phone.screen(), 0xff0000));
        Phone.press(Phone.UP);
        assertEquals(first, Phone.firstRow(Phone.screen(), 0xff0000));
    }

    @Test
    public void job2TapOnLeftSoftKeySelects() throws Exception {
        Phone.press(Phone.DOWN);
        // A tap on the SELECT label in the bottom-left corner chooses the second entry.
        Phone.display().pointerPressed(10, 215);
        // The tap's effect shows only after a pause.
        Thread.sleep(300);
        assertEquals("OptionsScreen", Phone.sceneName());
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals("MenuScreen", Phone.sceneName());
        // Returns to the first entry for the next job.
        Phone.press(Phone.UP);
    }

    @Test
    public void job3ExitEndsTheMidlet() throws Exception {
        Object game = org.microemu.MIDletBridge.getCurrentMIDlet();
        Phone.press(Phone.UP);
        // UP from the first entry wraps to the third; 53 is '5'.
        Phone.press(53); // key 5 on the third entry
        Thread.sleep(500);
        // A different or absent MIDlet shows that the old one ended.
        assertNotSame(game, org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
