package com.pelnonor;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.BitmapFont;
import unnamed.MainCanvas;
import unnamed.MenuScreen;
import unnamed.Properties;
import unnamed.Scene;

public class Main extends MIDlet {
    private MainCanvas display;
    private BitmapFont font;
    private Properties gameText;
    private boolean sound = true;
    private int displaySize = 100;

    private boolean started = false;

    /**
     * Runs the loading only once; a later resume after pauseApp returns at once so the font, text
     * and canvas are not rebuilt.
     */
    public void startApp() {
        if (started)
            return;
        started = true;

        // Any failure while loading is only printed, so display may stay null and a later
        // setScreen call would then fail.
        try {
            // Load font
            String fp = "/font.txt";
            Image fontImg = null;
            char[] fontChars = null;
            Properties pr = Properties.parse(fp);
            // The font description names its image under IMG and its glyph list under CHARS; the
            // glyph order must match the markers in the image.
            fontImg = Image.createImage(pr.get("IMG"));
            fontChars = pr.get("CHARS").toCharArray();
            font = new BitmapFont(fontImg, fontChars);

            gameText = Properties.parse("/ru.txt");

            // The canvas must exist before setScreen, since setScreen hands the scene straight to
            // it.
            display = new MainCanvas(this);
            setScreen(new MenuScreen(this));

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void setScreen(Scene screen) {  // <-- PUBLIC
        display.setScene(screen);
    }

    public BitmapFont getFont() {  // <-- PUBLIC
        return font;
    }

    public Properties getGameText() {  // <-- PUBLIC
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
