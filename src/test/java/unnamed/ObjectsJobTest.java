/*
 * Drives one game through its notes, a door opened by a taken thing, a moving platform and a
 * looping animation, with the tests run in name order. The player is moved by held keys and
 * `Phone.teleport`, and the test inspects game state through reflection: the scene's message, the
 * house's objects and the transforms. Each test relies on the state the previous one leaves
 * behind.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Issue: notes, things, doors and a moving platform in the level. Jobs in order on one game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ObjectsJobTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.newGame();
    }

    /** The level's object of that NAME, if it is still in the house. */
    static Object object(String name) throws Exception {
        // Searches every room's object list, skips any object whose class name contains
        // Controller, and returns the first whose name field matches; null means the object has
        // left the house.
        Object house = Phone.call(Phone.get(Phone.scene(), "world"), "getHouse");
        Object[] rooms = (Object[]) Phone.call(house, "getRooms");
        for (int i = 0; i < rooms.length; i++) {
            Vector objects = (Vector) Phone.call(rooms[i], "getObjects");
            for (int j = 0; j < objects.size(); j++) {
                Object o = objects.elementAt(j);
                if (o.getClass().getSimpleName().indexOf("Controller") == -1 && name.equals(Phone.get(o, "name"))) {
                    return o;
                }
            }
        }
        return null;
    }

    static Object message() throws Exception {
        return Phone.get(Phone.scene(), "message");
    }

    static String text() throws Exception {
        return Phone.get(message(), "lines").toString();
    }

    @Test
    public void job1Notes() throws Exception {
        // Walking backwards from the start reaches a note, which opens a message.
        Phone.hold(Phone.DOWN, 600); // the note behind the start
        assertNotNull(message());
        // More than 500 pixels of 0x222222 in the view are taken as the message box.
        assertTrue("box", Phone.count(Phone.screen(), 0, 22, 176, 198, 0x222222) > 500);
        int z = Phone.poseInt("tz");
        Phone.hold(50, 400); // keys 2 and 8 scroll
        // Key 2 scrolls to a negative offset and key 8 brings it back to zero.
        assertTrue(Phone.getInt(message(), "scrollOffset") < 0);
        Phone.hold(56, 400);
        assertEquals(0, Phone.getInt(message(), "scrollOffset"));
        // The player's tz is unchanged, so the scroll keys did not move the player.
        assertEquals("does not move", z, Phone.poseInt("tz"));
        Phone.press(53);
        assertNull(message());
        // PRESS: only while 5 is held
        Phone.teleport(800, 0, -90);
        Phone.hold(Phone.UP, 300);
        assertNull(message());
        // This note opens only once key 5 is held at it.
        Phone.hold(53, 300);
        assertNotNull(message());
        Phone.press(53);
        // ONCE: answers once and is gone
        Phone.teleport(1800, -12700, 0);
        Phone.hold(Phone.UP, 400);
        assertNotNull(message());
        Phone.press(53);
        // Once answered, PAPER is gone from the house, and walking away and back opens nothing.
        assertNull(object("PAPER"));
        Phone.hold(Phone.DOWN, 500);
        Phone.hold(Phone.UP, 500);
        assertNull(message());
    }

    @Test(timeout = 10000)
    public void job1WideLetterTakesALineOfItsOwn() throws Exception {
        Object font = Phone.get(Phone.scene(), "font");
        // With a width of 50, each letter is put on its own line; the timeout fails the test
        // instead of hanging if the layout never ends.
        Object note = Phone.scene().getClass().getClassLoader().loadClass("unnamed.ScrollText")
                .getConstructor(String.class, int.class, int.class, font.getClass()).newInstance("AB", 1, 50, font);
        assertEquals("[A, B]", Phone.get(note, "lines").toString());
    }

    @Test
    public void job2ThingOpensTheDoor() throws Exception {
        Phone.teleport(1800, -12000, -90);
        Phone.hold(Phone.UP, 600);
        // Walking into the closed door shows the ERRMSG text.
        assertTrue("ERRMSG", text().indexOf("\u0437\u0430\u043f\u0435\u0440\u0442\u0430") != -1);
        // The door stops the player before tx reaches 2200.
        assertTrue("stopped by the door", Phone.poseInt("tx") < 2200);
        Phone.press(53);
        Phone.teleport(1500, -4500, 0);
        Phone.hold(Phone.UP, 400);
        assertNotNull(message());
        Phone.press(53);
        // Taking the thing removes KEY from the house.
        assertNull("the thing is taken", object("KEY"));
        Object door = Phone.get(object("DOOR"), "transform");
        // m00 is recorded while the door is closed; Door.activate's rotation about y is expected
        // to change it.
        int closed = door.getClass().getField("m00").getInt(door);
        Phone.teleport(1800, -12000, -90);
        Phone.hold(Phone.UP, 600);
        assertTrue("MSG", text().indexOf("\u043e\u0442\u043a\u0440\u044b\u0442\u0430") != -1);
        assertTrue("turned open", door.getClass().getField("m00").getInt(door) != closed);
        Phone.press(53);
        Phone.hold(Phone.UP, 1500);
        // Walking on afterwards must bring the player into part 3, where another note opens.
        assertEquals("walked through", 3, Phone.part());
        assertNotNull("the note beyond the door", message());
        Phone.press(53);
    }

    @Test
    public void job3PlatformCarriesAndReturns() throws Exception {
        Object lift = Phone.get(object("LIFT"), "transform");
        Phone.teleport(-1500, -5000, 0);
        Thread.sleep(2500);
        // After 2.5 seconds on the lift, its tz has moved from -5000 to -7000, and the player
        // stands at ty 300 with tz past -6800, carried along.
        assertEquals(300, Phone.poseInt("ty"));
        assertEquals("travelled FRAMES steps", -7000, lift.getClass().getField("tz").getInt(lift));
        assertTrue("carried", Phone.poseInt("tz") < -6800);
        Phone.teleport(-1500, -5000, 0);
        Thread.sleep(2500);
        // Stepping on again brings the lift back to -5000.
        assertEquals("back", -5000, lift.getClass().getField("tz").getInt(lift));
    }

    @Test
    public void job4AnimationLoops() throws Exception {
        Phone.teleport(0, 0, 0);
        Object wave = Phone.call(Phone.get(object("CUBE"), "shape"), "getWave");
        int last = Phone.getInt(wave, "offset");
        boolean advanced = false, looped = false;
        // Thirty samples 60 ms apart: a rise shows the wave advancing, a drop shows it starting
        // over.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(60);
            int now = Phone.getInt(wave, "offset");
            advanced |= now > last;
            looped |= now < last;
            last = now;
        }
        assertTrue(advanced && looped);
    }
}
