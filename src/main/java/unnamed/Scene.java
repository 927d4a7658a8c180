package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Scene {

	// Calls -------------------------------------------

	/** Asks for this scene to be redrawn, if it is the current one. */
	protected final void requestRepaint () {
		MainCanvas.repaintIfCurrent(this);
	}

	/** Redraws this scene at once, if it is the current one. */
	protected final void repaintNow () {
		MainCanvas.repaintIfCurrent(this);
		MainCanvas.serviceRepaintsIfCurrent(this);
	}

	protected final void remove () {
		MainCanvas.removeScene(this);
	}

	protected abstract void paint (Graphics g);

	/**
	 * The input hooks do nothing by default. Subclasses override only the ones they need.
	 */
	protected void onKeyPressed (int keyCode) {
	}

	protected void onKeyReleased (int keyCode) {
	}

	protected void onPointerPressed (int x, int y) {
	}

	protected void onPointerReleased (int x, int y) {
	}

	protected void onPointerDragged (int x, int y) {
	}

	protected static KeyState getKeys () {
		return MainCanvas.getKeys();
	}

	protected static int getScreenWidth () {
		return MainCanvas.getScreenWidth();
	}

	protected static int getScreenHeight () {
		return MainCanvas.getScreenHeight();
	}

}
