package unnamed;

/**
 * Физическое тело. Умеет падать, скользить по поверхностям,
 * хранит позу (матрица 3x4) и скорость.
 */
public final class Body {
    private Matrix3D pose;
    private Vec3 velocity;
    private int radiusA, radiusB;
    private boolean collided;

    private static Vec3 scratch = new Vec3();

    private PolyCacheEntry cursor = new PolyCacheEntry();
    private Face surface;
    private int lastX;
    private int lastZ;
    private boolean hit;

    public Body(int a, int b) {
        pose = new Matrix3D();
        velocity = new Vec3();
        hit = false;
        collided = false;
        velocity.set(0, 0, 0);
        pose.setIdentity();
        setBounds(a, b);
    }

    public final void setBounds(int a, int b) {
        radiusA = a;
        radiusB = b;
    }

    /**
     * Шаг коллизии: выталкивает тело из стен, затем ищет опорную поверхность
     * и переносит тело вместе с ней.
     */
    public final void update(int part, HouseView view) {
        // Collision is tested at a point raised by radiusB, and that offset is removed when the
        // result is written back.
        scratch.set(pose.tx, pose.ty + radiusB, pose.tz);
        collided = view.collide(part, scratch, radiusA);
        if (collided) {
            pose.tx = scratch.x;
            pose.ty = scratch.y - radiusB;
            pose.tz = scratch.z;
        }

        // The surface probe uses the same raised point, with the height seeded from the current
        // one.
        cursor.getPoint().set(pose.tx, pose.ty + radiusB, pose.tz);
        cursor.setHeight(pose.ty);
        cursor.clear(null);
        view.applyEffect(part, cursor);

        Face polygon = cursor.getPolygon();
        hit = polygon != null;
        if (hit) {
            pose.ty = cursor.getHeight();
            // The body is carried only while it stays on the same polygon as last step. The first
            // contact only records the reference point without moving the body.
            if (surface == polygon) {
                int dx = cursor.getX() - lastX;
                int dz = cursor.getZ() - lastZ;
                pose.tx += dx;
                pose.tz += dz;
            }
            lastX = cursor.getX();
            lastZ = cursor.getZ();
        }
        // This becomes null when there is no hit, so the next contact restarts the reference.
        surface = polygon;
    }

    /** Разгоняет тело вдоль направления позы, пока оно стоит на поверхности. */
    public final void accelerate(int amount) {
        if (hit) {
            // m02 and m22 are scaled back by >> 14 (1/16384). The push is applied only while on a
            // surface.
            velocity.x += pose.m02 * amount >> 14;
            velocity.z += pose.m22 * amount >> 14;
        }
    }

    public final void turn(int angle) {
        pose.rotateY(angle);
    }

    /** Демпфирование скоростей + ограничение длины. */
    public final void applyDrag(int lift, float friction) {
        if (hit) {
            // Velocity y grows by lift before damping, and only while on a surface.
            velocity.y += lift;
            velocity.x = (int) (velocity.x * friction);
            velocity.y = (int) (velocity.y * friction);
            velocity.z = (int) (velocity.z * friction);
            // Speed is capped at 0.454 * radiusA here and the step at 0.8 * radiusA in integrate.
            // For example, radiusA 100 gives caps of 45 and 80.
            int maxLen = (int) (radiusA * 0.454f);
            if (velocity.lengthSquared() > maxLen * maxLen) {
                velocity.setLength(maxLen);
            }
        }
    }

    /** Интегрирует скорость, прибавляя ее к позиции (с ограничением). */
    public final void integrate() {
        scratch.assign(velocity);
        // Only the applied step is clamped. The stored velocity stays unchanged.
        int maxLen = (int) (radiusA * 0.8f);
        if (scratch.lengthSquared() > maxLen * maxLen) {
            scratch.setLength(maxLen);
        }
        pose.tx += scratch.x;
        pose.ty += scratch.y;
        pose.tz += scratch.z;
    }

    public final Matrix3D getPose() {
        return pose;
    }

    public final int getRadiusA() {
        return radiusA;
    }

    public final int getRadiusB() {
        return radiusB;
    }

    public final Vec3 getVelocity() {
        return velocity;
    }

    public final boolean hasHit() {
        return hit;
    }
}
