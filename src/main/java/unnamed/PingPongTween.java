package unnamed;

/**
 * Moves back and forth along path by one step per pose; each activate reverses the direction.
 */
public final class PingPongTween extends WorldObject {
    private Vec3 path;
    private int length, index = 0, direction = -1;

    public PingPongTween(WorldObject parent, Vec3 path, int length) {
        super(parent);
        this.path = path;
        this.length = length;
    }

    public final boolean isReady() {
        // True for a ONCE platform whose index has reached length.
        return once && index >= length;
    }

    public final void activate() {
        super.activate();
        direction = -direction;
    }

    @Override
    public final void applyPose(HouseView painter) {
        super.applyPose(painter);
        if (activated == false) return;
        int dx = path.x * direction;
        int dy = path.y * direction;
        int dz = path.z * direction;
        // Moves length steps each way while index stays inside 0..length; a step past either end
        // stops the motion and clears activated.
        if (index + direction >= 0 && index + direction <= length) {
            index += direction;
            transform.tx += dx;
            transform.ty += dy;
            transform.tz += dz;
            minX += dx;
            maxX += dx;
            minZ += dz;
            maxZ += dz;
        } else {
            activated = false;
        }
    }
}
