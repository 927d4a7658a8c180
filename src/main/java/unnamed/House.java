/*
 * Holds the rooms and a neighbour list for each room, and tracks which room each placeable belongs
 * to. render either draws every room across the whole screen (start -1) or, starting from one
 * room, recurses through visible portals with a screen window that narrows at each step. That
 * traversal records the visited rooms and the opened portals, which paint draws later. Collision,
 * brushing, effects and object collection act on a room plus its listed neighbours, and a room
 * index of -1 means none and makes them do nothing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class House {
    private Room[] rooms;
    /**
     * adjacency[i] lists the neighbours of the room at index i; most queries visit a room and then
     * this list.
     */
    private Room[][] adjacency;
    /**
     * visited and openPortals are cleared and refilled by each portal-based render, and paint
     * draws the openPortals left by the last one.
     */
    private Vector visited = new Vector();
    private Vector openPortals = new Vector();
    private BoxRenderer overlay;


    public House(Room[] rooms, Room[][] adj) {
        this.rooms = rooms;
        this.adjacency = adj;
    }

    public final int render(Renderer r, int startId) {
        // The overlay, if set, is rendered and the renderer flushed before any room is drawn.
        if (overlay != null) {
            overlay.render(r);
            r.flush();
        }

        // -1 skips portal culling: every room is drawn with the full screen as its window, and the
        // returned count is the number of rooms.
        if (startId == -1) {
            if (overlay != null) {
                overlay.extendBounds(0, 0, r.getWidth(), r.getHeight());
            }
            int i = 0;
            while (i < rooms.length) {
                Room rm = rooms[i];
                rm.draw(r, 0, 0, r.getWidth(), r.getHeight());
                i += 1;
            }
            return rooms.length;
        }

        visited.removeAllElements();
        openPortals.removeAllElements();
        // The traversal starts with the whole screen as its window, and the return value is the
        // number of rooms it reached.
        visitRoom(r, rooms[startId], 0, 0, r.getWidth(), r.getHeight());
        return visited.size();
    }

    private void visitRoom(Renderer r, Room room, int left, int top, int right, int bottom) {
        if (room == null) {
            return;
        }
        room.draw(r, left, top, right, bottom);
        // The room is recorded before its portals are walked, so a portal leading back here is not
        // followed, which bounds the recursion.
        visited.addElement(room);
        if (room.isUnobstructed() && overlay != null) {
            overlay.extendBounds(left, top, right, bottom);
        }
        Portal[] walls = room.getPortals();
        int i = 0;
        while (i < walls.length) {
            Portal w = walls[i];
            if (!visited.contains(w.getTarget()) && w.isVisible(r, left, top, right, bottom)) {
                int portalLeft = w.getLeft();
                int portalTop = w.getTop();
                int portalRight = w.getRight();
                int portalBottom = w.getBottom();
                // The child window is the intersection of the portal's rectangle with the current
                // window, so windows only shrink as the recursion goes deeper.
                int cl = Math.max(portalLeft, left);
                int ct = Math.max(portalTop, top);
                int cr = Math.min(portalRight, right);
                int cb = Math.min(portalBottom, bottom);
                int cw = cr - cl;
                int ch = cb - ct;
                // A clipped window is followed only if it is at least 10 wide or 10 tall and at
                // least 3 in both directions. Example: 50 by 5 is followed, but 8 by 8 and 20 by 2
                // are not.
                if (cw >= 10 || ch >= 10) {
                    if (cw >= 3 && ch >= 3) {
                        openPortals.addElement(w);
                        visitRoom(r, w.getTarget(), cl, ct, cr, cb);
                    }
                }
            }
            i += 1;
        }
    }

    public final void paint(Graphics g, int originX, int originY) {
        int i = 0;
        while (i < openPortals.size()) {
            Portal p = (Portal) openPortals.elementAt(i);
            p.draw(g, originX, originY);
            i += 1;
        }
    }

    /**
     * Room indices a and b count as connected when they are equal or when either lists the other
     * as a neighbour; -1 is never connected, not even to -1.
     */
    public final boolean areConnected(int a, int b) {
        if (a == -1 || b == -1) {
            return false;
        }
        if (a == b) {
            return true;
        }
        Room[] na = adjacency[a];
        int i = 0;
        while (i < na.length) {
            if (na[i].getId() == b) {
                return true;
            }
            i += 1;
        }
        Room[] nb = adjacency[b];
        int j = 0;
        while (j < nb.length) {
            if (nb[j].getId() == a) {
                return true;
            }
            j += 1;
        }
        return false;
    }

    public final boolean collideWith(int partId, Vec3 pos, int r) {
        if (partId == -1) {
            return false;
        }
        boolean hit = false;
        // Uses | rather than || so every room's canAccess runs even after a hit, and the result
        // tells whether any of them returned true.
        hit = hit | rooms[partId].canAccess(pos, r);
        Room[] neighbors = adjacency[partId];
        int i = 0;
        while (i < neighbors.length) {
            hit = hit | neighbors[i].canAccess(pos, r);
            i += 1;
        }
        return hit;
    }

    public final void applyBrush(int partId, Order order) {
        if (partId == -1) {
            return;
        }
        rooms[partId].sweep(order);
        Room[] neighbors = adjacency[partId];
        int i = 0;
        while (i < neighbors.length) {
            neighbors[i].sweep(order);
            i += 1;
        }
    }

    public final void applyEffect(int partId, PolyCacheEntry entry) {
        if (partId == -1) {
            return;
        }
        rooms[partId].pick(entry);
        Room[] neighbors = adjacency[partId];
        int i = 0;
        while (i < neighbors.length) {
            neighbors[i].pick(entry);
            i += 1;
        }
    }

    /**
     * target is cleared first, so for -1 it comes back empty; objects from the room and then from
     * each neighbour are appended in that order.
     */
    public final void collectParts(Vector target, int partId) {
        target.removeAllElements();
        if (partId == -1) {
            return;
        }
        rooms[partId].collectObjects(target);
        Room[] neighbors = adjacency[partId];
        int i = 0;
        while (i < neighbors.length) {
            neighbors[i].collectObjects(target);
            i += 1;
        }
    }

    /**
     * Placement is left to recalculatePart, and a message is printed when the object still has no
     * room afterwards.
     */
    public final void addItem(Placeable p) {
        recalculatePart(p);
        if (p.getIndex() == -1) {
            System.out.println("House: для добавленного обьекта не найдена комната");
            return;
        }
    }

    public final void removeItem(Placeable p) {
        if (p.getIndex() == -1) {
            return;
        }
        rooms[p.getIndex()].removeObject(p);
    }

    /**
     * Only objects whose hasMoved is true are re-placed. When the found room differs from the
     * current one, the object leaves the old room's list, joins the new one and gets the new
     * index. When no room contains the point, a message is printed and membership stays as it was.
     */
    public final void recalculatePart(Placeable p) {
        if (!p.hasMoved()) {
            return;
        }
        int x = p.getX();
        int z = p.getZ();
        int oldPart = p.getIndex();
        int newPart = findPart(oldPart, x, z);
        if (newPart != -1) {
            if (newPart == oldPart) {
                if (oldPart != -1) {
                    return;
                }
            }
            if (oldPart != -1) {
                rooms[oldPart].removeObject(p);
            }
            rooms[newPart].addObject(p);
            p.setIndex(newPart);
        } else {
            System.out.println(new StringBuffer().append("House.recalculatePart: newPart == -1  x=").append(x).append(" z=").append(z).append("  ").append(p).toString());
        }
    }

    /**
     * Tries the hint room, then its neighbours, then every room in order, and returns -1 when none
     * is walkable at (x, z). A hint of -1 goes straight to the full scan.
     */
    public final int findPart(int hint, int x, int z) {
        if (hint != -1) {
            if (rooms[hint].isWalkable(x, z)) {
                return hint;
            }
            Room[] neighbors = adjacency[hint];
            int i = 0;
            while (i < neighbors.length) {
                if (neighbors[i].isWalkable(x, z)) {
                    return neighbors[i].getId();
                }
                i += 1;
            }
        }
        int j = 0;
        while (j < rooms.length) {
            if (rooms[j].isWalkable(x, z)) {
                return j;
            }
            j += 1;
        }
        return -1;
    }

    public final void applyLayer(Texture tex) {
        int i = 0;
        while (i < rooms.length) {
            rooms[i].getShape().setTexture(tex);
            i += 1;
        }
    }

    public final void setOverlay(BoxRenderer b) {
        this.overlay = b;
    }

    public final Room[] getRooms() {
        return rooms;
    }

    public final Room[] getAdjacent(int partId) {
        return adjacency[partId];
    }
}
