/*
 * Represents a textured triangle whose corners carry byte texture coordinates, read as 0..255 by
 * masking. isVisible also stores the average depth in sortDepth, and it rejects faces that are
 * behind the viewer, back-facing or fully outside the clip rectangle. render draws the triangle
 * directly, or through subdivision when a tiled texture spans more than Mesh.PIECE pixels on
 * either axis.
 */
package unnamed;

public final class Triangle extends Face {
    public final Vertex vertexA, vertexB, vertexC;
    public final byte uA, vA;
    public final byte uB, vB;
    public final byte uC, vC;

    public Triangle(Vertex a, byte u1, byte v1, Vertex b, byte u2, byte v2, Vertex c, byte u3, byte v3) {
        super(a, b, c);
        this.vertexA = a;
        this.vertexB = b;
        this.vertexC = c;
        this.uA = u1;
        this.vA = v1;
        this.uB = u2;
        this.vB = v2;
        this.uC = u3;
        this.vC = v3;
    }

    /**
     * Returns max minus min of three values; for 10, 40 and 25 it gives 30.
     */
    private static int spanOf(int a, int b, int c) {
        int min = a, max = a;
        if (b < min)
            min = b;
        if (b > max)
            max = b;
        if (c < min)
            min = c;
        if (c > max)
            max = c;
        return max - min;
    }

    public final void render(Renderer r, Texture tex) {
        if (tex.tiled) {
            int spanX = spanOf(vertexA.screenX, vertexB.screenX, vertexC.screenX);
            int spanY = spanOf(vertexA.screenY, vertexB.screenY, vertexC.screenY);
            if (spanX > Mesh.PIECE || spanY > Mesh.PIECE) {
                // Masking with 0xFF turns a signed byte into 0..255, so a stored -1 becomes 255.
                Mesh.drawSubdivided(r, tex, vertexA, uA & 0xFF, vA & 0xFF, vertexB, uB & 0xFF, vB & 0xFF, vertexC, uC & 0xFF, vC & 0xFF);
                return;
            }
        }

        Mesh.drawTriangle(r, tex, vertexA, uA & 0xFF, vA & 0xFF, vertexB, uB & 0xFF, vB & 0xFF, vertexC, uC & 0xFF, vC & 0xFF);
    }

    /**
     * Checks run in this order: depth, winding, clip. Equal cross products mean a degenerate
     * triangle, and the winding test rejects that too.
     */
    public final boolean isVisible(int clipLeft, int clipTop, int clipRight, int clipBottom) {
        // 1. Средняя глубина для отсечения
        sortDepth = (vertexA.depth + vertexB.depth + vertexC.depth) / 3;
        // The average truncates toward zero, and any positive average rejects the face, so only
        // depths of zero or below pass.
        if (sortDepth > 0)
            return false;

        // 2. Отсечение задней стороны (по порядку обхода вершин)
        if ((vertexA.screenX - vertexB.screenX) * (vertexB.screenY - vertexC.screenY) <=
                (vertexA.screenY - vertexB.screenY) * (vertexB.screenX - vertexC.screenX))
            return false;

        // 3. Отсечение по области вывода
        if (vertexA.screenX <= clipLeft && vertexB.screenX <= clipLeft && vertexC.screenX <= clipLeft)
            return false;
        if (vertexA.screenY <= clipTop && vertexB.screenY <= clipTop && vertexC.screenY <= clipTop)
            return false;
        if (vertexA.screenX >= clipRight && vertexB.screenX >= clipRight && vertexC.screenX >= clipRight)
            return false;
        if (vertexA.screenY >= clipBottom && vertexB.screenY >= clipBottom && vertexC.screenY >= clipBottom)
            return false;

        return true;
    }
}
