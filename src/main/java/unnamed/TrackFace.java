/*
 * A Face that stands for a whole mesh rather than a polygon. moveCenter stores a pose and derives
 * the sort depth from the mesh's vertex centroid. render then optionally applies the TrailBuffer
 * animation, transforms the mesh with that stored pose and draws it at the renderer origin.
 * moveCenter has to run before render for the pose to be current.
 */
package unnamed;

/**
 * Одна грань дорожки, сам себе рисует с матрицей. Хранит центр масс и текущий
 * буфер анимации.
 */
public final class TrackFace extends Face {
    private Mesh track;
    private TrailBuffer wave;
    private Matrix3D pose;
    private Vertex center;
    private int heightOffset;

    public TrackFace(Mesh mesh) {
        pose = new Matrix3D();
        heightOffset = 0;
        track = mesh;
        // The centroid is taken once from the vertices as built, with truncating division. It does
        // not follow later animation. A mesh with no vertices throws ArithmeticException.
        long sx = 0, sy = 0, sz = 0;
        Vertex[] vertices = mesh.getVertices();
        for (int i = 0; i < vertices.length; i++) {
            Vertex v = vertices[i];
            sx += v.x;
            sy += v.y;
            sz += v.z;
        }
        sx /= vertices.length;
        sy /= vertices.length;
        sz /= vertices.length;
        center = new Vertex((int) sx, (int) sy, (int) sz);
    }

    public final Mesh getTrack() {
        return track;
    }

    /** Подключает дорожке буфер анимации вершин. */
    public final void setWave(TrailBuffer buffer) {
        wave = buffer;
    }

    public final TrailBuffer getWave() {
        return wave;
    }

    public final void setHeightOffset(int offset) {
        heightOffset = offset;
    }

    public final void moveCenter(Matrix3D target) {
        pose.copyFrom(target);
        center.transform(target);
        // heightOffset shifts this face's depth order without moving it.
        sortDepth = center.depth + heightOffset;
    }

    public final void render(Renderer renderer, Texture texture) {
        if (wave != null) {
            track.applyAnimation(wave);
        }
        track.transform(renderer, pose);
        track.draw(renderer, renderer.originX, renderer.originY);
    }

    public final boolean isVisible(int left, int top, int right, int bottom) {
        // All four bounds are ignored, so this face is never culled here.
        return true;
    }
}
