/*
 * Finds the highest mesh face lying below a query point, using the point and best height kept in a
 * PolyCacheEntry. pickMesh reads stored vertex positions and face normals, while pickTransformed
 * first transforms the mesh and then reads each vertex's screenX, screenY and depth, rebuilding
 * normals in a static scratch vector shared by all calls. Each face goes through an x/z box
 * rejection, then a side-of-edges test, then a plane solve for its height. A hit overwrites the
 * record only when it is below the point and above the record's current height.
 */
package unnamed;

public final class Picker {
	/**
	 * Reused by every pickTransformed call to hold the normal, so it is overwritten for each face.
	 */
	private static final Vec3 scratch = new Vec3();

	/**
	 * Bounds are inclusive, so a point exactly on an edge counts as inside.
	 */
	public static boolean contains(int x, int z, int minX, int maxX, int minZ, int maxZ) {
		if (x < minX || z < minZ || x > maxX || z > maxZ) {
			return false;
		}
		return true;
	}

	public static void pickMesh(Mesh mesh, PolyCacheEntry out) {
		Face[] faces = mesh.getFaces();
		Vec3 temp = out.getPoint();
		int px = temp.x;
		int py = temp.y;
		int pz = temp.z;
		for (int i = 0; i < faces.length; i++) {
			Face face = faces[i];
			// Only faces whose normal y is negative are tried; this skips vertical faces (y of
			// zero) and so keeps interpolateDepth from dividing by zero.
			if (face.normalY >= 0) {
				continue;
			}
			// MAX_VALUE marks no hit: it never passes fy < py, so the record is left untouched for
			// faces that miss.
			int fy = Integer.MAX_VALUE;
			int x = Integer.MAX_VALUE;
			int z = Integer.MAX_VALUE;
			if (face instanceof Triangle) {
				Triangle triangle = (Triangle) face;

				Vertex a = triangle.vertexA;
				Vertex b = triangle.vertexB;
				Vertex c = triangle.vertexC;

				// Cheap x/z bounding-box rejection before the exact edge test.
				if (min3(a.x, b.x, c.x) > px || min3(a.z, b.z, c.z) > pz || max3(a.x, b.x, c.x) < px
						|| max3(a.z, b.z, c.z) < pz) {
					continue;
				}

				if (Geometry.isInsideTriangle2d(px, pz, a.x, a.z, b.x, b.z, c.x, c.z, triangle.normalY)) {
					// Triangle contains point
					fy = interpolateDepth(a.x, a.y, a.z, triangle.normalX, triangle.normalY, triangle.normalZ, px, py,
							pz);
					// The stored x/z is the face centroid.
					x = (a.x + b.x + c.x) / 3;
					z = (a.z + b.z + c.z) / 3;
				}
			} else if (face instanceof Quad) {
				Quad quad = (Quad) face;

				Vertex a = quad.first;
				Vertex b = quad.second;
				Vertex c = quad.third;
				Vertex d = quad.fourth;

				if (min4(a.x, b.x, c.x, d.x) > px || min4(a.z, b.z, c.z, d.z) > pz
						|| max4(a.x, b.x, c.x, d.x) < px || max4(a.z, b.z, c.z, d.z) < pz) {
					continue;
				}

				if (Geometry.isInsideQuad2d(px, pz, a.x, a.z, b.x, b.z, c.x, c.z, d.x, d.z, quad.normalY)) {
					// Quad contains point
					fy = interpolateDepth(a.x, a.y, a.z, quad.normalX, quad.normalY, quad.normalZ, px, py, pz);
					// The arithmetic shift floors, so negative sums round down (-5 >> 2 is -2),
					// unlike the division used for triangles.
					x = (a.x + b.x + c.x + d.x) >> 2;
					z = (a.z + b.z + c.z + d.z) >> 2;
				}
			}
			// If the face lies below the point and above any previous hit...
			if (fy < py && fy > out.getHeight()) {
				// ...then store this face in the output record.
				out.set(fy, face, x, z);
			}
		}
	}

	public static void pickTransformed(Mesh mesh, Matrix3D transform, PolyCacheEntry out) {
		mesh.transform(transform);
		Face[] faces = mesh.getFaces();
		Vec3 temp = out.getPoint();
		int px = temp.x;
		int py = temp.y;
		int pz = temp.z;
		for (int i = 0; i < faces.length; i++) {
			Face face = faces[i];
			int fy = Integer.MAX_VALUE;
			int x = Integer.MAX_VALUE;
			int z = Integer.MAX_VALUE;
			if (face instanceof Triangle) {
				Triangle triangle = (Triangle) face;

				Vertex a = triangle.vertexA;
				Vertex b = triangle.vertexB;
				Vertex c = triangle.vertexC;

				int ax = a.screenX;
				int ay = a.screenY;
				int az = a.depth;

				int bx = b.screenX;
				int by = b.screenY;
				int bz = b.depth;

				int cx = c.screenX;
				int cy = c.screenY;
				int cz = c.depth;

				if (min3(ax, bx, cx) > px || min3(az, bz, cz) > pz || max3(ax, bx, cx) < px || max3(az, bz, cz) < pz) {
					continue;
				}

				// Builds the normal from the transformed coordinates, scaled to about 4096 long;
				// its y sign both culls the face and orients the edge test.
				Geometry.computeNormal(scratch, ax, ay, az, bx, by, bz, cx, cy, cz);
				if (scratch.y >= 0) {
					// Wrong way round
					continue;
				}

				if (Geometry.isInsideTriangle2d(px, pz, ax, az, bx, bz, cx, cz, scratch.y)) {
					// Triangle contains point
					fy = interpolateDepth(ax, ay, az, scratch.x, scratch.y, scratch.z, px, py, pz);
					x = (ax + bx + cx) / 3;
					z = (az + bz + cz) / 3;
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
				int cz = c.depth;

				int dx = d.screenX;
				int dy = d.screenY;
				int dz = d.depth;

				if (min4(ax, bx, cx, dx) > px || min4(az, bz, cz, dz) > pz || max4(ax, bx, cx, dx) < px
						|| max4(az, bz, cz, dz) < pz) {
					continue;
				}

				// The quad's normal comes from its first, second and fourth vertices.
				Geometry.computeNormal(scratch, ax, ay, az, bx, by, bz, dx, dy, dz);
				if (scratch.y >= 0) {
					// Wrong way round
					continue;
				}

				if (Geometry.isInsideQuad2d(px, pz, ax, az, bx, bz, cx, cz, dx, dz, scratch.y)) {
					// Quad contains point
					fy = interpolateDepth(ax, ay, az, scratch.x, scratch.y, scratch.z, px, py, pz);
					x = (ax + bx + cx + dx) >> 2;
					z = (az + bz + cz + dz) >> 2;
				}
			}
			// If the face lies below the point and above any previous hit...
			if (fy < py && fy > out.getHeight()) {
				// ...then store this face in the output record.
				out.set(fy, face, x, z);
			}
		}
	}

	private static int min(int a, int b) {
		if (a < b) {
			return a;
		}
		return b;
	}

	private static int max(int a, int b) {
		if (a > b) {
			return a;
		}
		return b;
	}

	private static int min3(int a, int b, int c) {
		return min(min(a, b), c);
	}

	private static int max3(int a, int b, int c) {
		return max(max(a, b), c);
	}

	private static int min4(int a, int b, int c, int d) {
		return min(min(a, b), min(c, d));
	}

	private static int max4(int a, int b, int c, int d) {
		return max(max(a, b), max(c, d));
	}

	/**
	 * Plane through a with normal n; the (py - ay) terms cancel, leaving ay - ((px - ax)nx + (pz -
	 * az)nz) / ny. With a = (0,10,0), n = (0,-4096,0), p = (5,50,7): 50 - (40 * -4096) / -4096 =
	 * 10. ny must not be zero.
	 */
	private static final int interpolateDepth(int ax, int ay, int az, int nx, int ny, int nz, int px, int py, int pz) {
		// Solve the face's plane equation for y at the point's x and z.
		return py - ((((px - ax) * nx) + ((py - ay) * ny) + ((pz - az) * nz)) / ny);
	}
}
