package unnamed;

/** Blocks the way until activated; then it turns open about its mesh point, once. */
public final class Door extends WorldObject {
    /**
     * Shares the source's state, as Thing does.
     */
    public Door(WorldObject source) {
        super(source);
    }

    public final void activate() {
        // Turns only on the first activation; later calls leave the transform as it is.
        if (!activated) {
            transform.rotateY(90);
        }
        super.activate();
    }

    /**
     * An open door no longer blocks anything.
     */
    public final boolean hitTest(Vec3 position, int radius) {
        return !activated && super.hitTest(position, radius);
    }
}
