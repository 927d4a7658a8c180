/*
 * Tracks which of seven phone keys are held, and also builds a House out of meshes. The
 * constructor picks one of three key-code layouts by asking the Canvas for key names, then clears
 * the held flags. After that, pressKey and releaseKey set and clear the flags, and the isKey…Held
 * getters report them. createHouse welds every mesh and turns all but the last into rooms. Each
 * face of the last mesh that touches a room becomes a portal of that room, ordered away from the
 * room centre and linked to another room it touches. Unlinked counts are then printed and per-room
 * neighbour lists are handed to the House.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Текущее состояние физических кнопок телефона. Коды клавиш на разных
 * моделях отличаются, раскладка выбирается по имени клавиши выбора.
 * Также содержит сборку дома из мешей комнат и проёмов.
 */
public class KeyState {
    /**
     * Each flag is named after the digit key it mirrors; it is also set by the matching layout
     * code where one exists.
     */
    private boolean key5Held;
    private boolean key8Held;
    private boolean key2Held;
    private boolean key3Held;
    private boolean key1Held;
    private boolean key4Held;
    private boolean key6Held;

    /**
     * These are written once by the constructor, but they are public and not final, so pressKey
     * and releaseKey compare against whatever values they hold at call time.
     */
    public int keySoftLeft;
    public int keySoftRight;
    public int keyFire;
    public int keyDown;
    public int keyUp;
    public int keyRight;
    public int keyLeft;

    public KeyState(Canvas canvas) {
        // Layouts are tried in order: first the one whose fire key is -26, then -20. The first
        // code whose key name contains SELECT wins. If neither does, the default layout maps up
        // -1, down -2, left -3, right -4, fire -5 and the soft keys to -6 and -7.
        if (isSelectKey(canvas, -26)) {
            keyDown = -60;
            keyUp = -59;
            keyLeft = -61;
            keyRight = -62;
            keyFire = -26;
            keySoftLeft = -1;
            keySoftRight = -4;
        } else if (isSelectKey(canvas, -20)) {
            keyLeft = -2;
            keyRight = -5;
            keyDown = -6;
            keyUp = -1;
            keyFire = -20;
            keySoftLeft = -21;
            keySoftRight = -22;
        } else {
            keyLeft = -3;
            keyRight = -4;
            keyDown = -2;
            keyUp = -1;
            keyFire = -5;
            keySoftLeft = -6;
            keySoftRight = -7;
        }
        clearKeys();
    }

    /**
     * getKeyName throws IllegalArgumentException for a code the device lacks, and a null name
     * would throw in toUpperCase; both cases end in false. The match ignores case, so "Select"
     * also counts.
     */
    private static boolean isSelectKey(Canvas canvas, int keyCode) {
        try {
            String name = canvas.getKeyName(keyCode);
            return name.toUpperCase().indexOf("SELECT") != -1;
        } catch (Exception ignored) {
            return false;
        }
    }

    public final void clearKeys() {
        key2Held = false;
        key3Held = false;
        key1Held = false;
        key5Held = false;
        key6Held = false;
        key4Held = false;
        key8Held = false;
    }

    /**
     * Flags are plain booleans, not counters. If a key is held through both its digit code and its
     * layout code, a single release of either code clears it.
     */
    public final void pressKey(int keyCode) {
        // Digit keypad codes work alongside the layout codes.
        // Keys 1 and 3 have only digit codes.
        if (keyCode == Canvas.KEY_NUM2 || keyCode == keyUp) key2Held = true;
        if (keyCode == Canvas.KEY_NUM8 || keyCode == keyDown) key8Held = true;
        if (keyCode == Canvas.KEY_NUM4 || keyCode == keyLeft) key4Held = true;
        if (keyCode == Canvas.KEY_NUM6 || keyCode == keyRight) key6Held = true;
        if (keyCode == Canvas.KEY_NUM5 || keyCode == keyFire) key5Held = true;
        if (keyCode == Canvas.KEY_NUM1) key1Held = true;
        if (keyCode == Canvas.KEY_NUM3) key3Held = true;
    }

    public final void releaseKey(int keyCode) {
        if (keyCode == Canvas.KEY_NUM2 || keyCode == keyUp) key2Held = false;
        if (keyCode == Canvas.KEY_NUM8 || keyCode == keyDown) key8Held = false;
        if (keyCode == Canvas.KEY_NUM4 || keyCode == keyLeft) key4Held = false;
        if (keyCode == Canvas.KEY_NUM6 || keyCode == keyRight) key6Held = false;
        if (keyCode == Canvas.KEY_NUM5 || keyCode == keyFire) key5Held = false;
        if (keyCode == Canvas.KEY_NUM1) key1Held = false;
        if (keyCode == Canvas.KEY_NUM3) key3Held = false;
    }

    public final boolean isKey2Held() {
        return key2Held;
    }

    public final boolean isKey8Held() {
        return key8Held;
    }

    public final boolean isKey4Held() {
        return key4Held;
    }

    public final boolean isKey6Held() {
        return key6Held;
    }

    public final boolean isKey5Held() {
        return key5Held;
    }

    public final boolean isKey1Held() {
        return key1Held;
    }

    public final boolean isKey3Held() {
        return key3Held;
    }

    /**
     * Собирает дом: все меши, кроме последнего, становятся комнатами,
     * грани последнего меша служат проёмами между ними.
     */
    public static House createHouse(Mesh[] meshes) {
        // Each entry of the caller's array is replaced by its welded mesh. A single mesh gives
        // zero rooms, and an empty array fails at meshes.length - 1.
        for (int i = 0; i < meshes.length; i++) {
            meshes[i] = BitmapFont.weldMesh(meshes[i]);
        }
        Face[] portalFaces = meshes[meshes.length - 1].getFaces();
        Room[] rooms = new Room[meshes.length - 1];
        for (int i = 0; i < rooms.length; i++) {
            rooms[i] = new Room(meshes[i], i);
        }
        for (int i = 0; i < rooms.length; i++) {
            Room room = rooms[i];
            Vector portals = new Vector();
            for (int j = 0; j < portalFaces.length; j++) {
                Face face = portalFaces[j];
                Vertex[] corners;
                // Corners are listed in the face's own order; a Quad gives four and a Triangle
                // three.
                if (face instanceof Triangle) {
                    Triangle triangle = (Triangle) face;
                    corners = new Vertex[]{triangle.vertexA, triangle.vertexB, triangle.vertexC};
                } else if (face instanceof Quad) {
                    Quad quad = (Quad) face;
                    corners = new Vertex[]{quad.first, quad.second, quad.third, quad.fourth};
                } else {
                    corners = null;
                }
                // Corners are rebuilt for every room, so a doorway shared by two rooms becomes two
                // separate Portal objects. Each has its own corner array that reverse may flip
                // independently.
                if (sharesVertex(room.getShape(), corners)) {
                    Vec3 roomCenter = centroid(room.getShape().getVertices());
                    Vec3 portalCenter = centroid(corners);
                    Vertex p0 = corners[0];
                    Vertex p1 = corners[1];
                    Vertex p2 = corners[2];
                    // This is the cross product of (p0 - p1) and (p0 - p2), done in long so the
                    // products don't wrap in int. Dividing by scale gives the normal a length of
                    // about 4096; for example, n = (0, 0, 2) gives scale 2/4096 and normal (0, 0,
                    // 4096).
                    long nx = (long) (p0.y - p1.y) * (p0.z - p2.z) - (long) (p0.z - p1.z) * (p0.y - p2.y);
                    long ny = (long) (p0.z - p1.z) * (p0.x - p2.x) - (long) (p0.x - p1.x) * (p0.z - p2.z);
                    long nz = (long) (p0.x - p1.x) * (p0.y - p2.y) - (long) (p0.y - p1.y) * (p0.x - p2.x);
                    double scale = Math.sqrt(nx * nx + ny * ny + nz * nz) / 4096.0;
                    Vec3 normal = new Vec3((int) (nx / scale), (int) (ny / scale), (int) (nz / scale));
                    // roomCenter now holds the vector from the portal centre to the room centre.
                    roomCenter.x -= portalCenter.x;
                    roomCenter.y -= portalCenter.y;
                    roomCenter.z -= portalCenter.z;
                    // Порядок вершин проёма выбирается так, чтобы нормаль не смотрела внутрь комнаты.
                    if (normal.dot(roomCenter) >= 0) {
                        // Reversing the corners negates the normal the same cross product would
                        // give, so afterwards it points away from the room. A dot of exactly zero,
                        // with the room centre in the portal plane, is also reversed.
                        reverse(corners);
                    }
                    portals.addElement(new Portal(corners));
                }
            }
            Portal[] list = new Portal[portals.size()];
            portals.copyInto(list);
            room.setPortals(list);
            // This links only the current room's portals; other rooms' portals are linked when
            // their turn comes.
            linkPortals(room, rooms);
        }
        // Both of these run only after every room has its portal list.
        reportUnlinked(rooms);
        Room[][] neighbours = collectNeighbours(rooms);
        return new House(rooms, neighbours);
    }

    /** Выводит в консоль число непривязанных проёмов и комнат без проёмов. */
    private static void reportUnlinked(Room[] rooms) {
        // A message is printed to standard output only for a count above zero.
        int unlinkedPortals = 0;
        int emptyRooms = 0;
        for (int i = 0; i < rooms.length; i++) {
            Portal[] portals = rooms[i].getPortals();
            if (portals == null || portals.length == 0) {
                emptyRooms++;
            }
            for (int j = 0; j < portals.length; j++) {
                if (portals[j].getTarget() == null) {
                    unlinkedPortals++;
                }
            }
        }
        if (unlinkedPortals > 0) {
            System.out.println(new StringBuffer().append("HouseCreator: ").append(unlinkedPortals)
                    .append(" \u0420\u0457\u0420\u0455\u0421\u0402\u0421\u201a\u0420\u00b0\u0420\u00bb\u0420\u00b0\u0420\u0458 \u0420\u0405\u0420\u00b5 \u0420\u0405\u0420\u00b0\u0420\u2116\u0420\u0491\u0420\u00b5\u0420\u0405\u0421\u2039 \u0420\u0454\u0420\u0455\u0420\u0458\u0420\u0405\u0420\u00b0\u0421\u201a\u0421\u2039")
                    .toString());
        }
        if (emptyRooms > 0) {
            System.out.println(new StringBuffer().append("HouseCreator: ").append(emptyRooms)
                    .append(" \u0420\u0454\u0420\u0455\u0420\u0458\u0420\u0405\u0420\u00b0\u0421\u201a\u0420\u00b0\u0420\u0458 \u0420\u0405\u0420\u00b5 \u0420\u0405\u0420\u00b0\u0420\u2116\u0420\u0491\u0420\u00b5\u0420\u0405\u0421\u2039 \u0420\u0457\u0420\u0455\u0421\u0402\u0421\u201a\u0420\u00b0\u0420\u00bb\u0421\u2039")
                    .toString());
        }
    }

    /** Среднее арифметическое вершин. */
    private static Vec3 centroid(Vertex[] vertices) {
        long sx = 0L;
        long sy = 0L;
        long sz = 0L;
        for (int i = 0; i < vertices.length; i++) {
            Vertex v = vertices[i];
            sx += v.x;
            sy += v.y;
            sz += v.z;
        }
        // Integer division truncates toward zero, so (1, 2, 2) averages to y = 1. A zero-length
        // array throws ArithmeticException.
        long cx = sx / vertices.length;
        long cy = sy / vertices.length;
        long cz = sz / vertices.length;
        return new Vec3((int) cx, (int) cy, (int) cz);
    }

    /** Разворачивает порядок вершин на месте. */
    private static void reverse(Vertex[] vertices) {
        // The copy is built in a temporary array and written back, so the caller's array is
        // reversed in place: {a, b, c, d} becomes {d, c, b, a}.
        Vertex[] reversed = new Vertex[vertices.length];
        for (int i = 0; i < reversed.length; i++) {
            reversed[i] = vertices[vertices.length - 1 - i];
        }
        System.arraycopy(reversed, 0, vertices, 0, reversed.length);
    }

    /** Привязывает каждый проём комнаты к первой другой комнате, с которой у него есть общая вершина. */
    private static void linkPortals(Room room, Room[] rooms) {
        // The first other room in array order wins. A portal that touches no other room keeps a
        // null target, which reportUnlinked counts. The room itself is skipped even though its
        // portals always touch it.
        Portal[] portals = room.getPortals();
        for (int i = 0; i < portals.length; i++) {
            Portal portal = portals[i];
            for (int j = 0; j < rooms.length; j++) {
                Room other = rooms[j];
                if (other != room && sharesVertex(other.getShape(), portal.getVertices())) {
                    portal.setTarget(other);
                    break;
                }
            }
        }
    }

    /** Для каждой комнаты собирает список соседних комнат (без повторов). */
    private static Room[][] collectNeighbours(Room[] rooms) {
        // result[i] holds the neighbours of rooms[i], in the order of their first appearance among
        // its portals.
        Room[][] result = new Room[rooms.length][];
        for (int i = 0; i < result.length; i++) {
            Portal[] portals = rooms[i].getPortals();
            Vector neighbours = new Vector();
            for (int j = 0; j < portals.length; j++) {
                Room target = portals[j].getTarget();
                // Vector.contains compares with equals, so repeated targets are added once. A
                // doorway that leads to no room adds no neighbour.
                if (target != null && !neighbours.contains(target)) {
                    neighbours.addElement(target);
                }
            }
            result[i] = new Room[neighbours.size()];
            neighbours.copyInto(result[i]);
        }
        return result;
    }

    /** Есть ли у меша вершина, совпадающая с одной из данных с точностью до ячейки 50. */
    private static boolean sharesVertex(Mesh mesh, Vertex[] corners) {
        // Coordinates are compared by cell after integer division by 50. So 0 and 49 match but 49
        // and 50 don't. Truncation toward zero also makes -49 and 49 share cell 0. The search
        // returns at the first matching pair.
        for (int i = 0; i < corners.length; i++) {
            Vertex corner = corners[i];
            Vertex[] vertices = mesh.getVertices();
            for (int j = 0; j < vertices.length; j++) {
                Vertex v = vertices[j];
                if (v.x / 50 == corner.x / 50 && v.y / 50 == corner.y / 50 && v.z / 50 == corner.z / 50) {
                    return true;
                }
            }
        }
        return false;
    }
}
