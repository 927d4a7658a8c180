package unnamed;

/**
 * Положение и смещение, а также найденная цель (индекс, точка и грань).
 */
public final class Order {

	/**
	 * Set only through set(). There is no way to clear it again on the same instance.
	 */
	private boolean hasTarget = false;

	int distance;

	private Vec3 hitPoint = new Vec3();
	private Face target;

	// ---------------------------

	final Vec3 position = new Vec3();

	final Vec3 velocity = new Vec3();

	public Order () {
		this.hasTarget = false;
		// MAX_VALUE stands for no hit distance until set() is called.
		this.distance = Integer.MAX_VALUE;
		this.target = null;
	}

	public final void set (boolean hasTarget, int distance, Vec3 p, Face targetFace) {
		this.hasTarget = true;
		this.distance = distance;
		// Copies the point into hitPoint, so the caller's Vec3 may be reused afterwards.
		hitPoint.assign(p);
		this.target = targetFace;
	}

	public final boolean isSet () {
		return hasTarget;
	}

	public final Face getTarget () {
		return target;
	}

	public final Vec3 getPosition () {
		return position;
	}

	public final Vec3 getVelocity () {
		return velocity;
	}

}
