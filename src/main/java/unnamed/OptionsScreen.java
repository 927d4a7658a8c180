/*
 * Offers two settings entries over the main menu's background: one toggles sound, the other
 * switches the display size. The screen reads both values from the game whenever it rebuilds the
 * entries, so the labels always reflect the game's current state.
 */
package unnamed;

import com.pelnonor.Main;

import javax.microedition.lcdui.Graphics;

/** Sound and display size, drawn over the main menu's background; back returns to that menu. */
public final class OptionsScreen extends ListScreen {
    private final Main game;
    private final MenuScreen menu;

    public OptionsScreen(Main g, MenuScreen menu) {
        game = g;
        this.menu = menu;
        Properties text = g.getGameText();
        // The two entries start empty; updateItems fills them from the game text and current
        // settings.
        init(g.getFont(), new String[2], text.get("SELECT"), text.get("BACK"));
        updateItems();
    }

    /** Writes the current values into the entries. */
    private void updateItems() {
        Properties text = game.getGameText();
        String[] items = getItems();
        items[0] = text.get(game.isSound() ? "SOUND_ON" : "SOUND_OFF");
        items[1] = text.get("DISPLAY_SIZE") + " " + game.getDisplaySize() + "%";
    }

    protected final void paint(Graphics g) {
        menu.drawBackground(g);
        super.paint(g);
    }

    protected final void onSelect() {
        // Selecting does the same as fire, so either input changes the highlighted setting.
        onFire();
    }

    protected final void onFire() {
        if (getSelected() == 0)
            game.setSound(!game.isSound());
        // Any display size other than 100 becomes 100, and 100 becomes 50.
        if (getSelected() == 1)
            game.setDisplaySize(game.getDisplaySize() == 100 ? 50 : 100);
        // Entries are rewritten before the repaint so that the new value is shown at once.
        updateItems();
        repaintNow();
    }

    protected final void onBack() {
        game.setScreen(menu);
    }
}
