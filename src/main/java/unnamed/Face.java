package unnamed;

/**
 * A polygon of a mesh: its normal (length 4096) and the depth that orders it on the renderer's
 * queue.
 */
public abstract class Face {
    public int normalX, normalY, normalZ;
    /** Depth the painter's queue sorts by; the face sets it in isVisible. */
    public int sortDepth;

    /**
     * Leaves the normal at zero.
     */
    protected Face() {
    }

    protected Face(Vertex a, Vertex b, Vertex c) {
        // A scratch vector; the face keeps only the three ints copied out of it.
        Vec3 normal = new Vec3();
        Geometry.computeNormal(normal, a.x, a.y, a.z, b.x, b.y, b.z, c.x, c.y, c.z);
        normalX = normal.x;
        normalY = normal.y;
        normalZ = normal.z;
    }

    /** Draws the projected face into the renderer's buffer. */
    public abstract void render(Renderer renderer, Texture texture);

    /** True when the projected face faces the camera and reaches into the rectangle. */
    public abstract boolean isVisible(int left, int top, int right, int bottom);
}
