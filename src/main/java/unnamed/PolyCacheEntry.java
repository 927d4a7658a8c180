/*
 * Stores one cached result: a height, the face it came from, its x and z, and a point vector. set
 * fills everything except the point in one call, and the point object is created once and handed
 * out by getPoint.
 */
package unnamed;

/**
 * Height starts at Integer.MIN_VALUE, so a fresh entry holds no height until set or setHeight.
 */
public final class PolyCacheEntry {
    private int height = Integer.MIN_VALUE;
    private Vec3 point = new Vec3();
    private Face polygon = null;
    private int x;
    private int z;

    final void set(int h, Face poly, int xc, int zc) {
        height = h;
        polygon = poly;
        x = xc;
        z = zc;
    }

    public final void clear(Face poly) {
        polygon = null;
    }

    public final Face getPolygon() {
        return polygon;
    }

    public final int getX() {
        return x;
    }

    public final int getZ() {
        return z;
    }

    public final void setHeight(int h) {
        height = h;
    }

    public final int getHeight() {
        return height;
    }

    public final Vec3 getPoint() {
        return point;
    }

}
