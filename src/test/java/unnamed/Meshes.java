package unnamed;

import java.util.Vector;

/** Builds meshes in code. A face's normal points away from the side that is walked on and seen. */
final class Meshes {
    private Meshes() {
    }

    static Vertex v(int x, int y, int z) {
        return new Vertex(x, y, z);
    }

    /** Corners in final order; the normal is (b - a) x (d - a). */
    static Quad quad(Vertex a, Vertex b, Vertex c, Vertex d) {
        // All texture coordinates are zero; these quads give shape only.
        return new Quad(a, (byte) 0, (byte) 0, b, (byte) 0, (byte) 0, c, (byte) 0, (byte) 0, d, (byte) 0, (byte) 0);
    }

    /** A floor at height y over x0..x1, z0..z1: normal down. */
    static Quad floor(int x0, int z0, int x1, int z1, int y) {
        return quad(v(x0, y, z0), v(x1, y, z0), v(x1, y, z1), v(x0, y, z1));
    }

    /** A box: a room (normals out of it) or, when solid, an object (normals into it). */
    static Quad[] box(int x0, int y0, int z0, int x1, int y1, int z1, boolean solid) {
        Vertex[] p = new Vertex[8]; // index bits: 1 = x1, 2 = y1, 4 = z1
        for (int i = 0; i < 8; i++) {
            p[i] = v((i & 1) == 0 ? x0 : x1, (i & 2) == 0 ? y0 : y1, (i & 4) == 0 ? z0 : z1);
        }
        // Each order gives an outward normal by (b - a) x (d - a). For the floor, x cross z points
        // along -y.
        int[][] order = {
            {0, 1, 5, 4}, // floor, -y
            {6, 7, 3, 2}, // ceiling, +y
            {0, 4, 6, 2}, // x0 wall, -x
            {1, 3, 7, 5}, // x1 wall, +x
            {0, 2, 3, 1}, // z0 wall, -z
            {4, 5, 7, 6}, // z1 wall, +z
        };
        Quad[] faces = new Quad[6];
        for (int f = 0; f < 6; f++) {
            int[] o = order[f];
            // A solid box takes the corners backwards, which turns the normal inward.
            faces[f] = solid ? quad(p[o[3]], p[o[2]], p[o[1]], p[o[0]]) : quad(p[o[0]], p[o[1]], p[o[2]], p[o[3]]);
        }
        return faces;
    }

    /** A mesh of the quads, its vertices collected from them. */
    static Mesh mesh(Quad[]... groups) {
        Vector faces = new Vector();
        Vector vertices = new Vector();
        for (int g = 0; g < groups.length; g++) {
            for (int i = 0; i < groups[g].length; i++) {
                Quad q = groups[g][i];
                faces.addElement(q);
                Vertex[] c = {q.first, q.second, q.third, q.fourth};
                for (int k = 0; k < 4; k++) {
                    // Vector.contains goes by equals, so a corner that several quads share is
                    // listed once.
                    if (!vertices.contains(c[k])) {
                        vertices.addElement(c[k]);
                    }
                }
            }
        }
        Vertex[] vs = new Vertex[vertices.size()];
        vertices.copyInto(vs);
        Face[] fs = new Face[faces.size()];
        faces.copyInto(fs);
        return new Mesh(vs, fs);
    }

    static Mesh mesh(Quad q) {
        return mesh(new Quad[] {q});
    }

    /** KeyState.createHouse over the rooms, the doorway quads being the last mesh. */
    static House house(Quad[] doorways, Mesh... rooms) {
        Mesh[] all = new Mesh[rooms.length + 1];
        System.arraycopy(rooms, 0, all, 0, rooms.length);
        // The doorway quads always go last, after the rooms in their given order.
        all[rooms.length] = mesh(doorways);
        return KeyState.createHouse(all);
    }
}
