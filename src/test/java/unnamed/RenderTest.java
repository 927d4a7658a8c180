/*
 * Unit tests of the renderer's pieces without the emulator. They check how a house links rooms
 * through doorway quads, how a portal projects to a screen rectangle or is rejected when behind or
 * off screen, how a floor quad is culled, and the order in which flush draws queued faces. Each
 * test gets its own 200 by 200 renderer, which camera moves. The camera looks down -z, so negative
 * z is in front.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Issue "New game": the house graph, doorway and face visibility, and the order of a flush. */
public class RenderTest {
    private final Renderer r = new Renderer(200, 200);

    /**
     * Sets only the translation on a fresh matrix, so the camera is unrotated and looks down -z.
     * It reuses the shared renderer r and returns it.
     */
    private Renderer camera(int x, int y, int z) {
        Matrix3D pose = new Matrix3D();
        pose.setTranslation(x, y, z);
        r.setMatrix(pose);
        return r;
    }

    /**
     * A doorway is the wall face at x between two neighbouring boxes, spanning y 0..3000 and z
     * 0..4000.
     */
    private static Quad doorway(int x) {
        return Meshes.quad(Meshes.v(x, 0, 0), Meshes.v(x, 3000, 0), Meshes.v(x, 3000, 4000), Meshes.v(x, 0, 4000));
    }

    @Test
    public void doorwaysLinkEachRoomToTheRoomsBesideIt() {
        House house = Meshes.house(new Quad[] {doorway(4000), doorway(8000)},
                Meshes.mesh(Meshes.box(0, 0, 0, 4000, 3000, 4000, false)),
                Meshes.mesh(Meshes.box(4000, 0, 0, 8000, 3000, 4000, false)),
                Meshes.mesh(Meshes.box(8000, 0, 0, 12000, 3000, 4000, false)));
        Room[] rooms = house.getRooms();
        assertEquals(3, rooms.length);
        assertEquals(1, rooms[0].getPortals().length);
        assertSame(rooms[1], rooms[0].getPortals()[0].getTarget());
        assertEquals(2, rooms[1].getPortals().length);
        assertSame(rooms[0], rooms[1].getPortals()[0].getTarget());
        assertSame(rooms[2], rooms[1].getPortals()[1].getTarget());
        assertEquals(1, rooms[2].getPortals().length);
        assertSame(rooms[1], rooms[2].getPortals()[0].getTarget());
        // getAdjacent lists the target rooms in the same order as the room's portals.
        assertArrayEquals(new Room[] {rooms[1]}, house.getAdjacent(0));
        assertArrayEquals(new Room[] {rooms[0], rooms[2]}, house.getAdjacent(1));
        assertArrayEquals(new Room[] {rooms[1]}, house.getAdjacent(2));
    }

    @Test
    public void doorwayToNoRoomAddsNoNeighbour() {
        House house = Meshes.house(new Quad[] {doorway(0)},
                Meshes.mesh(Meshes.box(0, 0, 0, 4000, 3000, 4000, false)));
        // doorway(0) lies on the outer wall of the only box, so its portal has no room behind it.
        assertNull(house.getRooms()[0].getPortals()[0].getTarget());
        assertEquals(0, house.getAdjacent(0).length);
        // x -2000 is outside the box's x range 0..4000, so no room holds the point.
        assertEquals(-1, house.findPart(0, -2000, 2000));
    }

    private static Portal portal(int x0, int x1, int z0, int z1) {
        return new Portal(new Vertex[] {Meshes.v(x0, -500, z0), Meshes.v(x0, 500, z0),
            Meshes.v(x1, 500, z1), Meshes.v(x1, -500, z1)});
    }

    @Test
    public void doorwayInFrontGetsTheRectangleOfItsCorners() {
        // This is a 1000 by 1000 square facing the camera 2000 ahead. With integer division, 500 *
        // 200 / 2200 is 45, which gives 55 and 145 on both axes.
        Portal p = portal(-500, 500, -2000, -2000);
        assertTrue(p.isVisible(camera(0, 0, 0), 0, 0, 200, 200));
        // 100 -+ 500 * 200 / (2000 + 200)
        assertEquals(55, p.getLeft());
        assertEquals(145, p.getRight());
        assertEquals(55, p.getTop());
        assertEquals(145, p.getBottom());
    }

    @Test
    public void doorwayBehindTheCameraIsNotSeen() {
        assertFalse(portal(-500, 500, 2000, 2000).isVisible(camera(0, 0, 0), 0, 0, 200, 200));
    }

    @Test
    public void cameraStandingInTheDoorwaySeesThroughTheWholeRectangle() {
        Portal p = portal(0, 0, -1000, 1000);
        // The portal runs along z through the camera's own position, so its projection covers
        // everything and is clamped to the passed rectangle 10, 20, 150, 160.
        assertTrue(p.isVisible(camera(0, 0, 0), 10, 20, 150, 160));
        assertEquals(10, p.getLeft());
        assertEquals(20, p.getTop());
        assertEquals(150, p.getRight());
        assertEquals(160, p.getBottom());
    }

    @Test
    public void doorwayOutsideTheRectangleIsNotSeen() {
        // x 5000 at 2000 ahead projects to about 100 + 5000 * 200 / 2200 = 554, right of the
        // 200-wide screen.
        assertFalse(portal(5000, 6000, -2000, -2000).isVisible(camera(0, 0, 0), 0, 0, 200, 200));
    }

    /** A floor 1500 below the camera's height 0, from 1000 to 5000 in front of it. */
    private boolean floorVisibleFrom(int x, int y, int z) {
        Quad q = Meshes.floor(-1000, -5000, 1000, -1000, -1500);
        Renderer rr = camera(x, y, z);
        // Vertices must be put into view space before Quad.isVisible is called, because that
        // method gets only the screen rectangle.
        Meshes.mesh(q).transform(rr, rr.getViewMatrix());
        return q.isVisible(0, 0, 200, 200);
    }

    @Test
    public void floorBelowAndInFrontIsVisible() {
        assertTrue(floorVisibleFrom(0, 0, 0));
    }

    @Test
    public void floorSeenFromBelowIsHidden() {
        // From 3000 below, the camera is under the floor at -1500 and sees the floor's back.
        assertFalse(floorVisibleFrom(0, -3000, 0));
    }

    @Test
    public void floorBehindTheCameraIsHidden() {
        // At z -6000 the camera is past the floor's far edge at -5000, so the whole floor lies
        // behind it.
        assertFalse(floorVisibleFrom(0, 0, -6000));
    }

    @Test
    public void flushDrawsFarToNearAndEmptiesTheQueue() {
        final StringBuffer drawn = new StringBuffer();
        // Faces A, B and C report these depths from isVisible. A more negative depth is farther
        // along -z, so flush must draw B (-3000), then C (-500), then A (-100).
        int[] depths = {-100, -3000, -500};
        Face[] faces = new Face[3];
        for (int i = 0; i < 3; i++) {
            final int depth = depths[i];
            final char name = (char) ('A' + i);
            faces[i] = new Face() {
                public void render(Renderer renderer, Texture texture) {
                    drawn.append(name);
                }

                public boolean isVisible(int left, int top, int right, int bottom) {
                    sortDepth = depth;
                    return true;
                }
            };
        }
        camera(0, 0, 0).drawMesh(new Mesh(new Vertex[0], faces), 0, 0, 200, 200);
        r.flush();
        assertEquals("BCA", drawn.toString());
        // A second flush draws nothing, which shows that the first one emptied the queue.
        r.flush();
        assertEquals("BCA", drawn.toString());
    }
}
