package unnamed;

/** An item the player takes: once activated it leaves the house, whatever ONCE says. */
public final class Thing extends WorldObject {
    public Thing(WorldObject source) {
        super(source);
    }

    /**
     * Ready from the first activation on; nothing shown here clears it.
     */
    public final boolean isReady() {
        return activated;
    }
}
