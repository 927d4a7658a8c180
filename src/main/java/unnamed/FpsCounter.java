/*
 * Counts frames per wall-clock second in static state shared by every caller; tick is meant to run
 * once per frame and returns the count from the last window of at least one second.
 */
package unnamed;

public final class FpsCounter {
    private static long lastTimeMs;
    private static long elapsedMs = 0;
    private static int frames;
    private static int fps;

    public static int tick() {
        long now = System.currentTimeMillis();
        long delta = now - lastTimeMs;
        lastTimeMs = now;

        elapsedMs += delta;
        frames++;

        if (elapsedMs >= 1000) {
            fps = frames;
            frames = 0;
            elapsedMs = 0;
        }
        return fps;
    }
}
