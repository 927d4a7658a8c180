/*
 * Wraps a House with a scale and two reusable lists. items is refilled by updateItems with the
 * objects of a room and its neighbours; parts is refilled on each collide or applyEffect call.
 * Rendering goes through the house. drawActors draws markers for world objects whose room is the
 * given room or adjacent to it, and drawHouse paints the portals opened by the last house render;
 * both clip to the renderer's area at originY and restore the previous clip afterwards.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class HouseView {

    private float scale;
    private House house;
    /**
     * The lists are separate because collectParts clears its target, so collide and applyEffect
     * would otherwise wipe the list that updateItems and drawActors work on.
     */
    private Vector items = new Vector();
    private Vector parts = new Vector();

    public HouseView(House h, float scale) {
        this.house = h;
        this.scale = scale;
    }

    public final void render(Renderer r, int partId) {
        house.render(r, partId);
    }

    public final void drawActors(Graphics g, int originX, int originY, Renderer r, int partId) {
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();

        g.setClip(0, originY, r.getWidth(), r.getHeight());
        g.setColor(0x00FF00);

        int i = 0;
        while (i < items.size()) {
            Object obj = items.elementAt(i);
            if (obj instanceof WorldObject) {
                WorldObject actor = (WorldObject) obj;
                Vec3 pos = actor.getPosition();
                // Each actor's room is found by a full scan (hint -1), and the actor is drawn only
                // if that room is the given room or one of its neighbours.
                int p = house.findPart(-1, pos.x, pos.z);
                boolean visible = house.areConnected(partId, p);
                if (visible) {
                    actor.drawMarker(g, 0, originY, r);
                }
            }
            i += 1;
        }

        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    public final void drawHouse(Graphics g, int originX, int originY, Renderer r) {
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();

        g.setClip(0, originY, r.getWidth(), r.getHeight());
        house.paint(g, 0, originY);
        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    public final void updateItems(int partId) {
        house.collectParts(items, partId);
        int i = 0;
        while (i < items.size()) {
            Object obj = items.elementAt(i);
            if (obj instanceof WorldObject) {
                WorldObject actor = (WorldObject) obj;
                // Ready actors are removed from both the house and the list. i is not advanced
                // because removeElement shifts the next item into slot i.
                if (actor.isReady()) {
                    house.removeItem(actor);
                    items.removeElement(actor);
                } else {
                    actor.applyPose(this);
                    i += 1;
                }
            } else {
                i += 1;
            }
        }

        i = 0;
        while (i < items.size()) {
            Object obj = items.elementAt(i);
            if (obj instanceof Furniture) {
                Furniture pickup = (Furniture) obj;
                Vec3 vel = pickup.getMover().getVelocity();
                // Each step takes 20 off the vertical velocity before the body update, then the
                // furniture's room is worked out again from its new position.
                vel.y -= 20;
                pickup.update(this);
                house.recalculatePart(pickup);
            }
            i += 1;
        }
    }

    public final boolean collide(int partId, Vec3 pos, int r) {
        if (partId == -1) {
            return false;
        }
        boolean hit = false;
        // | keeps evaluating, so the hitTest of every world object runs after the house test
        // regardless of earlier hits.
        hit = hit | house.collideWith(partId, pos, r);
        house.collectParts(parts, partId);
        int i = 0;
        while (i < parts.size()) {
            Object obj = parts.elementAt(i);
            if (obj instanceof WorldObject) {
                hit = hit | ((WorldObject) obj).hitTest(pos, r);
            }
            i += 1;
        }
        return hit;
    }

    public final void applyEffect(int partId, PolyCacheEntry entry) {
        if (partId == -1) {
            return;
        }
        house.applyEffect(partId, entry);
        house.collectParts(parts, partId);
        int i = 0;
        while (i < parts.size()) {
            Object obj = parts.elementAt(i);
            if (obj instanceof WorldObject) {
                WorldObject item = (WorldObject) obj;
                item.pick(entry);
            }
            i += 1;
        }
    }

    public final void addActor(WorldObject actor) {
        house.addItem(actor);
    }

    public final void addFurniture(Furniture f) {
        house.addItem(f);
    }

    public final House getHouse() {
        return house;
    }

    public final float getScale() {
        return scale;
    }
}
