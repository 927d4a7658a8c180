/*
 * Tracks a screen rectangle and draws one textured mesh into it, and also offers a static image
 * scaler. Callers grow the rectangle with extendBounds, and render then draws once and clears it.
 * The rectangle is cleared by setting boundsUsed, not by zeroing the corners. So render draws
 * nothing unless at least one extendBounds call came after the last render or after construction.
 * scaleImage shares no state with the rest of the class and resizes an image by bilinear
 * interpolation.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Holds an extent that render consumes; boundsUsed true means the next extendBounds starts a new
 * extent instead of growing it.
 */
public class BoxRenderer {

    private Matrix3D matrix;
    private Texture texture;
    private Mesh model;

    private int minX, minY, maxX, maxY;
    private boolean boundsUsed;

    /**
     * boundsUsed starts true, so a render before any extendBounds draws nothing. The texture has
     * tiling turned off and is attached to the model here, so the model and texture objects are
     * shared with the caller.
     */
    public BoxRenderer(Mesh model, Texture texture) {
        matrix = new Matrix3D();
        boundsUsed = true;
        this.model = model;
        this.texture = texture;
        this.texture.setTiled(false);
        this.model.setTexture(texture);
    }

    /**
     * The first call after a render copies the rectangle, and later calls widen it to the union.
     * For example, (0,0,10,10) then (5,-2,20,8) gives (0,-2,20,10).
     */
    public final void extendBounds(int minX, int minY, int maxX, int maxY) {
        if (boundsUsed) {
            this.minX = minX;
            this.minY = minY;
            this.maxX = maxX;
            this.maxY = maxY;
            boundsUsed = false;
            return;
        }
        if (minX < this.minX) {
            this.minX = minX;
        }
        if (minY < this.minY) {
            this.minY = minY;
        }
        if (maxX > this.maxX) {
            this.maxX = maxX;
        }
        if (maxY > this.maxY) {
            this.maxY = maxY;
        }
    }

    public final void render(Renderer renderer) {
        if (boundsUsed) return;
        // The view matrix is copied into this renderer's own matrix first, so the setTranslation
        // call on the next line changes only that private copy.
        matrix.copyFrom(renderer.getViewMatrix());
        matrix.setTranslation(0, 0, 0);
        model.transform(renderer, matrix);
        renderer.drawMesh(model, minX, minY, maxX, maxY);
        // Resets the flag so the next extendBounds starts a new rectangle instead of widening the
        // one just drawn.
        boundsUsed = true;
    }

    /**
     * Returns src itself when the size already matches. Otherwise it samples four neighbouring
     * source pixels per target pixel and builds a new image with alpha kept.
     */
    public static Image scaleImage(Image src, int width, int height) {
        if (src.getWidth() == width && src.getHeight() == height) {
            return src;
        }
        int[] rawSrc = new int[src.getWidth() * src.getHeight()];
        src.getRGB(rawSrc, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        int[] dstBuffer = new int[width * height];
        int sw = src.getWidth();
        int sh = src.getHeight();
        try {
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    int a = 0;
                    int r = 0;
                    int g = 0;
                    int b = 0;
                    // Source position in 16.16, e.g. width 2, sw 4, x 1 gives 32768*4 = 131072, so
                    // xw 2 and dx 0.
                    int fx = (((x << 16) / width) * sw);
                    // Vertical counterpart of fx, scaled by the source height.
                    int fy = (((y << 16) / height) * sh);
                    int xw = fx >>> 16;
                    int yw = fy >>> 16;
                    // The low 16 bits are the fraction between two source pixels, 0 to 0xffff, and
                    // serve as the blend weight toward the right or lower neighbour.
                    int dx = fx & 0xffff;
                    int dy = fy & 0xffff;
                    int srcIndex = xw + yw * sw;
                    int srcIndex1 = srcIndex;
                    int srcIndex2 = srcIndex;
                    int srcIndex3 = srcIndex;
                    // At the last column or row the neighbour index is not advanced, so the edge
                    // pixel is blended with itself and reads stay inside rawSrc.
                    if (xw < (sw - 1)) {
                        srcIndex1++;
                        srcIndex3++;
                    }
                    if (yw < (sh - 1)) {
                        srcIndex2 += sw;
                        srcIndex3 += sw;
                    }
                    // Blends each channel horizontally with weights 0xffff-dx and dx, shifts by
                    // 16, then blends the two rows with dy the same way. Alpha uses >>>24 so the
                    // top byte reads as unsigned.
                    a = (((((((rawSrc[srcIndex] >>> 24) * (0xffff - dx)) + ((rawSrc[srcIndex1] >>> 24) * dx)) >>> 16) * (0xffff - dy)) + (((((rawSrc[srcIndex2] >>> 24) * (0xffff - dx)) + ((rawSrc[srcIndex3] >>> 24) * dx)) >>> 16) * dy)) >>> 16);
                    r = (((((((rawSrc[srcIndex] >> 16) & 0xff) * (0xffff - dx)) + (((rawSrc[srcIndex1] >> 16) & 0xff) * dx)) >>> 16) * (0xffff - dy)) + (((((((rawSrc[srcIndex2] >> 16) & 0xff) * (0xffff - dx)) + (((rawSrc[srcIndex3] >> 16) & 0xff) * dx)) >>> 16) * dy)) >>> 16);
                    g = (((((((rawSrc[srcIndex] >> 8) & 0xff) * (0xffff - dx)) + (((rawSrc[srcIndex1] >> 8) & 0xff) * dx)) >>> 16) * (0xffff - dy)) + (((((((rawSrc[srcIndex2] >> 8) & 0xff) * (0xffff - dx)) + (((rawSrc[srcIndex3] >> 8) & 0xff) * dx)) >>> 16) * dy)) >>> 16);
                    b = ((((((rawSrc[srcIndex] & 0xff) * (0xffff - dx)) + ((rawSrc[srcIndex1] & 0xff) * dx)) >>> 16) * (0xffff - dy)) + ((((((rawSrc[srcIndex2] & 0xff) * (0xffff - dx)) + ((rawSrc[srcIndex3] & 0xff) * dx)) >>> 16) * dy)) >>> 16);
                    // Repacks the four 8-bit channels as ARGB, stored row by row with width as the
                    // stride.
                    dstBuffer[(x + (y * width))] = ((a << 24) | (r << 16) | (g << 8) | b);
                }
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            // On this exception the buffer is still turned into an image, and any pixels not yet
            // written stay 0.
            ex.printStackTrace();
        }
        return Image.createRGBImage(dstBuffer, width, height, true);
    }
}
