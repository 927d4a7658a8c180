package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Scene {

	// Calls -------------------------------------------

	protected final void show () {
		// Both show and hide hand this scene to MainCanvas.setScene.
		MainCanvas.setScene(this);
	}

	protected final void hide () {
		MainCanvas.setScene(this);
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

	protected static KeyState getCurrent () {
		return MainCanvas.getCurrent();
	}

	protected static int getScreenWidth () {
		return MainCanvas.getScreenWidth();
	}

	protected static int getScreenHeight () {
		return MainCanvas.getScreenHeight();
	}

}
