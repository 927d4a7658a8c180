/*
 * Checks the textured triangle fill against a 100 by 80 buffer by counting the pixels written. It
 * checks that a huge triangle is cut to the buffer, that two halves of a square meet without a
 * gap, and that subdivision covers about the same area as one fill. A last test checks that the
 * sky box hands its face the extent it was given.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Constructor;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Issue "New game": the textured triangle fill stays in the buffer and leaves no gaps. */
public class FillTest {
    private static Texture texture;
    private final Renderer r = new Renderer(100, 80);

    @BeforeClass
    public static void start() throws Exception {
        Phone.start(); // an Image needs the emulator's device
        // Every texel is opaque white, so `filled` counts exactly the pixels the fill wrote.
        int[] white = new int[16 * 16];
        java.util.Arrays.fill(white, 0xffffffff);
        // Texture's Image constructor is not public, so reflection opens it.
        Constructor c = Texture.class.getDeclaredConstructor(Image.class);
        c.setAccessible(true);
        texture = (Texture) c.newInstance(Image.createRGBImage(white, 16, 16, true));
    }

    private static Vertex at(int x, int y, int depth) {
        Vertex v = new Vertex();
        v.screenX = x;
        v.screenY = y;
        v.depth = depth;
        return v;
    }

    private int filled() {
        int n = 0;
        for (int i = 0; i < r.pixels.length; i++) {
            n += r.pixels[i] == 0xffffffff ? 1 : 0;
        }
        return n;
    }

    @Test
    public void triangleFarBeyondTheBufferFillsAllOfIt() {
        // With corners tens of thousands of pixels outside, every row and span must be clipped for
        // all 8000 pixels to be written and no index to run out of the buffer.
        Mesh.drawTriangle(r, texture, at(-50000, -40000, -1), 0, 0, at(60000, -30000, -1), 255, 0,
                at(20, 90000, -1), 0, 255);
        assertEquals(100 * 80, filled());
    }

    @Test
    public void twoHalvesOfASquareCoverItOnce() {
        Vertex a = at(10, 10, -1), b = at(50, 10, -1), c = at(50, 50, -1), d = at(10, 50, -1);
        Mesh.drawTriangle(r, texture, a, 0, 0, b, 255, 0, d, 0, 255);
        // One half of the 40 by 40 square should cover about 800 pixels plus its diagonal, which
        // gives 820 within 40.
        assertEquals(40 * 40 / 2 + 20, filled(), 40);
        Mesh.drawTriangle(r, texture, b, 255, 0, c, 255, 255, d, 0, 255);
        // Exactly 1600 after the second half shows no gap along the shared diagonal and nothing
        // outside the square.
        assertEquals(40 * 40, filled());
        assertEquals(0xff000000 & r.pixels[9 * 100 + 9], 0);
    }

    @Test
    public void subdividedTriangleCoversTheSameArea() {
        // The texture is static, so it stays tiled for the tests that run after this one.
        texture.setTiled(true);
        Mesh.drawSubdivided(r, texture, at(5, 70, -300), 0, 0, at(95, 70, -300), 255, 0,
                at(50, 10, -3000), 0, 255);
        int pieces = filled();
        java.util.Arrays.fill(r.pixels, 0);
        Mesh.drawTriangle(r, texture, at(5, 70, -300), 0, 0, at(95, 70, -300), 255, 0, at(50, 10, -3000), 0, 255);
        // The two areas must agree within about 2 percent.
        assertEquals(filled(), pieces, filled() / 50);
    }

    @Test
    public void skyDrawsInTheFirstExtentAlone() {
        final int[] rect = {-1, -1, -1, -1};
        Face face = new Face() {
            public void render(Renderer renderer, Texture t) {
            }

            public boolean isVisible(int left, int top, int right, int bottom) {
                rect[0] = left;
                rect[1] = top;
                rect[2] = right;
                rect[3] = bottom;
                return false;
            }
        };
        BoxRenderer sky = new BoxRenderer(new Mesh(new Vertex[0], new Face[] {face}), texture);
        sky.extendBounds(50, 20, 90, 60);
        sky.render(r);
        // The face must receive exactly the bounds given to extendBounds.
        assertArrayEquals(new int[] {50, 20, 90, 60}, rect);
    }
}
