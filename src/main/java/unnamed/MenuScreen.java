/*
 * Shows the main menu over a background scaled to the screen, with items built from the
 * comma-separated MENU_ITEMS text. Item 0 releases the background and opens a game screen. Item 1
 * opens options and hands this menu to it, and item 2 ends the MIDlet.
 */
package unnamed;

import com.pelnonor.Main;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends ListScreen {
    private Main game;
    private Image background;

    public MenuScreen(Main g) {
        // If the background fails to load, init is skipped and the error is only printed.
        try {
            game = g;

            // Load and scale background
            background = Image.createImage("/background.png");
            background = BoxRenderer.scaleImage(background, getScreenWidth(), getScreenHeight());

            Properties text = g.getGameText();
            init(g.getFont(),
                    ScrollText.split(text.get("MENU_ITEMS"), ','),
                    text.get("SELECT"),
                    null);
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }

    public final void reset() {
        super.reset();
        background = null;
    }

    protected final void paint(Graphics g) {
        drawBackground(g);
        super.paint(g);
    }

    public final void drawBackground(Graphics g) {
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected final void onSelect() {
        onFire();
    }

    protected final void onFire() {
        int cursor = getSelected();

        if (cursor == 0) {
            reset();
            game.setScreen(new GameScreen(game));
        }
        if (cursor == 1)
            game.setScreen(new OptionsScreen(game, this));
        if (cursor == 2)
            game.notifyDestroyed();
    }
}
