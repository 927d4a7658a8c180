/*
 * Tests a moving point, given by an Order's position and velocity, against boxes and mesh faces in
 * fixed point, where 4096 stands for one whole velocity step. overlaps checks the swept segment's
 * XZ extent against a rectangle. sweepMesh walks every face, rejects faces by bounding box, and
 * intersects the segment with the face plane. It then checks that the hit point lies inside the
 * face and records the nearest hit in the Order. All calls share six static scratch vectors, so
 * sweepMesh must not run on two threads at once.
 */
package unnamed;

public final class CollisionUtil {
    private static final Vec3 scratchA = new Vec3();
    private static final Vec3 scratchB = new Vec3();
    private static final Vec3 scratchC = new Vec3();
    private static final Vec3 scratchD = new Vec3();
    private static final Vec3 scratchE = new Vec3();
    private static final Vec3 scratchF = new Vec3();

    /**
     * Compares the XZ box spanned from position to position plus velocity, with inclusive edges.
     * For example, x 10 and velocity x -4 span 6 to 10.
     */
    public static boolean overlaps(Order order, int minX, int maxX, int minZ, int maxZ) {
        Vec3 position = order.position;
        Vec3 velocity = order.velocity;
        int sx0 = min2(position.x, position.x + velocity.x);
        int sz0 = min2(position.z, position.z + velocity.z);
        int sx1 = max2(position.x, position.x + velocity.x);
        int sz1 = max2(position.z, position.z + velocity.z);
        return sx0 <= maxX && sz0 <= maxZ && sx1 >= minX && sz1 >= minZ;
    }

    public static void sweepMesh(Mesh mesh, Order order) {
        Face[] faces = mesh.getFaces();
        Vec3 position = order.position;
        Vec3 velocity = order.velocity;
        int px = position.x;
        int py = position.y;
        int pz = position.z;
        int vx = px + velocity.x;
        int vy = py + velocity.y;
        int vz = pz + velocity.z;
        int minX = min2(px, vx);
        int minY = min2(py, vy);
        int minZ = min2(pz, vz);
        int maxX = max2(px, vx);
        int maxY = max2(py, vy);
        int maxZ = max2(pz, vz);
        // The velocity's length, taken as the reciprocal of fastInverseSqrt and truncated to int.
        // It turns the fractional t into a distance.
        int speed = (int) (1.0f / Geometry.fastInverseSqrt(velocity.x * velocity.x + velocity.y * velocity.y + velocity.z * velocity.z));
        for (int i = 0; i < faces.length; i++) {
            Face face = faces[i];
            // Integer.MAX_VALUE marks "no hit" for this face and is tested after both branches.
            int t = Integer.MAX_VALUE;
            if (face instanceof Triangle) {
                Triangle tri = (Triangle) face;
                Vertex a = tri.vertexA;
                Vertex b = tri.vertexB;
                Vertex c = tri.vertexC;
                // Skips a triangle whose box does not meet the box of the swept segment on any
                // axis, before doing any plane arithmetic.
                if (max3(a.x, b.x, c.x) < minX ||
                    min3(a.x, b.x, c.x) > maxX ||
                    max3(a.z, b.z, c.z) < minZ ||
                    min3(a.z, b.z, c.z) > maxZ ||
                    max3(a.y, b.y, c.y) < minY ||
                    min3(a.y, b.y, c.y) > maxY) {
                    continue;
                }
                scratchF.set(tri.normalX, tri.normalY, tri.normalZ);
                scratchB.set(a.x, a.y, a.z);
                scratchC.set(b.x, b.y, b.z);
                scratchD.set(c.x, c.y, c.z);
                // Vector from the face's first vertex to the start position, used for the signed
                // distance to the plane.
                scratchA.set(position.x - scratchB.x,
                             position.y - scratchB.y,
                             position.z - scratchB.z);
                // Only a positive denominator goes on, which also avoids dividing by zero. Small
                // dot products that shift down to 0 are skipped as well.
                int denom = velocity.dot(scratchF) >> 12;
                if (denom > 0) {
                    // The plane crossing expressed as a fraction of the velocity, where 0 is the
                    // start and 4096 is the full step.
                    t = -scratchA.dot(scratchF) / denom;
                    // A crossing before the start or beyond the end of this step is not a hit.
                    if (t < 0 || t > 4096) {
                        t = Integer.MAX_VALUE;
                    } else {
                        // Moves the start by t/4096 of the velocity. For example, velocity x 100
                        // with t 2048 adds 100*2048>>12 = 50, the halfway point.
                        scratchA.set(position.x + (velocity.x * t >> 12),
                                     position.y + (velocity.y * t >> 12),
                                     position.z + (velocity.z * t >> 12));
                        if (Geometry.isInsideTriangle(scratchA, scratchB, scratchC, scratchD, scratchF)
                                == false) {
                            t = Integer.MAX_VALUE;
                        }
                    }
                }
            } else if (face instanceof Quad) {
                Quad quad = (Quad) face;
                Vertex a = quad.first;
                Vertex b = quad.second;
                Vertex c = quad.third;
                Vertex d = quad.fourth;
                if (max4(a.x, b.x, c.x, d.x) < minX ||
                    min4(a.x, b.x, c.x, d.x) > maxX ||
                    max4(a.z, b.z, c.z, d.z) < minZ ||
                    min4(a.z, b.z, c.z, d.z) > maxZ ||
                    max4(a.y, b.y, c.y, d.y) < minY ||
                    min4(a.y, b.y, c.y, d.y) > maxY) {
                    continue;
                }
                // Same steps as the triangle branch, with a fourth vertex loaded into scratchE for
                // the quad containment test.
                scratchF.set(quad.normalX, quad.normalY, quad.normalZ);
                scratchB.set(a.x, a.y, a.z);
                scratchC.set(b.x, b.y, b.z);
                scratchD.set(c.x, c.y, c.z);
                scratchE.set(d.x, d.y, d.z);
                scratchA.set(position.x - scratchB.x,
                             position.y - scratchB.y,
                             position.z - scratchB.z);
                int denom = velocity.dot(scratchF) >> 12;
                if (denom > 0) {
                    t = -scratchA.dot(scratchF) / denom;
                    if (t < 0 || t > 4096) {
                        t = Integer.MAX_VALUE;
                    } else {
                        scratchA.set(position.x + (velocity.x * t >> 12),
                                     position.y + (velocity.y * t >> 12),
                                     position.z + (velocity.z * t >> 12));
                        if (Geometry.isInsideQuad(scratchA, scratchB, scratchC, scratchD, scratchE, scratchF)
                                == false) {
                            t = Integer.MAX_VALUE;
                        }
                    }
                }
            }
            if (t != Integer.MAX_VALUE) {
                // Turns the fraction t into a distance along the path. For example, speed 200 with
                // t 1024 gives 200*1024>>12 = 50.
                int distance = (speed * t) >> 12;
                // Keeps only the nearest hit so far, since order.distance is the running best.
                if (distance < order.distance) {
                    order.set(true, distance, scratchA, face);
                }
            }
        }
    }

    /**
     * Helpers for the bounding-box rejection. Each reduces its arguments pairwise through max2 or
     * min2.
     */
    private static final int max4(int a, int b, int c, int d) {
        return max2(max2(a, b), max2(c, d));
    }

    private static final int min4(int a, int b, int c, int d) {
        return min2(min2(a, b), min2(c, d));
    }

    private static final int max3(int a, int b, int c) {
        return max2(a, max2(b, c));
    }

    private static final int min3(int a, int b, int c) {
        return min2(a, min2(b, c));
    }

    private static final int max2(int a, int b) {
        return a > b ? a : b;
    }

    private static final int min2(int a, int b) {
        return a < b ? a : b;
    }
}
