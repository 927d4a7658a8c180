package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**The one and only current screen. */
public final class MainCanvas extends Canvas
{
	/** The single instance. */
	private static MainCanvas instance;
	/** Key state of this canvas. */
	private KeyState keys;
	/** Current Scene. */
	private Scene current;
	/** True when a scene is set.*/
	private boolean active = false;
	
	public MainCanvas (MIDlet main)
	{
		setFullScreenMode(true);
		// The static accessors use the latest constructed canvas, so it must exist before they are
		// called.
		instance = this;
		
		keys = new KeyState(this);
		
		// VIEW THE GAME
		Display.getDisplay(main).setCurrent(this);
	}
	
	/**Sets the current scene and shows it. */
	public final void setScene(Scene scene)
	{
		current = scene;
		// active gates all event forwarding, so no events reach a scene before one is set.
		active = scene != null;
		if (active) current.requestRepaint();
	}
	
	/** Stops showing the scene if it is the current one. */
	static void removeScene(Scene scene)
	{
		if (instance.current == scene)
		{
			instance.active = false;
			instance.current = null;
		}
	}
	
	static KeyState getKeys() { return instance.keys; }
	
	static int getScreenWidth() { return instance.getWidth(); }
	static int getScreenHeight() { return instance.getHeight(); }
	
	/**
	 * Only the current scene can trigger a repaint, so hidden scenes never draw.
	 */
	static void repaintIfCurrent(Scene sender)
	{
		if (instance.current == sender)
			instance.repaint();
	}
	
	static void serviceRepaintsIfCurrent(Scene sender)
	{
		if (instance.current == sender)
			instance.serviceRepaints();
	}
	
	protected final void paint(Graphics g)
	{
		if (active) current.paint(g);
	}
	
	protected final void keyPressed(int keyCode)
	{
		if (active) current.onKeyPressed(keyCode);
	}
	
	/**
	 * Repeats are ignored; held keys are tracked through KeyState.
	 */
	protected final void keyRepeated(int keyCode) { }
	
	protected final void keyReleased(int keyCode)
	{
		if (active)	current.onKeyReleased(keyCode);
	}
	
	protected final void pointerPressed(int x, int y)
	{
		if (active) current.onPointerPressed(x, y);
	}
	
	protected final void pointerReleased(int x, int y) { }
	
	protected final void pointerDragged(int x, int y)
	{
		if (active) current.onPointerDragged(x, y);
	}
}
