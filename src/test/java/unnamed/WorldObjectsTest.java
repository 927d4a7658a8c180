/*
 * Tests world objects in a single closed room without doorways, with the player registered in a
 * HouseView and updated once in setUp. Objects are added with addActor and the player is moved
 * onto them with touch. The message returned by takeMessage shows which branch fired, because each
 * test object's error and normal messages carry its name. Door, PingPongTween and Thing wrap a
 * plain WorldObject. The last tests check matrix rotation, number parsing and frame mixing on
 * their own.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Issue "World objects": triggers, things, doors, moving platforms and animation frames. */
public class WorldObjectsTest {
    private HouseView view;
    private PlayerController player;

    @Before
    public void setUp() {
        view = new HouseView(Meshes.house(new Quad[0],
                Meshes.mesh(Meshes.box(-3000, 0, -3000, 3000, 3000, 3000, false))), 1000f);
        player = new PlayerController();
        // Starts the player away from the objects, which sit on the line z 0.
        player.getMover().getPose().setTranslation(-2000, 0, -2000);
        view.addFurniture(player);
        tick();
    }

    private void tick() {
        view.updateItems(player.getIndex());
    }

    /** A trigger without a mesh at (x, 0, 0); the game's default RAD is 1.3. */
    private static WorldObject point(String name, int x, boolean once, boolean press, String[] needs) {
        // Both messages include the name, so a test can tell the error message from the normal one
        // and which object sent it.
        return new WorldObject(name, new Vec3(x, 0, 0), 1.3f, once, press, needs,
                "err " + name, "msg " + name, null, null, 0.06666667f, null);
    }

    /** Moves the player onto the object and returns the message it then gets. */
    private String touch(WorldObject o) {
        Matrix3D pose = player.getMover().getPose();
        // Only x and z are set, so y stays where the player stood, and one tick then registers the
        // contact.
        pose.tx = o.getX();
        pose.tz = o.getZ();
        tick();
        // takeMessage gives null when the touch sent nothing, as pressPointAnswersOnlyWhileEnabled
        // expects.
        return player.takeMessage();
    }

    private boolean inRoom(WorldObject o) {
        return view.getHouse().getRooms()[0].getObjects().contains(o);
    }

    @Test
    public void touchedPointGivesItsMessage() {
        WorldObject p = point("p", 0, false, false, null);
        view.addActor(p);
        assertEquals("msg p", touch(p));
    }

    @Test
    public void unmetNeedGivesTheErrorMessage() {
        WorldObject p = point("p", 0, false, false, new String[] {"key"});
        view.addActor(p);
        // The key Thing sits at x 2000 and is never touched, so the need "key" is still unmet.
        view.addActor(new Thing(point("key", 2000, false, false, null)));
        assertEquals("err p", touch(p));
    }

    @Test
    public void needIsMetOnceTheNamedThingWasTouched() {
        WorldObject p = point("p", 0, false, false, new String[] {"key"});
        WorldObject key = new Thing(point("key", 2000, false, false, null));
        view.addActor(p);
        view.addActor(key);
        // Touching the Thing named key meets p's need, which is matched by that name.
        assertEquals("msg key", touch(key));
        assertEquals("msg p", touch(p));
    }

    @Test
    public void pressPointAnswersOnlyWhileEnabled() {
        WorldObject p = point("p", 0, false, true, null);
        view.addActor(p);
        // A press point sends nothing until the player is enabled.
        assertNull(touch(p));
        player.setEnabled(true);
        assertEquals("msg p", touch(p));
    }

    @Test
    public void oncePointLeavesTheRoomAfterItsTouch() {
        WorldObject p = point("p", 0, true, false, null);
        view.addActor(p);
        touch(p);
        assertTrue(p.isReady());
        // A once point is marked ready on its touch and is gone from the room's list after the
        // following tick.
        tick();
        assertFalse(inRoom(p));
    }

    @Test
    public void plainPointStaysAfterItsTouch() {
        WorldObject p = point("p", 0, false, false, null);
        view.addActor(p);
        touch(p);
        tick();
        assertFalse(p.isReady());
        assertTrue(inRoom(p));
    }

    @Test
    public void thingLeavesTheRoomAfterItsTouchWithoutOnce() {
        // A Thing leaves after its touch even with once false.
        WorldObject t = new Thing(point("t", 0, false, false, null));
        view.addActor(t);
        touch(t);
        assertTrue(t.isReady());
        tick();
        assertFalse(inRoom(t));
    }

    /** An object with a solid box mesh (normals into it) and its own transform. */
    private static WorldObject solid(int x0, int y0, int z0, int x1, int y1, int z1) {
        // The position is the origin and the messages are null. The mesh's vertices carry the box,
        // and the identity Matrix3D is the transform that activate changes.
        return new WorldObject("o", new Vec3(0, 0, 0), 1.3f, false, false, null, null, null,
                Meshes.mesh(Meshes.box(x0, y0, z0, x1, y1, z1, true)), null, 0f, new Matrix3D());
    }

    @Test
    public void doorBlocksUntilOpenedAndOpensOnce() {
        WorldObject door = new Door(solid(-1000, 0, -250, 1000, 2000, 250));
        // The ball of radius 800 at z 550 reaches down to z -250, deep into the door's 250
        // half-thickness. hitTest therefore reports contact and pushes the ball out to at least
        // 1045.
        Vec3 ball = new Vec3(0, 1000, 550);
        assertTrue(door.hitTest(ball, 800));
        assertTrue("z " + ball.z, ball.z >= 250 + 795);

        door.activate();
        Matrix3D t = door.transform;
        // Records the rotated x/z entries, and an m00 that is no longer 16384 shows the door
        // turned.
        int[] opened = {t.m00, t.m02, t.m20, t.m22};
        assertFalse(opened[0] == 16384);
        ball.set(0, 1000, 550);
        assertFalse(door.hitTest(ball, 800));
        assertEquals(550, ball.z);

        door.activate();
        // A second activate leaves the rotation unchanged, so the door opens only once.
        assertArrayEquals(opened, new int[] {t.m00, t.m02, t.m20, t.m22});
    }

    private static int[] heights(WorldObject platform, int poses) {
        int[] ty = new int[poses];
        for (int i = 0; i < poses; i++) {
            // Each applyPose call advances the object one step, so the array holds the height
            // after each step.
            platform.applyPose(null);
            ty[i] = platform.transform.ty;
        }
        return ty;
    }

    @Test
    public void platformTravelsFramesStepsThenStopsAndReturnsOnTheNextActivation() {
        // With these arguments the platform moves 100 per step for 5 steps up to 500 and then
        // holds. Before activate, it stays at 0.
        WorldObject platform = new PingPongTween(solid(0, 0, 0, 500, 100, 500), new Vec3(0, 100, 0), 5);
        assertArrayEquals(new int[] {0}, heights(platform, 1));
        platform.activate();
        assertArrayEquals(new int[] {100, 200, 300, 400, 500, 500}, heights(platform, 6));
        // The next activation runs the same 5 steps back down to 0.
        platform.activate();
        assertArrayEquals(new int[] {400, 300, 200, 100, 0, 0}, heights(platform, 6));
    }

    @Test
    public void meshRotationAboutXTurnsTheWayItsMatrixDoes() {
        Matrix3D turned = new Matrix3D(), expected = new Matrix3D();
        // rotateX on an identity matrix must match setRotationX for the same angle, and the check
        // compares the y/z block.
        turned.rotateX(30);
        expected.setRotationX(30);
        assertArrayEquals(new int[] {expected.m11, expected.m12, expected.m21, expected.m22},
                new int[] {turned.m11, turned.m12, turned.m21, turned.m22});
    }

    @Test
    public void positionsAreReadWithTheGivenSeparator() {
        // Spaces around the separator are allowed.
        float[] p = ScrollText.parseFloats("1.5; -2;0", ';');
        assertArrayEquals(new float[] {1.5f, -2f, 0f}, p, 0f);
    }

    @Test
    public void animationMixesNeighbouringFramesAndLoopsToTheFirst() {
        TrailBuffer frames = new TrailBuffer(new short[][] {{0, 0, 0}, {100, 200, 300}, {300, 400, 500}});
        Vertex[] out = {new Vertex()};
        // At 1024 per frame this is halfway between frames 1 and 2: (100+300)/2 = 200, (200+400)/2
        // = 300 and (300+500)/2 = 400.
        frames.seek(1536); // 1.5 frames
        frames.mix(out);
        assertArrayEquals(new int[] {200, 300, 400}, new int[] {out[0].x, out[0].y, out[0].z});
        // At 2.5 frames the mix pairs frame 2 with frame 0: (300+0)/2 = 150, (400+0)/2 = 200 and
        // (500+0)/2 = 250.
        frames.seek(2560); // halfway from the last frame back to the first
        frames.mix(out);
        assertArrayEquals(new int[] {150, 200, 250}, new int[] {out[0].x, out[0].y, out[0].z});
    }
}
