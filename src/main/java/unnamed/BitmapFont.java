/*
 * Draws text from a single-strip glyph atlas. The constructor splits the image into per-character
 * column ranges using marker pixels in its top row, and drawString and charWidth find a character
 * by its position in the char list and use that range. Spaces and characters not in the list take
 * the average glyph width. The class also holds static mesh welding, which merges used vertices
 * lying within a fixed distance of each other and rebuilds the faces that referenced them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {

    private Image atlas;
    private char[] chars; // список отображаемых символов в шрифте
    private int[] columnOffsets; // массив столбцов вертикальных линий
    private int averageWidth; // средняя ширина символа

    // Конструктор, принимает изображение и массив символов
    public BitmapFont(Image fontImage, char[] fontChars) {
        chars = fontChars; // сохраняем символы шрифта

        // создаём изображение атласа без верхней строки (она содержит маркеры
        // границ символов)
        atlas = Image.createImage(fontImage, 0, 1, fontImage.getWidth(), fontImage.getHeight() - 1, 0);

        // читаем первую строку изображения, чтобы найти границы каждого символа
        int[] rgbArray = new int[fontImage.getWidth()];
        // Only the top row is read; the atlas is one row shorter, so getHeight and every drawn
        // glyph exclude this marker row.
        fontImage.getRGB(rgbArray, 0, fontImage.getWidth(), 0, 0, fontImage.getWidth(), 1);

        // создаем вектор для хранения координат границ символов
        Vector positions = new Vector();
        positions.addElement(new Integer(0));

        // Следующий код ищет черные (непрозрачные) пиксели в первой строке изображения,
        // чтобы определить границы символов. Игнорируем цвет фона.
        for (int i = 0; i < rgbArray.length; i++) {
            // Only exact opaque black counts as a marker, and each marker's x starts the next
            // glyph. With markers at x 5 and 9 in a 14-pixel strip the offsets are 0, 5, 9, 14,
            // giving glyph widths 5, 4 and 5.
            if (rgbArray[i] == 0xff000000)
                positions.addElement(new Integer(i));
        }

        positions.addElement(new Integer(atlas.getWidth()));

        // массив границ, включающий начало и конец каждой буквы
        columnOffsets = new int[positions.size()];
        // Glyph i spans offsets i to i+1, so CHARS may hold at most one more entry than there are
        // markers; otherwise charWidth indexes past the array.
        for (int i = 0; i < positions.size(); i++) {
            columnOffsets[i] = ((Integer) positions.elementAt(i)).intValue();
        }

        averageWidth = 0;
        for (int i = 0; i < chars.length; i++) {
            averageWidth += charWidth(chars[i]);
        }

        // Truncated integer mean; an empty CHARS list makes this division throw
        // ArithmeticException.
        averageWidth /= chars.length;
    }

    // находим индекс символа в массиве
    private final int indexOf(char c) {
        // Linear search where the first match wins, so a duplicated character always uses its
        // earliest glyph; -1 marks an unknown character.
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == c)
                return i;
        }
        return -1;
    }

    /**
     * Anchor flags move the origin before drawing. RIGHT moves it left by the full width and
     * HCENTER by half; BOTTOM moves it up by the atlas height, VCENTER by half of it and BASELINE
     * by the height plus one. With no vertical flag, y is the top edge. A 40-pixel string anchored
     * HCENTER at x 100 starts at 80.
     */
    public final void drawString(Graphics g, String text, int x, int y, int anchor) {
        // учитываем границы выравнивания
        if ((anchor & Graphics.RIGHT) != 0)
            x -= stringWidth(text);
        if ((anchor & Graphics.BOTTOM) != 0)
            y -= atlas.getHeight();
        if ((anchor & Graphics.HCENTER) != 0)
            x -= stringWidth(text) >> 1;
        if ((anchor & Graphics.VCENTER) != 0)
            y -= atlas.getHeight() >> 1;
        if ((anchor & Graphics.BASELINE) != 0)
            y -= atlas.getHeight() + 1;

        int charHeight = atlas.getHeight();

        int currentX = x;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            if (c == ' ') {
                currentX += averageWidth;
                continue;
            }

            int index = indexOf(c);

            // An unknown character draws a white outline box one average width wide, and the
            // Graphics color stays white for the caller afterwards.
            if (index == -1) {
                // Символ не найден, рисуем прямоугольник как заглушку
                g.setColor(0xffffff);
                g.drawRect(currentX, y, averageWidth - 1, charHeight);
                currentX += averageWidth;
            } else {
                int srcX = columnOffsets[index];
                int charWidth = columnOffsets[index + 1] - srcX;
                g.drawRegion(atlas, srcX, 0, charWidth, charHeight, 0, currentX, y, 0);
                currentX += charWidth;
            }
        }
    }

    /**
     * These widths are the same advances drawString uses, so stringWidth, which sums them, matches
     * the drawn extent.
     */
    public final int charWidth(char c) {
        // если символ — пробел, возвращаем среднюю ширину символа
        if (c == ' ')
            return averageWidth;

        int index = indexOf(c);

        if (index == -1)
            return averageWidth;

        return columnOffsets[index + 1] - columnOffsets[index];
    }


    public final int getHeight() {
        return atlas.getHeight();
    }

    public final int stringWidth(String text) {
        int width = 0;

        for (int i = 0; i < text.length(); i++) {
            width += charWidth(text.charAt(i));
        }
        return width;
    }

    /**
     * Keeps only vertices that some face references. It then looks at the vertex at index i: if
     * another kept vertex lies within tolerance, faces are pointed at that neighbour and the
     * current vertex is dropped without advancing i, so the next element slides into slot i. Faces
     * are rebuilt in the array returned by getFaces, and that array goes into the new Mesh.
     */
    public static Mesh weldMesh(Mesh mesh) {

        Vertex[] oldVerts = mesh.getVertices();
        Face[] faces = mesh.getFaces();

        Vector used = new Vector();

        for (int i = 0; i < oldVerts.length; i++) {
            Vertex v = oldVerts[i];

            // Vertices are compared by identity, so separate objects with equal coordinates each
            // count.
            if (usesVertex(v, faces)) {
                used.addElement(v);
            }
        }

        int i = 0;

        while (i < used.size()) {

            Vertex a = (Vertex) used.elementAt(i);

            int near = findNearVertex(used, a);

            if (near == -1) {
                i++;
                continue;
            }

            Vertex b = (Vertex) used.elementAt(near);

            replaceVertex(a, b, faces);

            // Removing a keeps i on the element that followed it. The loop ends only when no
            // remaining vertex has a neighbour within tolerance.
            used.removeElement(a);
        }

        Vertex[] newVerts = new Vertex[used.size()];

        for (int k = 0; k < used.size(); k++) {
            newVerts[k] = (Vertex) used.elementAt(k);
        }

        return new Mesh(newVerts, faces);
    }

    private static boolean usesVertex(Vertex v, Face[] faces) {

        for (int i = 0; i < faces.length; i++) {

            Face f = faces[i];

            if (f instanceof Triangle) {

                Triangle t = (Triangle) f;

                if (t.vertexA == v || t.vertexB == v || t.vertexC == v)
                    return true;
            }

            if (f instanceof Quad) {

                Quad q = (Quad) f;

                if (q.first == v || q.second == v ||
                        q.third == v || q.fourth == v)
                    return true;
            }
        }

        return false;
    }

    private static int findNearVertex(Vector list, Vertex a) {

        // Each axis is checked on its own, so the match region is a cube of half-width 50 in
        // vertex units; the first match in list order wins.
        final int TOLERANCE = 50;

        for (int i = 0; i < list.size(); i++) {

            Vertex b = (Vertex) list.elementAt(i);

            if (b == a)
                continue;


            int dx = a.x - b.x;
            int dy = a.y - b.y;
            int dz = a.z - b.z;

            if (Math.abs(dx) <= TOLERANCE &&
                    Math.abs(dy) <= TOLERANCE &&
                    Math.abs(dz) <= TOLERANCE) {

                return i;
            }
        }

        return -1;
    }

    /**
     * Faces are rebuilt rather than edited, keeping each corner's texture coordinates; every
     * Triangle or Quad slot gets a new object even when it held no match.
     */
    private static void replaceVertex(Vertex oldV, Vertex newV, Face[] faces) {

        for (int i = 0; i < faces.length; i++) {

            Face f = faces[i];


            if (f instanceof Triangle) {

                Triangle t = (Triangle) f;

                Vertex a = t.vertexA;
                Vertex b = t.vertexB;
                Vertex c = t.vertexC;

                if (a == oldV) a = newV;
                if (b == oldV) b = newV;
                if (c == oldV) c = newV;

                faces[i] = new Triangle(
                        a, t.uA, t.vA,
                        b, t.uB, t.vB,
                        c, t.uC, t.vC
                );
            }


            if (f instanceof Quad) {

                Quad q = (Quad) f;

                Vertex a = q.first;
                Vertex b = q.second;
                Vertex c = q.third;
                Vertex d = q.fourth;

                if (a == oldV) a = newV;
                if (b == oldV) b = newV;
                if (c == oldV) c = newV;
                if (d == oldV) d = newV;

                faces[i] = new Quad(
                        a, q.u0, q.v0,
                        b, q.u1, q.v1,
                        c, q.u2, q.v2,
                        d, q.u3, q.v3
                );
            }
        }
    }

}
