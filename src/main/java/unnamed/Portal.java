package unnamed;

import javax.microedition.lcdui.Graphics;

/** A doorway of a room: its corners, the room behind it and its rectangle on the screen. */
public final class Portal {
    private final Vertex[] corners;
    private Room target;
    private int left, top, right, bottom;

    public Portal(Vertex[] corners) {
        this.corners = corners;
    }

    public final Vertex[] getVertices() {
        return corners;
    }

    public final void setTarget(Room room) {
        target = room;
    }

    public final Room getTarget() {
        return target;
    }

    /**
     * Projects the corners and keeps their screen rectangle; true when it overlaps the given one.
     * A doorway with every corner behind the camera is not seen; one with only some behind (the
     * camera stands in it) opens the whole given rectangle.
     */
    public final boolean isVisible(Renderer r, int l, int t, int rt, int b) {
        int behind = 0;
        // The rectangle starts inverted so that the first projected corner sets it.
        left = top = Integer.MAX_VALUE;
        right = bottom = Integer.MIN_VALUE;
        for (int i = 0; i < corners.length; i++) {
            Vertex v = corners[i];
            // Corners are transformed in place, so their fields hold this frame's view after the
            // call.
            v.transform(r.getViewMatrix());
            // Positive depth lies behind the camera. Such a corner is not projected and adds
            // nothing to the rectangle.
            if (v.depth > 0) {
                behind++;
                continue;
            }
            v.project(r);
            left = Math.min(left, v.screenX);
            top = Math.min(top, v.screenY);
            right = Math.max(right, v.screenX);
            bottom = Math.max(bottom, v.screenY);
        }
        if (behind == corners.length) {
            // The rectangle is left inverted here, with left and top at MAX_VALUE.
            return false;
        }
        if (behind > 0) {
            left = l;
            top = t;
            right = rt;
            bottom = b;
            return true;
        }
        // Strict tests: a rectangle that only touches an edge of the given one is not seen.
        return left < rt && right > l && top < b && bottom > t;
    }

    public final int getLeft() {
        return left;
    }

    public final int getTop() {
        return top;
    }

    public final int getRight() {
        return right;
    }

    public final int getBottom() {
        return bottom;
    }

    /** Outlines the doorway's screen rectangle, for the debug view. */
    public final void draw(Graphics g, int x, int y) {
        g.drawRect(x + left, y + top, right - left, bottom - top);
    }
}
