package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**Subclass this to get support for soft key labels.*/ 
public abstract class SoftKeyScreen extends Scene
{
	public void reset()
	{
		// After reset, a font must be set again before labels can be drawn.
		leftLabel = rightLabel = null;
		this.font = null;
	}
	
	/** Label of the left soft key. */
	private String leftLabel;
	/** Label of the right soft key. */
	private String rightLabel;
	/** Font for all the labels in this screen. */
	private BitmapFont font;
	
	/**Sets the font for the labels. */
	protected final void setFont(BitmapFont f) { this.font = f; }
	
	/** Sets labels for soft buttons. */
	protected final void setLabels(String left, String right)
	{
		this.leftLabel = left;
		this.rightLabel = right;
	}
	
	/** Draws soft key labels at the bottom of the screen. */
	protected final void drawSoftKeys(Graphics g)
	{
		final int w = getScreenWidth();
		final int h = getScreenHeight();
		if (leftLabel!=null) font.drawString(g, leftLabel, 2,h, Graphics.LEFT|Graphics.BOTTOM);
		if (rightLabel!=null) font.drawString(g, rightLabel, w-2,h, Graphics.RIGHT|Graphics.BOTTOM);
	}
	
	protected final void onKeyPressed(int keyCode)
	{
		KeyState state = getKeys();
		if (keyCode == state.keySoftLeft) onSelect();
		if (keyCode == state.keySoftRight) onBack();
		// Digits act like the direction keys; the checks are independent, not exclusive.
		if (keyCode == Canvas.KEY_NUM5 || keyCode == state.keyFire) onFire();
		if (keyCode == Canvas.KEY_NUM4 || keyCode == state.keyLeft) onLeft();
		if (keyCode == Canvas.KEY_NUM6 || keyCode == state.keyRight) onRight();
		if (keyCode == Canvas.KEY_NUM2 || keyCode == state.keyUp) onUp();
		if (keyCode == Canvas.KEY_NUM8 || keyCode == state.keyDown) onDown();
	}
	
	protected void onSelect() {}
	protected void onBack() {}
	protected void onFire() {}
	protected void onLeft() {}
	protected void onRight() {}
	protected void onUp() {}
	protected void onDown() {}
	
	/** Last pointer position in pixels.*/
	private int lastX = 0, lastY = 0;
	
	protected final void onPointerPressed(int x, int y)
	{
		lastX = x; lastY = y;
		
		// click soft key areas
		KeyState keys = getKeys();
		int w = getScreenWidth();
		int h = getScreenHeight();
		// The left soft key area is the bottom tenth of the screen from the left edge to w/3 (w/2
		// - w/6), inclusive.
		if (inRect(x,y,
				0,h-h/10,
				w/2-w/6,h))
			onKeyPressed(keys.keySoftLeft);

		// The right soft key area is the bottom tenth from 2w/3 to the right edge.
		if (inRect(x,y,
				w/2+w/6,h-h/10,
				w,h))
			onKeyPressed(keys.keySoftRight);
	}
	
	protected final void onPointerDragged(int x, int y)
	{
		int w = getScreenWidth();
		int h = getScreenHeight();
		// A drag fires a step after moving a seventh of the screen, and the origin resets then, so
		// a long drag fires repeated steps.
		if (Math.abs(lastX -x) > w/7)
		{
			if (lastX<x) onRight();
			if (lastX>x) onLeft();
			lastX = x;
		}

		if (Math.abs(lastY -y) > h/7)
		{
			if (lastY>y) onUp();
			if (lastY<y) onDown();
			lastY = y;
		}
	}
	
	private static boolean inRect(int x, int y, int l, int t, int r, int b)
	{
		return (x>=l&&x<=r&&y>=t&&y<=b);
	}
}
