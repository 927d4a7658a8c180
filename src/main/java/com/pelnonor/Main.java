/*
 * Runs as the MIDlet entry point. The first startApp loads the bitmap font and the game text,
 * creates the single MainCanvas and shows the menu, and any later call returns at once. Screens
 * reach shared state through this object: they switch scenes with setScreen and read the font, the
 * text and the sound and display-size settings.
 */
package com.pelnonor;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.BitmapFont;
import unnamed.MainCanvas;
import unnamed.MenuScreen;
import unnamed.Properties;
import unnamed.Scene;

public class Main extends MIDlet {
    private MainCanvas canvas;
    private BitmapFont font;
    private Properties gameText;
    private boolean sound = true;
    private int displaySize = 100;

    /**
     * Set as soon as the first startApp begins, so a resume after pauseApp does not reload
     * resources or replace the canvas.
     */
    private boolean started = false;

    public void startApp() {
        if (started)
            return;
        started = true;

        // Any failure while loading is only printed, so canvas may stay null and a later
        // setScreen call would then fail.
        try {
            // Load font
            Properties pr = Properties.parse("/font.txt");
            // The font description gives the atlas image path under IMG and the glyph order under
            // CHARS.
            font = new BitmapFont(Image.createImage(pr.get("IMG")), pr.get("CHARS").toCharArray());

            gameText = Properties.parse("/ru.txt");

            canvas = new MainCanvas(this);
            setScreen(new MenuScreen(this));

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void setScreen(Scene screen) {
        canvas.setScene(screen);
    }

    public BitmapFont getFont() {
        return font;
    }

    public Properties getGameText() {
        return gameText;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean b) {
        sound = b;
    }

    public int getDisplaySize() {
        return displaySize;
    }

    public void setDisplaySize(int i) {
        displaySize = i;
    }
}
