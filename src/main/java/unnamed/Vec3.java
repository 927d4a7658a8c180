/*
 * A mutable integer 3D vector changed in place: set, copy, add, squared length, dot product and
 * rescaling. All arithmetic is int, so products wrap once the coordinates get large.
 */
package unnamed;

/**
 * Мелкий 3D-вектор из целых координат.
 */
public final class Vec3 {
    public int x;
    public int y;
    public int z;

    public Vec3() {
    }

    public Vec3(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void set(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void assign(Vec3 other) {
        x = other.x;
        y = other.y;
        z = other.z;
    }

    public final void add(int dx, int dy, int dz) {
        x += dx;
        y += dy;
        z += dz;
    }

    /**
     * A component above 46340 squares past the int range.
     */
    public final int lengthSquared() {
        return x * x + y * y + z * z;
    }

    /** Устанавливает длину (выравнивает вектор по фиксированной длине). */
    public final void setLength(int length) {
        // The vector is left as it is when its squared length already equals the target squared.
        // Otherwise it is scaled, and truncation toward zero can leave it slightly short: (3, 4,
        // 0) scaled to 10 gives about (6, 8, 0).
        int len2 = x * x + y * y + z * z;
        if (len2 == length * length) {
            return;
        }
        float k = Geometry.fastInverseSqrt(len2) * length;
        x = (int) (x * k);
        y = (int) (y * k);
        z = (int) (z * k);
    }

    /** Скалярное произведение. */
    public final int dot(Vec3 other) {
        return x * other.x + y * other.y + z * other.z;
    }

    public final String toString() {
        return new StringBuffer().append(x).append(" ").append(y).append(" ").append(z).toString();
    }
}
