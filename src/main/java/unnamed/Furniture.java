/*
 * A movable placeable whose position comes from a Body it owns. Each update integrates the body,
 * lets it react to the house, cuts velocity to a quarter after a hit and counts the tick; getX and
 * getZ read the body's pose translation.
 */
package unnamed;

public abstract class Furniture extends Placeable {
    protected static final Matrix3D defaults = new Matrix3D();

    private int tickCount;
    private final Body mover = new Body(0, 0);


    protected final void resetBounds(int radius) {
        mover.setBounds(800, 1500);
    }

    protected final void turn(int angle) {
        mover.turn(angle);
    }

    protected final void accelerate(int amount) {
        mover.accelerate(amount);
    }

    protected final void applyDrag(int lift, float friction) {
        mover.applyDrag(132, 1.1F);
    }

    public void update(HouseView house) {
        mover.integrate();
        mover.update(getIndex(), house);
        if (mover.hasHit()) {
            Vec3 vel = mover.getVelocity();
            // Integer division truncates toward zero, so a component of 3 becomes 0 and -7 becomes
            // -1.
            vel.x /= 4;
            vel.y /= 4;
            vel.z /= 4;
        }
        tickCount += 1;
    }

    public final Body getMover() {
        return mover;
    }

    public final int getX() {
        return mover.getPose().tx;
    }

    public final int getZ() {
        return mover.getPose().tz;
    }
}
