/*
 * Builds a room around one mesh and caches the mesh's X/Z bounding rectangle. The sweep, access
 * and pick queries test that rectangle first and only then hand the mesh to the per-mesh routines.
 * The constructor sets the unobstructed flag by testing the faces under the rectangle's centre.
 * The room keeps a list of placeables, and draw renders the mesh followed by those placeables
 * whose index equals the room id. The static loader reads a count of meshes from a binary
 * resource, then each mesh's vertices, triangles and quads in that order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Room {

	// ---------------------------
	// private

	private int id;
	private Mesh shape;
	private int minX;
	private int maxX;
	private int minZ;
	private int maxZ;
	private boolean unobstructed;
	private Portal[] walls;
	private Vector objects;

	// ---------------------------
	// public

	public Room (Mesh shape, int id) {
		objects = new Vector();
		this.shape = shape;
		this.id = id;
		minX = shape.getMinX();
		maxX = shape.getMaxX();
		minZ = shape.getMinZ();
		maxZ = shape.getMaxZ();
		// Integer division truncates toward zero, so minX -100 and maxX 301 give centerX 100.
		int centerX = (maxX + minX) / 2;
		int centerZ = (maxZ + minZ) / 2;
		unobstructed = true;
		Face[] faces = shape.getFaces();
		for (int i = 0; i < faces.length; ++i) {
			Face face = faces[i];
			if (isInside(centerX, centerZ, face)) {
				// Only faces whose X/Z footprint contains the centre are tested, and one with
				// normalY above 2048 is enough to clear the flag. If no face covers the centre,
				// the flag stays true.
				if (face.normalY > 2048) {
					unobstructed = false;
				}
			}
		}
	}

	// Drawing ------------------------------------------------------

	public final void draw (Renderer r, int left, int top, int right, int bottom) {
		// The mesh is transformed by the view matrix before drawMesh, so the draw uses the current
		// view.
		shape.transform(r, r.getViewMatrix());
		r.drawMesh(shape, left, top, right, bottom);
		for (int ii = 0; ii < objects.size(); ++ii) {
			Placeable obj;
			// Placeables are drawn only when getIndex matches this room's id. Others stay in the
			// list but are skipped here.
			if ((obj = (Placeable) objects.elementAt(ii)).getIndex() == id) {
				obj.draw(r, left, top, right, bottom);
			}
		}
	}

	// Sweep -------------------------------------------------------

	public final void sweep (Order order) {
		// sweepMesh is reached only when the order overlaps the cached bounds, so rooms far from
		// the motion cost one rectangle test.
		if (CollisionUtil.overlaps(order, minX, maxX, minZ, maxZ)) {
			CollisionUtil.sweepMesh(shape, order);
		}
	}

	public final boolean canAccess (Vec3 centre, int radius) {
		// Outside the bounds this returns false without looking at the mesh. Inside, the result is
		// whatever pushOutOfMeshPlain returns.
		if (Collision.overlapsBounds(centre, radius, minX, maxX, minZ, maxZ)) {
			return Collision.pushOutOfMeshPlain(shape, centre, radius);
		} else {
			return false;
		}
	}

	// Picking -----------------------------------------------------

	public final void pick (PolyCacheEntry polyCache) {
		Vec3 point = polyCache.getPoint();
		if (Picker.contains(point.x, point.z, minX, maxX, minZ, maxZ)) {
			Picker.pickMesh(shape, polyCache);
		}
	}

	public final boolean isWalkable (int x, int z) {
		// A point is walkable when any face's X/Z footprint contains it. The loop returns on the
		// first match, so face order does not change the answer.
		if (Picker.contains(x, z, minX, maxX, minZ, maxZ)) {
			Face[] faces = shape.getFaces();
			for (int i = 0; i < faces.length; ++i) {
				if (isInside(x, z, faces[i])) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Chooses the 2D test by the face's runtime type, and any Face that is neither Triangle nor
	 * Quad counts as not containing the point.
	 */
	private static boolean isInside (int x, int z, Face face) {
		if (face instanceof Triangle) {
			Triangle tri = (Triangle) face;
			Vertex va = tri.vertexA;
			Vertex vb = tri.vertexB;
			Vertex vc = tri.vertexC;
			return Geometry.isInsideTriangle2d(x, z, va.x, va.z, vb.x, vb.z, vc.x, vc.z, tri.normalY);
		}
		if (face instanceof Quad) {
			Quad quad = (Quad) face;
			Vertex va = quad.first;
			Vertex vb = quad.second;
			Vertex vc = quad.third;
			Vertex vd = quad.fourth;
			return Geometry.isInsideQuad2d(x, z, va.x, va.z, vb.x, vb.z, vc.x, vc.z, vd.x, vd.z, quad.normalY);
		}
		return false;
	}

	// Query --------------------------------------------------------

	public final void setPortals (Portal[] walls) {
		this.walls = walls;
	}

	public final Portal[] getPortals () {
		return walls;
	}

	public final Mesh getShape () {
		return shape;
	}

	public final void addObject (Placeable placeable) {
		// Duplicates are refused with a console message. Vector.contains compares with equals.
		if (!objects.contains(placeable)) {
			objects.addElement(placeable);
		} else {
			System.out.println("Room: такой обьект уже содержится");
		}
	}

	public final void removeObject (Placeable placeable) {
		if (!objects.removeElement(placeable)) {
			System.out.println("Room: такого обьекта не было");
		}
	}

	/**
	 * Returns the live vector, so changes made by the caller change this room's list.
	 */
	public final Vector getObjects () {
		return objects;
	}

	/**
	 * Appends this room's objects to out, skipping any already there. Gathering across rooms this
	 * way yields each object once.
	 */
	public final void collectObjects (Vector out) {
		for (int i = 0; i < objects.size(); ++i) {
			Object o = objects.elementAt(i);
			if (!out.contains(o)) {
				out.addElement(o);
			}
		}
	}

	public final int getId () {
		return id;
	}

	public final boolean isUnobstructed () {
		return unobstructed;
	}

// ---------------------------------------------------------------

	public static Mesh[] loadMeshes (String res, float sx, float sy, float sz) {
		Mesh[] meshes = null;
		InputStream in = null;
		DataInputStream din = null;
		try {
			in = new Object().getClass().getResourceAsStream(res);
			din = new DataInputStream(in);
			// The first int is the mesh count. With three meshes the second gets the tag "res
			// (2/3)", and a single mesh keeps the bare resource name.
			meshes = new Mesh[din.readInt()];
			for (int i = 0; i < meshes.length; ++i) {
				String tag = res;
				if (meshes.length > 1) {
					tag += " (" + (i+1) + "/" + meshes.length + ")";
				}
				meshes[i] = readMesh(tag, din, sx, sy, sz);
			}
		} catch (Exception e) {
			// Any failure is only printed. The method then returns null if the count was never
			// read, or an array whose later entries stay null.
			System.err.println("ERROR in Loader.Load: " + e);
		} finally {
			try {
				din.close();
				in.close();
			} catch (Exception ex) {
			}
		}
		return meshes;
	}

	/**
	 * Counts are signed shorts. Coordinates are shorts scaled by sx, sy or sz and truncated by the
	 * int cast, so sx 0.5 turns a stored 7 into 3.
	 */
	private static Mesh readMesh (String tag, DataInputStream din, float sx, float sy, float sz) throws IOException {
		Vertex[] vertices = new Vertex[din.readShort()];
		for (int v = 0; v < vertices.length; ++v) {
			int x = (int) (sx * din.readShort());
			int y = (int) (sy * din.readShort());
			int z = (int) (sz * din.readShort());
			vertices[v] = new Vertex(x, y, z);
		}
		// Each triangle record holds three short vertex indices followed by a byte pair per
		// vertex. An index outside the vertex array throws, and loadMeshes catches it.
		Triangle[] tris = new Triangle[din.readShort()];
		for (int t = 0; t < tris.length; ++t) {
			int v1 = din.readShort();
			int v2 = din.readShort();
			int v3 = din.readShort();
			byte u1 = din.readByte();
			byte v1A = din.readByte();
			byte u2 = din.readByte();
			byte v2A = din.readByte();
			byte u3 = din.readByte();
			byte v3A = din.readByte();
			Vertex a = vertices[v1];
			Vertex b = vertices[v2];
			Vertex c = vertices[v3];
			// The vertices go to the constructor in reverse file order (c, b, a), and each keeps
			// its own byte pair.
			tris[t] = new Triangle(c, u3, v3A, b, u2, v2A, a, u1, v1A);
		}
		Quad[] quads = new Quad[din.readShort()];
		for (int q = 0; q < quads.length; ++q) {
			int v1 = din.readShort();
			int v2 = din.readShort();
			int v3 = din.readShort();
			int v4 = din.readShort();
			byte u1 = din.readByte();
			byte v1A = din.readByte();
			byte u2 = din.readByte();
			byte v2A = din.readByte();
			byte u3 = din.readByte();
			byte v3A = din.readByte();
			byte u4 = din.readByte();
			byte v4A = din.readByte();
			Vertex a = vertices[v1];
			Vertex b = vertices[v2];
			Vertex c = vertices[v3];
			Vertex d = vertices[v4];
			// Quads are also built in reverse file order (d, c, b, a), with each vertex keeping
			// its byte pair.
			quads[q] = new Quad(d, u4, v4A, c, u3, v3A, b, u2, v2A, a, u1, v1A);
		}
		Face[] faces;
		// Triangles fill the face array first, then quads, and this is the order every face loop
		// in the room sees.
		faces = new Face[tris.length + quads.length];
		int j = 0;
		for (int i = 0; i < tris.length; ++i, ++j) faces[j] = tris[i];
		for (int i = 0; i < quads.length; ++i, ++j) faces[j] = quads[i];
		System.out.println("Mesh " + tag + " вершин: " + vertices.length + " полигонов: " + faces.length);
		return new Mesh(vertices, faces);
	}

}
