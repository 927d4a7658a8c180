package unnamed;

/**
 * Key starts at Integer.MIN_VALUE, so a fresh entry holds no key until set or setKey.
 */
public final class PolyCacheEntry {
    private int key = Integer.MIN_VALUE;
    private Vec3 buffer = new Vec3();
    private Face polygon = null;
    private int x;
    private int y;

    final void set(int k, Face poly, int xc, int yc) {
        key = k;
        polygon = poly;
        x = xc;
        y = yc;
    }

    /**
     * The argument is ignored; the polygon is cleared whatever is passed.
     */
    public final void clear(Face poly) {
        polygon = null;
    }

    public final Face getPolygon() {
        return polygon;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void setKey(int k) {
        key = k;
    }

    public final int getKey() {
        return key;
    }

    public final Vec3 getBuffer() {
        return buffer;
    }

}
