package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the view in software: holds the camera, a frame buffer of the view's size and a queue of
 * faces that flush draws far to near.
 */
public final class Renderer {
    public final int width, height;
    /** The screen centre, where Vertex.project puts the view's axis. */
    public final int offsetX, offsetY;
    /** Top-left corner of the buffer that meshes draw into. */
    public final int originX = 0, originY = 0;
    final int[] pixels;

    private final Matrix3D view = new Matrix3D();
    private final Matrix3D product = new Matrix3D();
    /**
     * Slots persist across frames; enqueue overwrites only their layer and face.
     */
    private PartRef[] queue = new PartRef[0];
    private int queued;

    public Renderer(int width, int height) {
        this.width = width;
        this.height = height;
        offsetX = width / 2;
        offsetY = height / 2;
        // One int per pixel, row after row.
        pixels = new int[width * height];
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /** The camera takes the pose; the view is its inverse. */
    public final void setMatrix(Matrix3D pose) {
        // The inversion works on the copy held in view, not on the pose.
        view.copyFrom(pose);
        view.invert();
    }

    public final Matrix3D getViewMatrix() {
        return view;
    }

    /** View times the object's transform; the result is reused by the next call. */
    public final Matrix3D toView(Matrix3D transform) {
        product.setProduct(view, transform);
        return product;
    }

    /** Queues the mesh's faces that are visible in the rectangle. */
    public final void drawMesh(Mesh mesh, int left, int top, int right, int bottom) {
        Face[] faces = mesh.getFaces();
        for (int i = 0; i < faces.length; i++) {
            if (faces[i].isVisible(left, top, right, bottom)) {
                enqueue(mesh.getTexture(), faces[i]);
            }
        }
    }

    public final void drawTrack(TrackFace track, int left, int top, int right, int bottom) {
        if (track.isVisible(left, top, right, bottom)) {
            enqueue(track.getTrack().getTexture(), track);
        }
    }

    private void enqueue(Texture layer, Face face) {
        if (queued == queue.length) {
            // The queue grows from 0 to 16, 48, 112 and so on. New slots get their PartRef here so
            // that enqueue allocates nothing per face.
            PartRef[] grown = new PartRef[queued * 2 + 16];
            System.arraycopy(queue, 0, grown, 0, queued);
            for (int i = queued; i < grown.length; i++) {
                grown[i] = new PartRef();
            }
            queue = grown;
        }
        queue[queued].layer = layer;
        queue[queued].face = face;
        queued++;
    }

    /** Draws the queue far to near (the most negative depth first) and empties it. */
    public final void flush() {
        // An insertion sort, cheap when the queue is nearly in order from frame to frame.
        for (int i = 1; i < queued; i++) {
            PartRef part = queue[i];
            int j = i;
            // The strict > keeps faces of equal depth in the order they were queued.
            for (; j > 0 && queue[j - 1].face.sortDepth > part.face.sortDepth; j--) {
                queue[j] = queue[j - 1];
            }
            queue[j] = part;
        }
        for (int i = 0; i < queued; i++) {
            queue[i].face.render(this, queue[i].layer);
        }
        // Slots keep their old references until they are overwritten.
        queued = 0;
    }

    /** Puts the frame on the screen with its top-left corner at x, y. */
    public final void draw(Graphics g, int x, int y) {
        // processAlpha is false, so the buffer is drawn opaque.
        g.drawRGB(pixels, 0, width, x, y, width, height, false);
    }
}
