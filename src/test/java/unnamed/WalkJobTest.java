/*
 * Plays one new game in the emulator through three tests run in name order. Each test continues
 * from the pose, room and pause state left by the one before. Movement is checked by reading the
 * player's pose matrix by reflection after holding keys for set times, so the results depend on
 * how many game ticks fit into each hold.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Issue: walking through the house, and pausing. Jobs in order on one game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WalkJobTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.newGame();
    }

    @Test
    public void job1WalkThroughDoorwaysToTheWall() throws Exception {
        // 300 ms forward must already move tz past -100, which proves that forward runs along -z.
        Phone.hold(Phone.UP, 300);
        assertTrue("forward is -z", Phone.poseInt("tz") < -100);
        int ahead = Phone.poseInt("tz");
        Phone.hold(56, 200); // key 8 walks back
        assertTrue(Phone.poseInt("tz") > ahead);
        // Four seconds forward carries the player through both doorways until the far wall stops
        // him.
        Phone.hold(Phone.UP, 4000);
        assertEquals("through two doorways", 2, Phone.part());
        int z = Phone.poseInt("tz");
        // The wall at -15000 plus the 800 player radius given in WalkTest puts him at about
        // -14200, inside this band.
        assertTrue("stopped by the far wall at -15000", z < -14000 && z > -14300);
        assertTrue("the house around him", Phone.colours(Phone.screen(), 22, 198) > 10);
    }

    @Test
    public void job2TurnTiltJumpAndStep() throws Exception {
        Phone.hold(52, 300); // key 4 turns left
        assertTrue(Phone.poseInt("m02") > 0);
        Phone.hold(49, 150); // key 1 tilts the view
        assertTrue(Phone.poseInt("m11") < 16384);
        Phone.display().keyPressed(48); // key 0 jumps
        int top = 0;
        // Samples ty every 50 ms for about a second while key 0 is held, keeping the highest value
        // as the jump's peak.
        for (int i = 0; i < 20; i++) {
            top = Math.max(top, Phone.poseInt("ty"));
            Thread.sleep(50);
        }
        Phone.display().keyReleased(48);
        assertTrue(top > 200);
        Thread.sleep(1000);
        assertEquals("back on the floor", 0, Phone.poseInt("ty"));
        // the low step in the far room: x -3000..-1000, z -12000..-10000, 300 high
        Phone.teleport(0, -11000, 90);
        // Facing -x from x 0, 800 ms of walking reaches the step's x range, where the player
        // stands 300 up.
        Phone.hold(Phone.UP, 800);
        assertTrue(Phone.poseInt("tx") < -1500);
        assertEquals(300, Phone.poseInt("ty"));
    }

    @Test
    public void job3PauseResumeAndMenu() throws Exception {
        Object game = Phone.scene();
        Phone.press(Phone.SOFT_RIGHT);
        int[] s = Phone.screen();
        // Row 120 from x 80 to 176 is 96 pixels, all black on the pause overlay, while row 121
        // must have fewer black ones.
        assertEquals("every third line dark", 96, Phone.count(s, 80, 120, 176, 121, 0));
        assertTrue(Phone.count(s, 80, 121, 176, 122, 0) < 96);
        assertTrue("CONTINUE", Phone.count(s, 0, 200, 80, 220, 0xffffff) > 20);
        assertTrue("MENU", Phone.count(s, 100, 200, 176, 220, 0xffffff) > 20);
        int x = Phone.poseInt("tx");
        Phone.hold(Phone.DOWN, 400);
        assertEquals("frozen", x, Phone.poseInt("tx"));
        Phone.press(Phone.SOFT_LEFT);
        Phone.hold(Phone.DOWN, 400);
        assertTrue("resumed", Phone.poseInt("tx") != x);
        // The first SOFT_RIGHT pauses again, and the second takes the MENU soft key to the main
        // menu.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals("MenuScreen", Phone.sceneName());
        Phone.press(Phone.FIRE);
        Thread.sleep(1500);
        // FIRE on the menu starts a new game: a different scene object, with the player back at x
        // 0 in room 0.
        assertNotSame(game, Phone.scene());
        assertEquals(0, Phone.poseInt("tx"));
        assertEquals(0, Phone.part());
    }
}
