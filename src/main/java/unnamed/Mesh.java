package unnamed;

/**
 * The vertices and faces of a model with its texture, and the textured triangle fill that faces
 * draw with.
 */
public final class Mesh {
    /** Largest screen span of the pieces that drawSubdivided hands to drawTriangle. */
    static final int PIECE = 45;
    /** Most halvings of drawSubdivided. */
    private static final int MAX_SPLITS = 10;

    private final Vertex[] vertices;
    private final Face[] faces;
    private Texture texture;
    /**
     * Bounds cover x and z only. An empty vertex array leaves each min at MAX_VALUE and each max
     * at MIN_VALUE.
     */
    private int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
    private int minZ = Integer.MAX_VALUE, maxZ = Integer.MIN_VALUE;

    public Mesh(Vertex[] vertices, Face[] faces) {
        this.vertices = vertices;
        this.faces = faces;
        for (int i = 0; i < vertices.length; i++) {
            Vertex v = vertices[i];
            minX = Math.min(minX, v.x);
            maxX = Math.max(maxX, v.x);
            minZ = Math.min(minZ, v.z);
            maxZ = Math.max(maxZ, v.z);
        }
    }

    public final Vertex[] getVertices() {
        return vertices;
    }

    public final Face[] getFaces() {
        return faces;
    }

    public final Texture getTexture() {
        return texture;
    }

    public final void setTexture(Texture texture) {
        this.texture = texture;
    }

    public final int getMinX() {
        return minX;
    }

    public final int getMaxX() {
        return maxX;
    }

    public final int getMinZ() {
        return minZ;
    }

    public final int getMaxZ() {
        return maxZ;
    }

    /** Moves the vertices through the matrix; screenX, screenY and depth then hold x, y, z. */
    public final void transform(Matrix3D m) {
        for (int i = 0; i < vertices.length; i++) {
            vertices[i].transform(m);
        }
    }

    /** Moves the vertices through the matrix and projects them onto the renderer's screen. */
    public final void transform(Renderer r, Matrix3D m) {
        for (int i = 0; i < vertices.length; i++) {
            vertices[i].transform(m);
            vertices[i].project(r);
        }
    }

    /** Draws the visible faces at once, in their own order, left and top being the corner. */
    public final void draw(Renderer r, int left, int top) {
        for (int i = 0; i < faces.length; i++) {
            // Right and bottom are the corner plus the buffer's size, so the test covers exactly
            // the buffer shifted by the corner.
            if (faces[i].isVisible(left, top, left + r.width, top + r.height)) {
                faces[i].render(r, texture);
            }
        }
    }

    /** Writes the animation's current frame mix into the vertices. */
    public final void applyAnimation(TrailBuffer animation) {
        animation.mix(vertices);
    }

    /**
     * Fills a textured triangle from the vertices' screen positions, u and v being 0..255 across
     * the texture; a tiled texture wraps, any other is clamped at its edges.
     */
    public static void drawTriangle(Renderer r, Texture tex, Vertex a, int ua, int va, Vertex b, int ub, int vb,
            Vertex c, int uc, int vc) {
        // Sorted top to bottom by handing the corners on in another order.
        if (b.screenY < a.screenY) {
            drawTriangle(r, tex, b, ub, vb, a, ua, va, c, uc, vc);
            return;
        }
        // After the first swap a is at or above b. This puts c below b, and the nested call may
        // swap a and b again.
        if (c.screenY < b.screenY) {
            drawTriangle(r, tex, a, ua, va, c, uc, vc, b, ub, vb);
            return;
        }
        int y0 = a.screenY, y1 = b.screenY, y2 = c.screenY;
        // The texture's width is a power of two. Its height is whatever the pixel count gives.
        int w = 1 << tex.shift;
        int h = tex.pixels.length >> tex.shift;
        // u and v in texels, 16.16 fixed point.
        long au = (long) ua * w << 8, av = (long) va * h << 8;
        long bu = (long) ub * w << 8, bv = (long) vb * h << 8;
        long cu = (long) uc * w << 8, cv = (long) vc * h << 8;
        // Rows are clipped to the buffer and row y2 itself is not drawn. Inside the loop y0 < y2
        // always holds, so neither divisor n below is ever zero.
        int to = Math.min(y2, r.height);
        for (int y = Math.max(y0, 0); y < to; y++) {
            // t counts from the top corner even when the loop starts clipped at row 0.
            int t = y - y0, n = y2 - y0;
            long x1 = edge(a.screenX, c.screenX, t, n);
            // The products are long because corners tens of thousands of pixels off screen would
            // overflow an int.
            long u1 = au + (cu - au) * t / n, v1 = av + (cv - av) * t / n;
            long x2, u2, v2;
            if (y < y1) {
                n = y1 - y0;
                x2 = edge(a.screenX, b.screenX, t, n);
                u2 = au + (bu - au) * t / n;
                v2 = av + (bv - av) * t / n;
            } else {
                t = y - y1;
                n = y2 - y1;
                x2 = edge(b.screenX, c.screenX, t, n);
                u2 = bu + (cu - bu) * t / n;
                v2 = bv + (cv - bv) * t / n;
            }
            // Spans run left to right, and the long edge a..c may lie on either side.
            if (x2 < x1) {
                span(r, tex, y, x2, u2, v2, x1, u1, v1);
            } else {
                span(r, tex, y, x1, u1, v1, x2, u2, v2);
            }
        }
    }

    /** x in 16.16 fixed point, t of n steps from one end of an edge to the other. */
    private static long edge(int from, int to, int t, int n) {
        // Shifting before the multiply keeps the fraction. For example, 0 to 10 at t 1 of 3 gives
        // 655360 / 3 = 218453, about 3.333.
        return ((long) from << 16) + ((long) (to - from) << 16) * t / n;
    }

    /** One row of a triangle: the pixels whose left edge lies in [x1, x2). */
    private static void span(Renderer r, Texture tex, int y, long x1, long u1, long v1, long x2, long u2, long v2) {
        // Rounding both ends up draws the pixels whose left edge lies in [x1, x2). With x = 2.5 on
        // a shared edge, one side ends after pixel 2 and the other starts at 3, so there is no
        // overlap and no gap.
        int from = (int) Math.max((x1 + 0xFFFF) >> 16, 0);
        int to = (int) Math.min((x2 + 0xFFFF) >> 16, r.width);
        // When from < to, x2 > x1 holds, so the divisions below never divide by zero.
        if (from >= to) {
            return;
        }
        // u is raised by 16 before dividing by a 16.16 width, so the step stays in 16.16.
        long du = ((u2 - u1) << 16) / (x2 - x1), dv = ((v2 - v1) << 16) / (x2 - x1);
        // skip is how far the first pixel's edge lies past x1, including columns cut off at 0.
        long skip = ((long) from << 16) - x1;
        int u = (int) (u1 + (du * skip >> 16)), v = (int) (v1 + (dv * skip >> 16));
        int stepU = (int) du, stepV = (int) dv;
        int shift = tex.shift, w = 1 << shift, h = tex.pixels.length >> shift;
        int[] src = tex.pixels, dst = r.pixels;
        for (int i = y * r.width + from, end = y * r.width + to; i < end; i++) {
            int tx = u >> 16, ty = v >> 16;
            if (tex.tiled) {
                // Masking wraps correctly only when both w and h are powers of two.
                tx &= w - 1;
                ty &= h - 1;
            } else {
                // Untiled textures repeat their edge texels beyond 0..w-1 and 0..h-1.
                tx = tx < 0 ? 0 : tx >= w ? w - 1 : tx;
                ty = ty < 0 ? 0 : ty >= h ? h - 1 : ty;
            }
            dst[i] = src[(ty << shift) + tx];
            u += stepU;
            v += stepV;
        }
    }

    /**
     * Draws a large triangle in pieces no wider or taller than about PIECE pixels, split evenly at
     * the middles of its edges in the view, so that the texture keeps its perspective.
     */
    public static void drawSubdivided(Renderer r, Texture tex, Vertex a, int ua, int va, Vertex b, int ub, int vb,
            Vertex c, int uc, int vc) {
        // The screen-space bounding span sets the depth of splitting.
        int spanX = Math.max(a.screenX, Math.max(b.screenX, c.screenX)) - Math.min(a.screenX, Math.min(b.screenX, c.screenX));
        int spanY = Math.max(a.screenY, Math.max(b.screenY, c.screenY)) - Math.min(a.screenY, Math.min(b.screenY, c.screenY));
        int span = Math.max(spanX, spanY);
        int splits = 0;
        // Each halving costs one level. For example, span 200 becomes 100, 50, 25, which is three
        // splits and 4^3 = 64 pieces. MAX_SPLITS caps the count at 4^10.
        for (; span > PIECE && splits < MAX_SPLITS; span >>= 1) {
            splits++;
        }
        subdivide(r, tex, a, ua, va, b, ub, vb, c, uc, vc, splits);
    }

    private static void subdivide(Renderer r, Texture tex, Vertex a, int ua, int va, Vertex b, int ub, int vb,
            Vertex c, int uc, int vc, int splits) {
        // A piece wholly beyond one edge of the buffer is dropped before it is split further.
        if ((a.screenX < 0 && b.screenX < 0 && c.screenX < 0) || (a.screenY < 0 && b.screenY < 0 && c.screenY < 0)
                || (a.screenX >= r.width && b.screenX >= r.width && c.screenX >= r.width)
                || (a.screenY >= r.height && b.screenY >= r.height && c.screenY >= r.height)) {
            return;
        }
        // drawTriangle reads only screen positions; depth matters only to halfway.
        if (splits == 0) {
            drawTriangle(r, tex, a, ua, va, b, ub, vb, c, uc, vc);
            return;
        }
        Vertex ab = halfway(r, a, b), bc = halfway(r, b, c), ca = halfway(r, c, a);
        // Texture coordinates are halved linearly. The perspective comes from the midpoint
        // vertices' positions.
        int uab = (ua + ub) >> 1, vab = (va + vb) >> 1;
        int ubc = (ub + uc) >> 1, vbc = (vb + vc) >> 1;
        int uca = (uc + ua) >> 1, vca = (vc + va) >> 1;
        splits--;
        // Three corner pieces and then the middle one, whose corners are the three midpoints.
        subdivide(r, tex, a, ua, va, ab, uab, vab, ca, uca, vca, splits);
        subdivide(r, tex, ab, uab, vab, b, ub, vb, bc, ubc, vbc, splits);
        subdivide(r, tex, ca, uca, vca, bc, ubc, vbc, c, uc, vc, splits);
        subdivide(r, tex, ab, uab, vab, bc, ubc, vbc, ca, uca, vca, splits);
    }

    /** The projection of the point halfway between two vertices in the view. */
    private static Vertex halfway(Renderer r, Vertex p, Vertex q) {
        Vertex m = new Vertex();
        // Vertex.project divides by width - depth (height - depth), and not at all behind the camera.
        int near = Math.min(p.depth, 0), far = Math.min(q.depth, 0);
        m.screenX = between(r.offsetX, p.screenX, q.screenX, r.width - near, r.width - far);
        m.screenY = between(r.offsetY, p.screenY, q.screenY, r.height - near, r.height - far);
        // The plain average of the depths is what the next level's split weighs by.
        m.depth = (p.depth + q.depth) >> 1;
        return m;
    }

    /** The middle of two screen positions, each weighed by the divisor that projected it. */
    private static int between(int centre, int a, int b, int wa, int wb) {
        // Each position is weighed by the divisor that projected it, undoing the divide. For
        // example, centre 50 with a 60 at 100 and b 40 at 300 gives 50 + (1000 - 3000) / 400 = 45,
        // rounded half up.
        return centre + (int) Math.floor(((double) (a - centre) * wa + (double) (b - centre) * wb) / (wa + wb) + 0.5);
    }
}
