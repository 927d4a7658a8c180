package unnamed;

/**
 * Кольцевой буфер позиционных кадров для анимации вершин. Хранит набор снимков
 * позиций вершин меша, между которыми интерполирует.
 */
public final class TrailBuffer {
    private short[][] frames;
    private int offset = 0;

    /** Шаг курсора на один кадр; остаток от деления задаёт вес смешивания (10 бит). */
    private static final int CELL = 1024;

    /** Сохраняет вершины меша как сжатый по 3 координаты кадр. */
    public static short[][] buildFrames(Mesh[] meshes) {
        short[][] result = new short[meshes.length][];
        for (int i = 0; i < meshes.length; i++) {
            Vertex[] vertices = meshes[i].getVertices();
            short[] flat = new short[vertices.length * 3];
            for (int j = 0; j < vertices.length; j++) {
                // Coordinates are cast to short, so values outside -32768..32767 wrap.
                flat[j * 3] = (short) vertices[j].x;
                flat[j * 3 + 1] = (short) vertices[j].y;
                flat[j * 3 + 2] = (short) vertices[j].z;
            }
            result[i] = flat;
        }
        return result;
    }

    public TrailBuffer(short[][] frames) {
        this.frames = frames;
    }

    /** Кадры: по три координаты на вершину. */
    public final short[][] getFrames() {
        return frames;
    }

    /** Полная длина буфера (кадров * CELL). */
    public final int getCapacity() {
        return frames.length * CELL;
    }

    /** Сдвигает курсор. */
    public final void advance(int delta) {
        seek(offset + delta);
    }

    /** Устанавливает курсор на позицию (с зацикливанием). */
    public final void seek(int position) {
        int capacity = getCapacity();
        // Negative positions are raised by whole capacities so that the modulo yields
        // 0..capacity-1. For example, -100 with 3 frames becomes 2972.
        while (position < 0) {
            position += capacity;
        }
        offset = position % capacity;
    }

    public final int getOffset() {
        return offset;
    }

    /**
     * Линейно интерполирует между текущим и следующим кадром и записывает
     * результат в вершины.
     */
    final void mix(Vertex[] out) {
        // The cursor splits into a frame index (offset / 1024) and a blend weight (offset % 1024).
        // For example, offset 2560 gives frame 2 with weight 512, an even mix of frames 2 and 3.
        int frameIndex = offset / CELL;
        int cur = frameIndex % frames.length;
        // The last frame blends toward frame 0, so playback loops without a jump.
        int nxt = (frameIndex + 1) % frames.length;
        short[] curFrame = frames[cur];
        short[] nxtFrame = frames[nxt];
        int blend = offset % CELL;
        int invBlend = CELL - blend;
        for (int n = 0; n < out.length; n++) {
            int p = n * 3;
            // Each term is scaled by weight/1024 through >> 10, which must match CELL. A short
            // times at most 1024 always fits in an int.
            int x = (curFrame[p] * invBlend >> 10) + (nxtFrame[p] * blend >> 10);
            int y = (curFrame[p + 1] * invBlend >> 10) + (nxtFrame[p + 1] * blend >> 10);
            int z = (curFrame[p + 2] * invBlend >> 10) + (nxtFrame[p + 2] * blend >> 10);
            out[n].set(x, y, z);
        }
    }
}
