/*
 * Tests walking physics without the emulator by calling HouseView.updateItems directly, one call
 * per game tick, on the two-room house built in setUp. place sets the player's pose to a point and
 * adds the player to the view. The tests then tick and read that same pose matrix, which the view
 * changes in place.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * Issue "Walking": two rooms side by side, 6000 square and 3000 high; the first has a 300 high
 * step over z -3000..-1500. The player is a sphere of radius 800 at eye height 1500.
 */
public class WalkTest {
    private House house;
    private HouseView view;
    private PlayerController player;
    private Matrix3D pose;

    @Before
    public void setUp() {
        // The doorway is the shared wall at x 3000 spanning z -3000..3000, which links room 0 to
        // room 1.
        Quad[] doorway = {Meshes.quad(Meshes.v(3000, 0, -3000), Meshes.v(3000, 3000, -3000),
            Meshes.v(3000, 3000, 3000), Meshes.v(3000, 0, 3000))};
        // Room 0 gets an extra floor quad at height 300 over z -3000..-1500, and this quad is the
        // step.
        house = Meshes.house(doorway,
                Meshes.mesh(Meshes.box(-3000, 0, -3000, 3000, 3000, 3000, false),
                        new Quad[] {Meshes.floor(-3000, -3000, 3000, -1500, 300)}),
                Meshes.mesh(Meshes.box(3000, 0, -3000, 9000, 3000, 3000, false)));
        view = new HouseView(house, 1000f);
        player = new PlayerController();
    }

    private void place(int x, int y, int z) {
        pose = player.getMover().getPose();
        pose.setTranslation(x, y, z);
        view.addFurniture(player);
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            view.updateItems(player.getIndex());
        }
    }

    @Test
    public void wallPushesThePlayerOutToItsRadius() {
        // The player starts 300 from the wall at x -3000 with radius 800, so one tick must push tx
        // to about -2200. The check allows 5 units of rounding.
        place(-2700, 0, 0);
        tick(1);
        assertTrue("distance to wall " + (pose.tx + 3000), pose.tx + 3000 >= 795);
    }

    @Test
    public void playerAboveTheFloorSettlesOnItAndStays() {
        place(0, 200, 0);
        tick(20);
        assertEquals(0, pose.ty);
        // Checking every later tick catches a bounce or a drift off the floor.
        for (int i = 0; i < 10; i++) {
            tick(1);
            assertEquals(0, pose.ty);
        }
    }

    @Test
    public void walkingOntoTheStepRaisesThePlayer() {
        place(0, 0, 0);
        tick(5);
        for (int i = 0; i < 15; i++) {
            player.moveForward(); // key 2: push along -z, the way the camera looks
            tick(1);
        }
        // Past z -1500 the player is over the step.
        assertTrue("z " + pose.tz, pose.tz < -1500);
        assertEquals(300, pose.ty);
    }

    @Test
    public void jumpRisesThenFallsBackToTheFloor() {
        // z 1000 is clear of the step, so the jump must land back at 0.
        place(0, 0, 1000);
        tick(5);
        player.jump();
        tick(2);
        assertTrue("y " + pose.ty, pose.ty > 100);
        tick(30);
        assertEquals(0, pose.ty);
    }

    @Test
    public void findPartGivesTheRoomHoldingThePoint() {
        assertEquals(0, house.findPart(-1, 0, 0));
        assertEquals(1, house.findPart(-1, 6000, 1000));
        assertEquals(1, house.findPart(0, 6000, 1000));
        assertEquals(-1, house.findPart(-1, 20000, 0));
    }

    @Test
    public void distanceToALongSegmentIsMeasuredFromItsNearestPoint() {
        // The nearest point of the segment is (0, 25000, 0), 100 away, so the squared distance is
        // 10000.
        assertEquals(10000, Geometry.projectedDistanceSq(new Vec3(0, 25000, 100), new Vec3(0, 0, 0),
                new Vec3(0, 50000, 0)));
    }
}
