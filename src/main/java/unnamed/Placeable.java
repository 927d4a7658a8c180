/*
 * Base for drawable world objects: an index that stays -1 until set, plus the last seen x/z for
 * detecting movement.
 */
package unnamed;

public abstract class Placeable {
	private int lastX;
	private int lastZ;
	private int index = -1;

	public abstract void draw(Renderer renderer, int left, int top, int right, int bottom);

	public final int getIndex() {
		return this.index;
	}

	final void setIndex(int index) {
		this.index = index;
	}

	public abstract int getX();

	public abstract int getZ();

	/**
	 * True on a changed position or while unindexed, storing the new position.
	 */
	protected boolean hasMoved() {
		int x = this.getX();
		int z = this.getZ();
		if (this.lastX == x && this.lastZ == z && this.index != -1) {
			return false;
		}
		this.lastX = x;
		this.lastZ = z;
		return true;
	}
}
