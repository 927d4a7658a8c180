/*
 * Shows a MenuList of options above the soft key labels and moves its wrapping selection on up and
 * down input, repainting each time; init must run before painting or navigating, since reset
 * clears the list to null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ListScreen extends SoftKeyScreen
{
	public void reset()
	{
		super.reset();
		list = null;
	}
	
	private MenuList list;
	protected final void init(BitmapFont f, String[] options,
			String left, String right)
	{
		list = new MenuList(options);
		list.setFont(f);
		setFont(f);
		setLabels(left, right);
	}

	protected void paint(Graphics g)
	{
		// drawList ignores x and y and starts at y 15 itself, so subtracting 30 from the height
		// leaves a 15-pixel band above and below the list.
		list.drawList(g, 0,15, getScreenWidth(),getScreenHeight()-30);
		drawSoftKeys(g);
	}
	
	protected final void onUp()
	{
		list.selectPrevious();
		repaintNow();
	}
	
	protected final void onDown()
	{
		list.selectNext();
		repaintNow();
	}
	
	public final int getSelected()
	{ return list.getSelected(); }
	
	public final String[] getItems()
	{ return list.getItems(); }
}
