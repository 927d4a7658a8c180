package unnamed;

public final class Geometry {
	/**
	 * Returns an estimate of 1/sqrt(input) from the float's bit pattern, refined by one Newton
	 * step. The result is approximate.
	 */
	public static float fastInverseSqrt(float input) {
		int bits = Float.floatToIntBits(input);
		bits = 0x5f3759df - (bits >> 1);
		float estimate = Float.intBitsToFloat(bits);
		return estimate * (1.5f - 0.5f * input * estimate * estimate);
	}

	public static void computeNormal(Vec3 out, Vec3 a, Vec3 b, Vec3 c) {
		Geometry.computeNormal(out, a.x, a.y, a.z, b.x, b.y, b.z, c.x, c.y, c.z);
	}

	public static void computeNormal(Vec3 out, int ax, int ay, int az, int bx, int by, int bz, int cx, int cy, int cz) {
		// The cross product of the edges is computed in long to avoid int overflow on large
		// coordinates.
		double nx = ((long) (ay - by)) * (az - cz) - ((long) (az - bz)) * (ay - cy);
		double ny = ((long) (az - bz)) * (ax - cx) - ((long) (ax - bx)) * (az - cz);
		double nz = ((long) (ax - bx)) * (ay - cy) - ((long) (ay - by)) * (ax - cx);
		// Dividing by len / 4096 scales the normal to length 4096, which is 1.0 in 12-bit fixed
		// point. Three collinear points give len 0.
		double len = Math.sqrt(nx * nx + ny * ny + nz * nz) / 4096.0;
		out.set((int) (nx / len), (int) (ny / len), (int) (nz / len));
	}

	/**
	 * Returns the squared distance from a to the nearest point on the segment from "from" to "to".
	 */
	public static int projectedDistanceSq(Vec3 a, Vec3 from, Vec3 to) {
		// Vector from point "from" to "to"
		int vx0 = to.x - from.x;
		int vy0 = to.y - from.y;
		int vz0 = to.z - from.z;
		// Vector from point "from" to "a"
		int vx1 = a.x - from.x;
		int vy1 = a.y - from.y;
		int vz1 = a.z - from.z;
		// Every product is widened to long, so long offsets don't overflow.
		long lengthSq = (long) vx0 * vx0 + (long) vy0 * vy0 + (long) vz0 * vz0;
		long dot;
		if (lengthSq != 0) {
			// The projection parameter is in 14-bit fixed point: 16384 is the "to" end and 8192 is
			// the midpoint. A zero-length segment maps to "from".
			dot = ((long) vx1 * vx0 + (long) vy1 * vy0 + (long) vz1 * vz0 << 14) / lengthSq;
		} else {
			dot = 0;
		}
		// Only return points on the line segment, not the infinite line that extends
		// through it
		if (dot < 0) {
			dot = 0;
		}
		if (dot > 1 << 14) {
			dot = 1 << 14;
		}
		// Closest point on the segment to point "a", and its offset from "a"
		int px = from.x + (int) (vx0 * dot >> 14);
		int py = from.y + (int) (vy0 * dot >> 14);
		int pz = from.z + (int) (vz0 * dot >> 14);
		int dx = px - a.x;
		int dy = py - a.y;
		int dz = pz - a.z;
		return dx * dx + dy * dy + dz * dz;
	}

	/**
	 * Projects onto the plane that drops the normal's dominant axis. The vertex order is reversed
	 * when needed so a single edge-sign test works for both facings.
	 */
	public static boolean isInsideTriangle(Vec3 point, Vec3 a, Vec3 b, Vec3 c, Vec3 normal) {
		// Get the coordinate of greatest magnitude of the normal, and accept points if
		// they are on the right side of the lines formed using the remaining two
		// coordinates.
		int xAbs = (normal.x > 0) ? normal.x : -normal.x;
		int yAbs = (normal.y > 0) ? normal.y : -normal.y;
		int zAbs = (normal.z > 0) ? normal.z : -normal.z;

		if (xAbs >= yAbs && xAbs >= zAbs) {
			if (normal.x >= 0) {
				return isInsideTriangleEdges(point.z, point.y, a.z, a.y, b.z, b.y, c.z, c.y);
			}
			return isInsideTriangleEdges(point.z, point.y, c.z, c.y, b.z, b.y, a.z, a.y);
		}
		if (yAbs >= xAbs && yAbs >= zAbs) {
			if (normal.y >= 0) {
				return isInsideTriangleEdges(point.x, point.z, a.x, a.z, b.x, b.z, c.x, c.z);
			}
			return isInsideTriangleEdges(point.x, point.z, c.x, c.z, b.x, b.z, a.x, a.z);
		}
		if (zAbs >= xAbs && zAbs >= yAbs) {
			// This axis flips on <= 0, opposite to the other two.
			if (normal.z <= 0) {
				return isInsideTriangleEdges(point.x, point.y, a.x, a.y, b.x, b.y, c.x, c.y);
			}
			return isInsideTriangleEdges(point.x, point.y, c.x, c.y, b.x, b.y, a.x, a.y);
		}
		// Serious failure, trust it anyway.
		return true;
	}

	public static boolean isInsideQuad(Vec3 point, Vec3 a, Vec3 b, Vec3 c, Vec3 d, Vec3 normal) {
		// Get the coordinate of greatest magnitude of the normal, and accept points if
		// they are on the right side of the edges formed using the remaining two
		// coordinates.
		int xAbs = (normal.x > 0) ? normal.x : -normal.x;
		int yAbs = (normal.y > 0) ? normal.y : -normal.y;
		int zAbs = (normal.z > 0) ? normal.z : -normal.z;

		if (xAbs >= yAbs && xAbs >= zAbs) {
			if (normal.x >= 0) {
				return isInsideQuadEdges(point.z, point.y, a.z, a.y, b.z, b.y, c.z, c.y, d.z, d.y);
			}
			return isInsideQuadEdges(point.z, point.y, d.z, d.y, c.z, c.y, b.z, b.y, a.z, a.y);
		}
		if (yAbs >= xAbs && yAbs >= zAbs) {
			if (normal.y >= 0) {
				return isInsideQuadEdges(point.x, point.z, a.x, a.z, b.x, b.z, c.x, c.z, d.x, d.z);
			}
			return isInsideQuadEdges(point.x, point.z, d.x, d.z, c.x, c.z, b.x, b.z, a.x, a.z);
		}
		if (zAbs >= xAbs && zAbs >= yAbs) {
			if (normal.z <= 0) {
				return isInsideQuadEdges(point.x, point.y, a.x, a.y, b.x, b.y, c.x, c.y, d.x, d.y);
			}
			return isInsideQuadEdges(point.x, point.y, d.x, d.y, c.x, c.y, b.x, b.y, a.x, a.y);
		}
		// Serious failure, trust it anyway.
		return true;
	}

	/**
	 * normal is the sign of the normal's Y. Zero means an edge-on face, which never matches.
	 */
	public static boolean isInsideTriangle2d(int px, int py, int ax, int ay, int bx, int by, int cx, int cy,
			int normal) {
		// Accept points inside the triangle (not clockwise rotation)
		if (normal > 0) {
			return isInsideTriangleEdges(px, py, ax, ay, bx, by, cx, cy);
		}
		// Reverse orientation for clockwise triangles
		if (normal < 0) {
			return isInsideTriangleEdges(px, py, cx, cy, bx, by, ax, ay);
		}
		return false;
	}

	public static boolean isInsideQuad2d(int px, int py, int ax, int ay, int bx, int by, int cx, int cy, int dx, int dy,
			int normal) {
		if (normal > 0) {
			return isInsideQuadEdges(px, py, ax, ay, bx, by, cx, cy, dx, dy);
		}
		if (normal < 0) {
			return isInsideQuadEdges(px, py, dx, dy, cx, cy, bx, by, ax, ay);
		}
		return false;
	}

	private static boolean isInsideTriangleEdges(int px, int py, int ax, int ay, int bx, int by, int cx, int cy) {
		// Each term is the 2D cross product of an edge with the point. Points on an edge count as
		// inside.
		return (bx - ax) * (py - ay) <= (px - ax) * (by - ay) && (cx - bx) * (py - by) <= (px - bx) * (cy - by)
				&& (ax - cx) * (py - cy) <= (px - cx) * (ay - cy);
	}

	private static boolean isInsideQuadEdges(int px, int py, int ax, int ay, int bx, int by, int cx, int cy, int dx,
			int dy) {
		// Assumes a convex quad given in winding order.
		return (bx - ax) * (py - ay) <= (px - ax) * (by - ay) && (cx - bx) * (py - by) <= (px - bx) * (cy - by)
				&& (dx - cx) * (py - cy) <= (px - cx) * (dy - cy) && (ax - dx) * (py - dy) <= (px - dx) * (ay - dy);
	}

	/**
	 * Overwrites point with matrix * point + translation.
	 */
	public static void transformPoint(Vec3 point, Matrix3D matrix, boolean updatePosition) {
		// Dropping two bits before the products helps keep point * m from overflowing int.
		int m00 = matrix.m00 >> 2;
		int m01 = matrix.m01 >> 2;
		int m02 = matrix.m02 >> 2;
		int m10 = matrix.m10 >> 2;
		int m11 = matrix.m11 >> 2;
		int m12 = matrix.m12 >> 2;
		int m20 = matrix.m20 >> 2;
		int m21 = matrix.m21 >> 2;
		int m22 = matrix.m22 >> 2;
		// Drop two bits of matrix precision before multiplying in 12-bit fixed point.
		int tmpX = (point.x * m00 >> 12) + (point.y * m01 >> 12) + (point.z * m02 >> 12);
		int tmpY = (point.x * m10 >> 12) + (point.y * m11 >> 12) + (point.z * m12 >> 12);
		int tmpZ = (point.x * m20 >> 12) + (point.y * m21 >> 12) + (point.z * m22 >> 12);
		tmpX += matrix.tx;
		tmpY += matrix.ty;
		tmpZ += matrix.tz;
		// Set the position only after all three coordinates are computed.
		point.x = tmpX;
		point.y = tmpY;
		point.z = tmpZ;
	}
}
