package unnamed;

/**
 * A 3D vertex with screen coordinates.
 *
 */
public final class Vertex {
    public int x, y, z, screenX, screenY, depth;

    /**
     * Constructor with coordinates.
     */
    public Vertex(int x, int y, int z) {
        set(x, y, z);
    }

    /**
     * Empty constructor.
     */
    public Vertex() {
    }

    /**
     * Sets the coordinates of the vertex.
     */
    public final void set(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Transforms the vertex using the given matrix.
     */
    public final void transform(Matrix3D m) {
        // Rotation entries are shifted down by 2 before the 4096 scale multiply; translation is
        // added unchanged.
        int m00 = m.m00>>2;
        int m01 = m.m01>>2;
        int m02 = m.m02>>2;
        int m03 = m.tx;
        int m10 = m.m10>>2;
        int m11 = m.m11>>2;
        int m12 = m.m12>>2;
        int m13 = m.ty;
        int m20 = m.m20>>2;
        int m21 = m.m21>>2;
        int m22 = m.m22>>2;
        int m23 = m.tz;
        screenX = (x*m00>>12) + (y*m01>>12) + (z*m02>>12) + m03;
        screenY = (x*m10>>12) + (y*m11>>12) + (z*m12>>12) + m13;
        depth = (x*m20>>12) + (y*m21>>12) + (z*m22>>12) + m23;
    }

    /**
     * Projects the vertex into screen space.
     */
    public final void project(Renderer painter) {
        // Positive depth gets no perspective divide, only the offset and a Y flip.
        if (depth > 0) {
            screenX += painter.offsetX;
            screenY = -screenY+painter.offsetY;
        } else {
            // Perspective scale width/(width - depth), e.g. depth -width halves screenX; Y is
            // flipped before offset.
            screenX = (screenX * painter.width / (-depth + painter.width)) + painter.offsetX;
            screenY = (-screenY * painter.height / (-depth + painter.height)) + painter.offsetY;
        }
    }
}
