package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Runs the game in MicroEmulator's Headless mode, one MIDlet per JVM: keys and pointer in, the
 * screen's pixels and the game's state out. The game's classes live in the emulator's class
 * loader, so its objects are read by reflection.
 */
final class Phone {
    /**
     * The arrow, fire and soft keys use these negative codes; digit keys are pressed by their
     * character codes, 48 to 57.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final int WIDTH = 176, HEIGHT = 220;
    /** What the game printed since start. */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    static void start() throws Exception {
        // Redirected before the MIDlet starts, so everything it prints ends up in out.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        Headless.main(new String[] {"com.pelnonor.Main"});
        // Waits up to 100 × 50 ms = 5 s for the first scene, then a little longer for it to
        // settle.
        for (int i = 0; i < 100 && scene() == null; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
    }

    /** Starts the MIDlet and a new game from its menu. */
    static void newGame() throws Exception {
        start();
        press(FIRE);
        Thread.sleep(1500);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** A short press, long enough for the game loop's tick to see it. */
    static void press(int key) throws InterruptedException {
        hold(key, 150);
    }

    static void hold(int key, int ms) throws InterruptedException {
        display().keyPressed(key);
        // The key stays down for ms, so the game loop sees it over several ticks; the pause after
        // release lets the game react before the next read.
        Thread.sleep(ms);
        display().keyReleased(key);
        Thread.sleep(200);
    }

    static int[] screen() throws InterruptedException {
        // Lets a frame be painted before the pixels are copied.
        Thread.sleep(100);
        BufferedImage image = (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay()
                .getDisplayImage()).getImage();
        // 176 × 220 ARGB ints, row by row: pixel (x, y) is at y * WIDTH + x.
        return image.getRGB(0, 0, WIDTH, HEIGHT, null, 0, WIDTH);
    }

    /** Rows of the screen holding a pixel of the colour (RGB). */
    static int firstRow(int[] pixels, int rgb) {
        for (int i = 0; i < pixels.length; i++) {
            // The mask drops alpha, so rgb is compared as plain 0xRRGGBB.
            if ((pixels[i] & 0xffffff) == rgb) {
                // Returns the row of the first match, e.g. index 400 gives row 2; -1 if no pixel
                // matches.
                return i / WIDTH;
            }
        }
        return -1;
    }

    /**
     * Counts over x0 <= x < x1 and y0 <= y < y1; the colour is compared without alpha, so 0 means
     * black.
     */
    static int count(int[] pixels, int x0, int y0, int x1, int y1, int rgb) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if ((pixels[y * WIDTH + x] & 0xffffff) == rgb) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Distinct full ARGB values in rows y0 <= y < y1.
     */
    static int colours(int[] pixels, int y0, int y1) {
        java.util.HashSet set = new java.util.HashSet();
        for (int i = y0 * WIDTH; i < y1 * WIDTH; i++) {
            set.add(Integer.valueOf(pixels[i]));
        }
        return set.size();
    }

    /** The scene MainCanvas shows, or null. */
    static Object scene() throws Exception {
        Object canvas = display().getCurrent();
        return canvas == null ? null : get(canvas, "current");
    }

    static Object get(Object o, String field) throws Exception {
        // Walks up the class chain, since the field may be declared in a superclass; setAccessible
        // reaches private fields.
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(field);
    }

    static Object call(Object o, String method) throws Exception {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // Only methods without parameters are found.
                Method m = c.getDeclaredMethod(method);
                m.setAccessible(true);
                return m.invoke(o);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(method);
    }

    static int getInt(Object o, String field) throws Exception {
        return ((Integer) get(o, field)).intValue();
    }

    /** The player's pose in the running game. */
    static Object pose() throws Exception {
        return call(call(get(scene(), "player"), "getMover"), "getPose");
    }

    static String sceneName() throws Exception {
        Object s = scene();
        return s == null ? null : s.getClass().getSimpleName();
    }

    /** From the main menu: moves the selection down n times and fires. */
    static void choose(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Pauses, puts the player at x, z turned by the angle (0 looks down -z, 90 down -x), resumes. */
    static void teleport(int x, int z, int angle) throws Exception {
        // Pauses first, so the game loop does not move the pose while it is rewritten.
        press(SOFT_RIGHT);
        Object pose = pose();
        call(pose, "setIdentity");
        // rotateY, tx and tz are reached with getMethod and getField, so they must be public.
        pose.getClass().getMethod("rotateY", int.class).invoke(pose, Integer.valueOf(angle));
        pose.getClass().getField("tx").setInt(pose, x);
        pose.getClass().getField("tz").setInt(pose, z);
        press(SOFT_LEFT);
        Thread.sleep(200);
    }

    static int poseInt(String field) throws Exception {
        Object pose = pose();
        return pose.getClass().getField(field).getInt(pose);
    }

    /** The room the player is in. */
    static int part() throws Exception {
        // Room index of the player, as returned by getIndex.
        return ((Integer) call(get(scene(), "player"), "getIndex")).intValue();
    }
}
