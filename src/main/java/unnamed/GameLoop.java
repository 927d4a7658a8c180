/*
 * Base for a scene that drives its own frame thread. start launches a thread that keeps calling
 * tick while running is set, and stop clears that flag so the loop ends after its current frame.
 * Key presses and releases are passed on to the scene's key state, and the last pressed key is
 * kept in currentKey.
 */
package unnamed;

import com.pelnonor.Main;

public abstract class GameLoop extends Scene implements Runnable {
    protected final Main game;
    protected final BitmapFont font;
    protected KeyState keyListener;
    private Thread thread;
    private boolean running;
    protected final int panelWidth;
    protected final int panelHeight;

    protected int currentKey;

    public GameLoop(Main game) {
        this.game = game;
        this.font = game.getFont();
        this.keyListener = this.getKeys();
        this.panelWidth = this.getScreenWidth();
        this.panelHeight = this.getScreenHeight();
    }

    /**
     * currentKey keeps the last pressed key code and is reset to 0 on any release.
     */
    protected void onKeyPressed(int keyCode) {
        this.currentKey = keyCode;
        this.keyListener.pressKey(this.currentKey);
    }

    protected final void onKeyReleased(int keyCode) {
        this.currentKey = 0;
        this.keyListener.releaseKey(keyCode);
    }

    // Calls tick() about every 50 ms; an exception in one frame does not stop the loop.
    @Override
    public void run() {
        while (this.running) {
            try {
                long startTime = System.currentTimeMillis();
                this.tick();
                // The sleep fills out a 50 ms frame with a 3 ms floor. A 20 ms tick sleeps 30 ms;
                // a 49 ms tick would sleep 1 ms but is raised to 3; an 80 ms tick also gets 3, so
                // frames never run back to back.
                long sleepTime = 50L - (System.currentTimeMillis() - startTime);
                if (sleepTime < 3L) {
                    sleepTime = 3L;
                }
                Thread.sleep(sleepTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected abstract void tick();

    protected final void start() {
        // The guard keeps a second call from starting another thread on the same loop.
        if (this.running) {
            return;
        }
        this.running = true;
        this.thread = new Thread(this);
        this.thread.start();
    }

    protected final void stop() {
        if (!this.running) {
            return;
        }
        this.running = false;
        this.thread = null;
    }
}
