/*
 * A four-corner textured face that draws itself as two triangles, first-second-fourth and
 * second-third-fourth. Both split along the second–fourth diagonal. isVisible decides from the
 * corners' screen positions and depths, and stores their average depth in sortDepth as a side
 * effect. That call must therefore come before sortDepth is used for ordering.
 */
package unnamed;

/**
 * Четырехугольная грань.
 */
public final class Quad extends Face {
    public final Vertex first;
    public final Vertex second;
    public final Vertex third;
    public final Vertex fourth;

    /**
     * Текстурные координаты углов (u, v).
     */
    public final byte u0, v0, u1, v1, u2, v2, u3, v3;

    public Quad(Vertex a, byte u0, byte v0,
                Vertex b, byte u1, byte v1,
                Vertex c, byte u2, byte v2,
                Vertex d, byte u3, byte v3) {
        super(a, b, d);
        this.first = a;
        this.second = b;
        this.third = c;
        this.fourth = d;
        this.u0 = u0;
        this.v0 = v0;
        this.u1 = u1;
        this.v1 = v1;
        this.u2 = u2;
        this.v2 = v2;
        this.u3 = u3;
        this.v3 = v3;
    }

    /**
     * Spread of four values as max minus min; for example, 10, 40, 25, 5 gives 35.
     */
    private static int rangeOf(int a, int b, int c, int d) {
        int lo = a;
        if (b < lo) {
            lo = b;
        }
        if (c < lo) {
            lo = c;
        }
        if (d < lo) {
            lo = d;
        }
        int hi = a;
        if (b > hi) {
            hi = b;
        }
        if (c > hi) {
            hi = c;
        }
        if (d > hi) {
            hi = d;
        }
        return hi - lo;
    }

    public final void render(Renderer renderer, Texture texture) {
        // Крупная на экране грань при включённом флаге текстуры рисуется другим способом.
        if (texture.tiled
                && (rangeOf(first.screenX, second.screenX, third.screenX, fourth.screenX) > Mesh.PIECE
                || rangeOf(first.screenY, second.screenY, third.screenY, fourth.screenY) > Mesh.PIECE)) {
            // Texture coordinates are stored as signed bytes, and & 0xFF maps them to 0..255, so
            // byte -1 becomes 255.
            Mesh.drawSubdivided(renderer, texture, first, u0 & 0xFF, v0 & 0xFF, second, u1 & 0xFF, v1 & 0xFF, fourth, u3 & 0xFF, v3 & 0xFF);
            Mesh.drawSubdivided(renderer, texture, second, u1 & 0xFF, v1 & 0xFF, third, u2 & 0xFF, v2 & 0xFF, fourth, u3 & 0xFF, v3 & 0xFF);
        } else {
            Mesh.drawTriangle(renderer, texture, first, u0 & 0xFF, v0 & 0xFF, second, u1 & 0xFF, v1 & 0xFF, fourth, u3 & 0xFF, v3 & 0xFF);
            Mesh.drawTriangle(renderer, texture, second, u1 & 0xFF, v1 & 0xFF, third, u2 & 0xFF, v2 & 0xFF, fourth, u3 & 0xFF, v3 & 0xFF);
        }
    }

    public final boolean isVisible(int left, int top, int right, int bottom) {
        // The arithmetic shift rounds toward negative infinity: depths -1, -2, -2, -2 sum to -7
        // and give -2.
        sortDepth = (first.depth + second.depth + third.depth + fourth.depth) >> 2;

        // Грань с положительной средней глубиной не рисуется.
        if (sortDepth > 0) {
            return false;
        }

        // Грань повёрнута обратной стороной.
        if ((first.screenX - second.screenX) * (second.screenY - fourth.screenY) <= (first.screenY - second.screenY) * (second.screenX - fourth.screenX)) {
            return false;
        }
        // Each edge test rejects the face only when all four corners lie on or past that one edge.
        // A quad straddling an edge stays visible.
        if (first.screenX <= left && second.screenX <= left && third.screenX <= left && fourth.screenX <= left) {
            return false;
        }
        if (first.screenY <= top && second.screenY <= top && third.screenY <= top && fourth.screenY <= top) {
            return false;
        }
        if (first.screenX >= right && second.screenX >= right && third.screenX >= right && fourth.screenX >= right) {
            return false;
        }
        // Bottom uses a strict bound, so the face is rejected once every corner is at or below
        // bottom.
        return first.screenY < bottom || second.screenY < bottom || third.screenY < bottom || fourth.screenY < bottom;
    }
}
