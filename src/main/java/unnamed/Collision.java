/*
 * Pushes a sphere, given as a centre and a radius, out of mesh faces, and also tests a square
 * overlap on the x/z plane. Both push methods walk the faces and skip any face whose axis-aligned
 * box misses the sphere's box. For the rest they fill the shared corner and normal scratch vectors
 * and ask the triangle or quad helper for a penetration depth; a positive depth moves pos back
 * along the negated normal. The helpers find the signed distance to the face plane and use it
 * directly when the projected centre lies inside the face; otherwise they fall back to the nearest
 * edge. The static scratch vectors are overwritten by every call.
 */
package unnamed;

public final class Collision {

    /**
     * Shared scratch vectors are reused by all methods instead of allocating new ones: scratch
     * holds the centre offset and later the projected point, pushDir holds the face normal, and
     * pointA to pointD hold the face corners.
     */
    private static final Vec3 scratch = new Vec3();
    private static final Vec3 pushDir = new Vec3();
    private static final Vec3 pointA = new Vec3();
    private static final Vec3 pointB = new Vec3();
    private static final Vec3 pointC = new Vec3();
    private static final Vec3 pointD = new Vec3();

    /**
     * Inclusive box test on x and z only, widening the rectangle by r on every side; y is not
     * checked. Example: pos.x 100, r 10 and minX 110 give 110 >= 110, so this counts as
     * overlapping.
     */
    public static boolean overlapsBounds(Vec3 pos, int r, int minX, int maxX, int minZ, int maxZ) {
        return pos.x + r >= minX && pos.z + r >= minZ && pos.x - r <= maxX && pos.z - r <= maxZ;
    }

    /**
     * Transforms the mesh, then uses the transformed screenX/screenY/depth coordinates with normals
     * computed per face. Each overlapping face pushes pos out along its normal, one face at a time,
     * so later faces test the already-moved position.
     */
    public static boolean pushOutOfMesh(Mesh mesh, Matrix3D xform, Vec3 pos, int r) {
        // The loop reads each vertex's screenX, screenY and depth as the x, y and z of a corner,
        // so the transform has to run before it.
        mesh.transform(xform);
        Face[] faces = mesh.getFaces();
        boolean moved = false;
        int i = 0;
        while (i < faces.length) {
            Face face = faces[i];
            // MAX_VALUE marks no contact. It also stays set when the face is neither a Triangle
            // nor a Quad, so such faces are passed over.
            int dist = Integer.MAX_VALUE;
            if (face instanceof Triangle) {
                Triangle tri = (Triangle) face;
                Vertex a = tri.vertexA;
                Vertex b = tri.vertexB;
                Vertex c = tri.vertexC;
                int ax = a.screenX;
                int ay = a.screenY;
                int az = a.depth;
                int bx = b.screenX;
                int by = b.screenY;
                int bz = b.depth;
                int cx = c.screenX;
                int cy = c.screenY;
                int cz = c.depth;
                int faceMaxX = max(ax, bx, cx);
                int faceMinX = min(ax, bx, cx);
                int sphereMinX = pos.x - r;
                int sphereMaxX = pos.x + r;
                // Cheap rejection: if the face's extent misses the cube from pos - r to pos + r on
                // any axis, no contact is possible, and the face is skipped before any normal is
                // computed.
                if (faceMaxX < sphereMinX || faceMinX > sphereMaxX || max(az, bz, cz) < pos.z - r || min(az, bz, cz) > pos.z + r || max(ay, by, cy) < pos.y - r || min(ay, by, cy) > pos.y + r) {
                    i += 1;
                    continue;
                } else {
                    pointA.set(ax, ay, az);
                    pointB.set(bx, by, bz);
                    pointC.set(cx, cy, cz);
                    // The normal is computed from the transformed corners, so it matches the
                    // coordinates it is tested against.
                    Geometry.computeNormal(pushDir, pointA, pointB, pointC);
                    dist = triangleHitDistance(pointA, pointB, pointC, pushDir, pos, r);
                }
            } else if (face instanceof Quad) {
                Quad quad = (Quad) face;
                Vertex a = quad.first;
                Vertex b = quad.second;
                Vertex c = quad.third;
                Vertex d = quad.fourth;
                int ax = a.screenX;
                int ay = a.screenY;
                int az = a.depth;
                int bx = b.screenX;
                int by = b.screenY;
                int bz = b.depth;
                int cx = c.screenX;
                int cy = c.screenY;
                int cz = c.depth;
                int dx = d.screenX;
                int dy = d.screenY;
                int dz = d.depth;
                int faceMaxX = max(ax, bx, cx, dx);
                int faceMinX = min(ax, bx, cx, dx);
                int sphereMinX = pos.x - r;
                int sphereMaxX = pos.x + r;
                if (faceMaxX < sphereMinX || faceMinX > sphereMaxX || max(az, bz, cz, dz) < pos.z - r || min(az, bz, cz, dz) > pos.z + r || max(ay, by, cy, dy) < pos.y - r || min(ay, by, cy, dy) > pos.y + r) {
                    i += 1;
                    continue;
                } else {
                    pointA.set(ax, ay, az);
                    pointB.set(bx, by, bz);
                    pointC.set(cx, cy, cz);
                    pointD.set(dx, dy, dz);
                    // The normal is taken from corners A, B and D, while all four corners go to
                    // the quad test.
                    Geometry.computeNormal(pushDir, pointA, pointB, pointD);
                    dist = quadHitDistance(pointA, pointB, pointC, pointD, pushDir, pos, r);
                }
            }
            // Zero means the sphere just touches the face. A negative value means the centre is
            // more than r behind the plane. Neither case moves pos.
            if (dist != Integer.MAX_VALUE && dist > 0) {
                // Moves pos by dist against the normal, shifting each product right by 12.
                // Example: pushDir.x 4096 and dist 5 give -20480 >> 12 = -5. An arithmetic shift
                // rounds down, so a product of -300 becomes -1, not 0.
                pos.add(-pushDir.x * dist >> 12, -pushDir.y * dist >> 12, -pushDir.z * dist >> 12);
                moved = true;
            }
            i += 1;
        }
        return moved;
    }

    /**
     * Same walk as pushOutOfMesh, but it reads the vertices' own x, y and z and each face's stored
     * normal with no transform, so pos must be in the same frame as those coordinates.
     */
    public static boolean pushOutOfMeshPlain(Mesh mesh, Vec3 pos, int r) {
        Face[] faces = mesh.getFaces();
        boolean moved = false;
        int i = 0;
        while (i < faces.length) {
            Face face = faces[i];
            int dist = Integer.MAX_VALUE;
            if (face instanceof Triangle) {
                Triangle tri = (Triangle) face;
                Vertex a = tri.vertexA;
                Vertex b = tri.vertexB;
                Vertex c = tri.vertexC;
                int faceMaxX = max(a.x, b.x, c.x);
                int faceMinX = min(a.x, b.x, c.x);
                int sphereMinX = pos.x - r;
                int sphereMaxX = pos.x + r;
                if (faceMaxX < sphereMinX || faceMinX > sphereMaxX || max(a.z, b.z, c.z) < pos.z - r || min(a.z, b.z, c.z) > pos.z + r || max(a.y, b.y, c.y) < pos.y - r || min(a.y, b.y, c.y) > pos.y + r) {
                    i += 1;
                    continue;
                } else {
                    pointA.set(a.x, a.y, a.z);
                    pointB.set(b.x, b.y, b.z);
                    pointC.set(c.x, c.y, c.z);
                    pushDir.set(tri.normalX, tri.normalY, tri.normalZ);
                    dist = triangleHitDistance(pointA, pointB, pointC, pushDir, pos, r);
                }
            } else if (face instanceof Quad) {
                Quad quad = (Quad) face;
                Vertex a = quad.first;
                Vertex b = quad.second;
                Vertex c = quad.third;
                Vertex d = quad.fourth;
                int faceMaxX = max(a.x, b.x, c.x, d.x);
                int faceMinX = min(a.x, b.x, c.x, d.x);
                int sphereMinX = pos.x - r;
                int sphereMaxX = pos.x + r;
                if (faceMaxX < sphereMinX || faceMinX > sphereMaxX || max(a.z, b.z, c.z, d.z) < pos.z - r || min(a.z, b.z, c.z, d.z) > pos.z + r || max(a.y, b.y, c.y, d.y) < pos.y - r || min(a.y, b.y, c.y, d.y) > pos.y + r) {
                    i += 1;
                    continue;
                } else {
                    pointA.set(a.x, a.y, a.z);
                    pointB.set(b.x, b.y, b.z);
                    pointC.set(c.x, c.y, c.z);
                    pointD.set(d.x, d.y, d.z);
                    pushDir.set(quad.normalX, quad.normalY, quad.normalZ);
                    dist = quadHitDistance(pointA, pointB, pointC, pointD, pushDir, pos, r);
                }
            }
            if (dist != Integer.MAX_VALUE && dist > 0) {
                pos.add(-pushDir.x * dist >> 12, -pushDir.y * dist >> 12, -pushDir.z * dist >> 12);
                moved = true;
            }
            i += 1;
        }
        return moved;
    }

    /**
     * Three- and four-value extremes built from pairwise min2 and max2, used for the bounding-box
     * rejection.
     */
    private static int min(int a, int b, int c) {
        return min2(min2(a, b), c);
    }

    private static int max(int a, int b, int c) {
        return max2(max2(a, b), c);
    }

    private static int min(int a, int b, int c, int d) {
        return min2(min2(a, b), min2(c, d));
    }

    private static int max(int a, int b, int c, int d) {
        return max2(max2(a, b), max2(c, d));
    }

    private static int min2(int a, int b) {
        if (a < b) {
            return a;
        }
        return b;
    }

    private static int max2(int a, int b) {
        if (a > b) {
            return a;
        }
        return b;
    }

    /**
     * Penetration depth of a sphere into a triangle, or Integer.MAX_VALUE when they don't touch.
     */
    private static int triangleHitDistance(Vec3 v0, Vec3 v1, Vec3 v2, Vec3 normal, Vec3 pos, int r) {
        // d is the signed distance of the centre from the face plane: the offset from corner v0
        // dotted with the normal, shifted right by 12.
        scratch.set(pos.x - v0.x, pos.y - v0.y, pos.z - v0.z);
        int d = scratch.dot(normal) >> 12;
        // A centre more than r in front of the plane cannot reach the face. A negative d (behind
        // the plane) carries on.
        if (d > r) {
            return Integer.MAX_VALUE;
        }
        // Projects the centre onto the plane by stepping back d along the normal, so the
        // containment test gets a point lying on the face's plane.
        scratch.set(pos.x - (normal.x * d >> 12), pos.y - (normal.y * d >> 12), pos.z - (normal.z * d >> 12));
        if (Geometry.isInsideTriangle(scratch, v0, v1, v2, normal)) {
            // Inside the face, the depth is r minus the absolute value of d. Example: r 50 and d
            // -20 give 30.
            int p = d;
            if (d < 0) {
                p = -p;
            }
            return r - p;
        }
        // Outside the face, contact can only come through an edge, so the smallest of the three
        // squared edge distances is kept.
        int dist1 = Geometry.projectedDistanceSq(pos, v0, v1);
        int dist2 = Geometry.projectedDistanceSq(pos, v1, v2);
        int dist3 = Geometry.projectedDistanceSq(pos, v2, v0);
        int min = dist1;
        if (dist2 < min) {
            min = dist2;
        }
        if (dist3 < min) {
            min = dist3;
        }
        if (min <= r * r) {
            // 1 / fastInverseSqrt approximates the square root of min. Example: r 50 and min 900
            // pass the test 900 <= 2500 and give about 50 - 30 = 20.
            return r - (int) (1.0F / Geometry.fastInverseSqrt(min));
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Penetration depth of a sphere into a quad, or Integer.MAX_VALUE when they don't touch.
     */
    private static int quadHitDistance(Vec3 v0, Vec3 v1, Vec3 v2, Vec3 v3, Vec3 normal, Vec3 pos, int r) {
        // Same steps as triangleHitDistance, with containment checked against four corners and the
        // fallback covering four edges.
        scratch.set(pos.x - v0.x, pos.y - v0.y, pos.z - v0.z);
        int d = scratch.dot(normal) >> 12;
        if (d > r) {
            return Integer.MAX_VALUE;
        }
        scratch.set(pos.x - (normal.x * d >> 12), pos.y - (normal.y * d >> 12), pos.z - (normal.z * d >> 12));
        if (Geometry.isInsideQuad(scratch, v0, v1, v2, v3, normal)) {
            int p = d;
            if (d < 0) {
                p = -p;
            }
            return r - p;
        }
        int dist1 = Geometry.projectedDistanceSq(pos, v0, v1);
        int dist2 = Geometry.projectedDistanceSq(pos, v1, v2);
        int dist3 = Geometry.projectedDistanceSq(pos, v2, v3);
        int dist4 = Geometry.projectedDistanceSq(pos, v3, v0);
        int min = dist1;
        if (dist2 < min) {
            min = dist2;
        }
        if (dist3 < min) {
            min = dist3;
        }
        if (dist4 < min) {
            min = dist4;
        }
        if (min <= r * r) {
            return r - (int) (1.0F / Geometry.fastInverseSqrt(min));
        }
        return Integer.MAX_VALUE;
    }
}
