package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Scene object with a position, an optional animated or static mesh, and an X/Z bounding box for
 * quick rejection before mesh-level collision and picking.
 */
public class WorldObject extends Placeable {
	private String name;
	private Vec3 position;
	/**
	 * Radius scale in 20.12 fixed point, where 4096 is 1.0. The constructors overwrite this default.
	 */
	private int radiusScale = 5324;
	protected boolean once;
	protected boolean needsPress;
	private String[] tags;
	private String errorMessage;
	private String message;
	protected TrackFace shape;
	protected int step;
	// Transform matrix which moves the object in its correct world coordinates
	protected Matrix3D transform;
	/**
	 * X/Z bounds of the transformed mesh. They are set only when a mesh is given.
	 */
	protected int minX;
	protected int maxX;
	protected int minZ;
	protected int maxZ;
	protected boolean activated = false;

	public WorldObject(String name, Vec3 position, float radius, boolean once, boolean needsPress, String[] tags,
			String errorMessage, String message, Mesh mesh, short[][] frames, float speed, Matrix3D transform) {
		this.name = name;
		this.position = position;
		// Converts to 12-bit fixed point, so a scale of 1.5 is stored as 6144.
		this.radiusScale = (int) (radius * 4096.0F);
		this.once = once;
		this.needsPress = needsPress;
		this.tags = tags;
		this.errorMessage = errorMessage;
		this.message = message;
		if (mesh != null) {
			this.shape = new TrackFace(mesh);
			if (frames != null) {
				shape.setWave(new TrailBuffer(frames));
				// step is SPEED, a fraction of the wave's capacity advanced on each pose: 0.5 with a
				// capacity of 20 advances 10.
				this.step = (int) (speed * shape.getWave().getCapacity());
			}
			this.transform = transform;
			// Start the bounds inverted so the first expandBounds call sets all four sides.
			this.minZ = Integer.MAX_VALUE;
			this.minX = Integer.MAX_VALUE;
			this.maxZ = Integer.MIN_VALUE;
			this.maxX = Integer.MIN_VALUE;
			// For animated meshes, take the bounds over every frame so the box holds the mesh in
			// any pose.
			if (shape.getWave() != null) {
				Vec3 temp = new Vec3();
				short[][] tmpWave = shape.getWave().getFrames();
				for (int i = 0; i < tmpWave.length; i++) {
					short[] tmpFrame = tmpWave[i];
					// Each frame is a flat x,y,z array, so its length is taken to be a multiple of
					// 3.
					for (int j = 0; j < tmpFrame.length; j += 3) {
						temp.set(tmpFrame[j], tmpFrame[j + 1], tmpFrame[j + 2]);
						Geometry.transformPoint(temp, transform, true);
						expandBounds(temp.x, temp.z);
					}
				}
			} else {
				Vertex[] tmpVerts = shape.getTrack().getVertices();
				for (int i = 0; i < tmpVerts.length; i++) {
					Vertex vertex = tmpVerts[i];
					// The static mesh's vertices are transformed in place, and their screenX and
					// depth fields are read back as world X and Z.
					vertex.transform(transform);
					expandBounds(vertex.screenX, vertex.depth);
				}
			}
			// Half the mean of width and depth: a 40 by 20 box gives (40 + 20) / 4 = 15.
			shape.setHeightOffset((this.maxX - this.minX + (this.maxZ - this.minZ)) / 4);
		}
	}

	/**
	 * Shallow copy that shares position, tags, shape and transform with the source. Changes to the
	 * shared objects affect both. The activated flag is not copied.
	 */
	public WorldObject(WorldObject source) {
		this.name = source.name;
		this.position = source.position;
		this.radiusScale = source.radiusScale;
		this.once = source.once;
		this.needsPress = source.needsPress;
		this.tags = source.tags;
		this.errorMessage = source.errorMessage;
		this.message = source.message;
		this.shape = source.shape;
		this.step = source.step;
		this.transform = source.transform;
		this.minX = source.minX;
		this.maxX = source.maxX;
		this.minZ = source.minZ;
		this.maxZ = source.maxZ;
	}

	private void expandBounds(int x, int z) {
		if (x < this.minX)
			this.minX = x;
		if (z < this.minZ)
			this.minZ = z;
		if (x > this.maxX)
			this.maxX = x;
		if (z > this.maxZ)
			this.maxZ = z;
	}

	public void draw(Renderer renderer, int left, int top, int right, int bottom) {
		if (this.shape != null) {
			// Re-centre the shared shape on this object's view-space transform before every draw,
			// because copies share one shape.
			shape.moveCenter(renderer.toView(this.transform));
			renderer.drawTrack(this.shape, left, top, right, bottom);
		}
	}

	public final void drawMarker(Graphics g, int xp, int yp, Renderer r) {
		// Draws a 10-pixel circle at the object's position. It is skipped when depth >= 0, which
		// the test treats as not in front of the camera.
		Vertex point = new Vertex(position.x, position.y, position.z);
		point.transform(r.getViewMatrix());
		if (point.depth < 0) {
			point.project(r);
			g.drawArc(point.screenX - 5 + xp, point.screenY - 5 + yp, 10, 10, 0, 360);
		}
	}

	public void applyPose(HouseView houseView) {
		if (this.shape == null) {
			return;
		}
		if (this.shape.getWave() == null) {
			return;
		}
		TrailBuffer buffer = this.shape.getWave();
		if (buffer == null) {
			return;
		}
		// Advances the shared wave by this object's step: SPEED times the wave's capacity.
		buffer.advance(step);
	}

	public void activate() {
		this.activated = true;
	}

	public void onLeave() {
	}

	/**
	 * True only when a ONCE object has been activated.
	 */
	public boolean isReady() {
		if (once && activated) {
			return true;
		}
		return false;
	}

	/**
	 * Box test first, then sphere test against the other transform's translation. Objects that need
	 * a press only collide while it is held.
	 */
	public final boolean collides(Matrix3D otherPos, int radius, boolean pressed) {
		if (this.needsPress && !pressed) {
			return false;
		}
		// Scale the radius by the 20.12 fixed-point scale factor
		int range = (radius * this.radiusScale) >> 12;
		int deltaX = otherPos.tx - this.position.x;
		int deltaY = otherPos.ty - this.position.y;
		int deltaZ = otherPos.tz - this.position.z;
		// Cheap per-axis rejection before the squared distance is computed.
		if (Math.abs(deltaX) > range || Math.abs(deltaY) > range || Math.abs(deltaZ) > range) {
			return false;
		}
		long distanceSquared = (long) deltaX * deltaX + (long) deltaY * deltaY + (long) deltaZ * deltaZ;
		// Compare the square of range and the sum squares of the differences.
		if (distanceSquared < range * range) {
			return true;
		}
		return false;
	}

	/**
	 * True when every tag names some object in collisions. A null tags array always passes, and an
	 * empty collisions list fails any non-empty tags array.
	 */
	public final boolean hasAllTags(Vector collisions) {
		if (this.tags == null) {
			return true;
		}
		for (int j = 0; j < this.tags.length; j++) {
			boolean has = false;
			String looking = tags[j];
			for (int i = 0; i < collisions.size(); i++) {
				WorldObject object = (WorldObject) collisions.elementAt(i);
				if (object.name != null && object.name.equals(looking)) {
					has = true;
					break;
				}
			}
			if (!has) {
				return false;
			}
		}
		return true;
	}

	public boolean hitTest(Vec3 position, int radius) {
		if (this.shape == null) {
			return false;
		}
		// Cheap X/Z bounds check before the mesh push-out.
		if (!Collision.overlapsBounds(position, radius, this.minX, this.maxX, this.minZ, this.maxZ)) {
			return false;
		}
		return Collision.pushOutOfMesh(this.shape.getTrack(), this.transform, position, radius);
	}

	public void pick(PolyCacheEntry out) {
		if (this.shape == null) {
			return;
		}
		Vec3 temp = out.getPoint();
		// The probe point's x and z are checked against the cached bounds. The probe's y is
		// ignored here.
		if (!Picker.contains(temp.x, temp.z, this.minX, maxX, minZ, maxZ)) {
			return;
		}
		// Transform the mesh and pick the nearest face below the point.
		Picker.pickTransformed(this.shape.getTrack(), this.transform, out);
	}

	public final Vec3 getPosition() {
		return this.position;
	}

	public final String getErrorMessage() {
		return this.errorMessage;
	}

	public final String getMessage() {
		return this.message;
	}

	public String toString() {
		return "Point: " + name + " " + position.x + " " + position.y + " " + position.z;
	}

	/**
	 * True only while the object has no index. Unlike the base version, this never tracks position
	 * changes.
	 */
	protected final boolean hasMoved() {
		if (this.getIndex() == -1) {
			return true;
		}
		return false;
	}

	public final int getX() {
		return this.position.x;
	}

	public final int getZ() {
		return this.position.z;
	}
}
