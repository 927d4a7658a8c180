/*
 * Holds a 3x4 affine transform in fixed point, where 16384 stands for 1.0. It uses 360-entry sine
 * and cosine tables scaled by the same factor, so rotations in whole degrees need no floating
 * point at run time. Callers compose transforms in place with setProduct or multiply and apply
 * incremental rotations with rotateX, rotateY and rotateZ. invert handles a rotation plus
 * translation, and every product shifts right by 14 to stay at the same scale.
 */
package unnamed;

public final class Matrix3D {
    private static final short[] SIN = new short[360];
    private static final short[] COS = new short[360];

    static {
        for (int angle = 0; angle < 360; angle++) {
            double radians = Math.toRadians(angle);
            // Values lie in -16384..16384 and fit a short; the cast truncates toward zero rather
            // than rounding.
            SIN[angle] = (short) (Math.sin(radians) * 16384); // Sin * 16384
            COS[angle] = (short) (Math.cos(radians) * 16384); // Cos * 16384
        }
    }

    /**
     * Row-major 3x3 linear part in fixed point with a translation column in plain units; it starts
     * as the identity.
     */
    public int m00 = 16384, m01 = 0, m02 = 0, tx = 0;
    public int m10 = 0, m11 = 16384, m12 = 0, ty = 0;
    public int m20 = 0, m21 = 0, m22 = 16384, tz = 0;

    public final void setIdentity() {
        m00 = 16384;
        m01 = 0;
        m02 = 0;
        tx = 0;
        m10 = 0;
        m11 = 16384;
        m12 = 0;
        ty = 0;
        m20 = 0;
        m21 = 0;
        m22 = 16384;
        tz = 0;
    }

    public final void copyFrom(Matrix3D mat) {
        this.m00 = mat.m00;
        this.m01 = mat.m01;
        this.m02 = mat.m02;
        this.tx = mat.tx;
        this.m10 = mat.m10;
        this.m11 = mat.m11;
        this.m12 = mat.m12;
        this.ty = mat.ty;
        this.m20 = mat.m20;
        this.m21 = mat.m21;
        this.m22 = mat.m22;
        this.tz = mat.tz;
    }

    /**
     * Correct only when the 3x3 part is orthonormal. It transposes that part and sets the
     * translation to minus the transposed part times the old translation. The new translation is
     * computed first because the swaps overwrite entries it reads. An identity rotation with tx
     * 100 gives tx -100.
     */
    public final void invert() {
        long tx_new = ((long) this.m00 * this.tx >> 14) + ((long) this.m10 * this.ty >> 14) + ((long) this.m20 * this.tz >> 14);
        long ty_new = ((long) this.m01 * this.tx >> 14) + ((long) this.m11 * this.ty >> 14) + ((long) this.m21 * this.tz >> 14);
        long tz_new = ((long) this.m02 * this.tx >> 14) + ((long) this.m12 * this.ty >> 14) + ((long) this.m22 * this.tz >> 14);

        int mTemp01 = this.m01;
        this.m01 = this.m10;
        this.m10 = mTemp01;

        int mTemp02 = this.m02;
        this.m02 = this.m20;
        this.m20 = mTemp02;

        int mTemp12 = this.m12;
        this.m12 = this.m21;
        this.m21 = mTemp12;

        this.tx = (int) -tx_new;
        this.ty = (int) -ty_new;
        this.tz = (int) -tz_new;
    }


    /**
     * Folds any whole-degree angle into 0..359: -90 becomes 270 and 725 becomes 5.
     */
    private static int normalizeAngle(int angle) {
        while (angle < 0) angle += 360;
        while (angle >= 360) angle -= 360;
        return angle;
    }

    /**
     * Overwrites the whole matrix, dropping any translation, with a pure rotation about X.
     */
    public final void setRotationX(int angle) {
        int a = normalizeAngle(angle);
        m00 = 16384;
        m01 = 0;
        m02 = 0;
        tx = 0;
        m10 = 0;
        m11 = COS[a];
        m12 = -SIN[a];
        ty = 0;
        m20 = 0;
        m21 = SIN[a];
        m22 = COS[a];
        tz = 0;
    }

    /**
     * Post-multiplies: this becomes this times mb, so mb's transform acts on points first.
     */
    public final void multiply(Matrix3D mb) {
        setProduct(this, mb);
    }

    /**
     * All twelve results sit in locals before the write-back, so ma or mb may be this. The new
     * translation is ma's linear part applied to mb's translation plus ma's translation shifted up
     * by 14, so the final shift leaves it in plain units.
     */
    public final void setProduct(Matrix3D ma, Matrix3D mb) {
        // Рассчитываем новые значения
        long new_m00 = (long) (ma.m00 * mb.m00 + ma.m01 * mb.m10 + ma.m02 * mb.m20) >> 14;
        long new_m01 = (long) (ma.m00 * mb.m01 + ma.m01 * mb.m11 + ma.m02 * mb.m21) >> 14;
        long new_m02 = (long) (ma.m00 * mb.m02 + ma.m01 * mb.m12 + ma.m02 * mb.m22) >> 14;
        long new_tx = (long) ma.m00 * mb.tx + (long) ma.m01 * mb.ty + (long) ma.m02 * mb.tz + ((long) ma.tx << 14) >> 14;

        long new_m10 = (long) (ma.m10 * mb.m00 + ma.m11 * mb.m10 + ma.m12 * mb.m20) >> 14;
        long new_m11 = (long) (ma.m10 * mb.m01 + ma.m11 * mb.m11 + ma.m12 * mb.m21) >> 14;
        long new_m12 = (long) (ma.m10 * mb.m02 + ma.m11 * mb.m12 + ma.m12 * mb.m22) >> 14;
        long new_ty = (long) ma.m10 * mb.tx + (long) ma.m11 * mb.ty + (long) ma.m12 * mb.tz + ((long) ma.ty << 14) >> 14;

        long new_m20 = (long) (ma.m20 * mb.m00 + ma.m21 * mb.m10 + ma.m22 * mb.m20) >> 14;
        long new_m21 = (long) (ma.m20 * mb.m01 + ma.m21 * mb.m11 + ma.m22 * mb.m21) >> 14;
        long new_m22 = (long) (ma.m20 * mb.m02 + ma.m21 * mb.m12 + ma.m22 * mb.m22) >> 14;
        long new_tz = (long) ma.m20 * mb.tx + (long) ma.m21 * mb.ty + (long) ma.m22 * mb.tz + ((long) ma.tz << 14) >> 14;

        // Записываем значения обратно в текущую матрицу
        this.m00 = (int) new_m00;
        this.m01 = (int) new_m01;
        this.m02 = (int) new_m02;
        this.tx = (int) new_tx;

        this.m10 = (int) new_m10;
        this.m11 = (int) new_m11;
        this.m12 = (int) new_m12;
        this.ty = (int) new_ty;

        this.m20 = (int) new_m20;
        this.m21 = (int) new_m21;
        this.m22 = (int) new_m22;
        this.tz = (int) new_tz;
    }


    /**
     * Rewrites rows 1 and 2 from old values held in temporaries; row 0 and the translation stay as
     * they are. At 90 degrees row 1 becomes minus old row 2 and row 2 becomes old row 1.
     */
    public final void rotateX(int angle) {
        int a = normalizeAngle(angle);
        short cos = COS[a];
        short sin = SIN[a];

        int temp10 = (m10 * cos - m20 * sin) >> 14; // Используем int для промежуточных операций
        int temp11 = (m11 * cos - m21 * sin) >> 14;
        int temp12 = (m12 * cos - m22 * sin) >> 14;

        int temp20 = (m20 * cos + m10 * sin) >> 14;
        int temp21 = (m21 * cos + m11 * sin) >> 14;
        int temp22 = (m22 * cos + m12 * sin) >> 14;

        m10 = temp10;
        m11 = temp11;
        m12 = temp12;
        m20 = temp20;
        m21 = temp21;
        m22 = temp22;
    }

    /**
     * Same pattern on rows 0 and 2; at 90 degrees row 0 becomes old row 2 and row 2 becomes minus
     * old row 0.
     */
    public final void rotateY(int angle) {
        int a = normalizeAngle(angle);
        short cos = COS[a];
        short sin = SIN[a];

        int temp00 = (m00 * cos + m20 * sin) >> 14; // Используем int для промежуточных операций
        int temp01 = (m01 * cos + m21 * sin) >> 14;
        int temp02 = (m02 * cos + m22 * sin) >> 14;

        int temp20 = (m20 * cos - m00 * sin) >> 14;
        int temp21 = (m21 * cos - m01 * sin) >> 14;
        int temp22 = (m22 * cos - m02 * sin) >> 14;

        m00 = temp00;
        m01 = temp01;
        m02 = temp02;
        m20 = temp20;
        m21 = temp21;
        m22 = temp22;
    }


    /**
     * Same pattern on rows 0 and 1; at 90 degrees row 1 becomes old row 0 and row 0 becomes minus
     * old row 1.
     */
    public final void rotateZ(int angle) {
        int a = normalizeAngle(angle);
        short cos = COS[a];
        short sin = SIN[a];

        int temp00 = (m10 * cos + m00 * sin) >> 14; // Используем int для промежуточных операций
        int temp01 = (m11 * cos + m01 * sin) >> 14;
        int temp02 = (m12 * cos + m02 * sin) >> 14;

        int temp10 = (m00 * cos - m10 * sin) >> 14;
        int temp11 = (m01 * cos - m11 * sin) >> 14;
        int temp12 = (m02 * cos - m12 * sin) >> 14;

        m10 = temp00;
        m11 = temp01;
        m12 = temp02;
        m00 = temp10;
        m01 = temp11;
        m02 = temp12;
    }


    /**
     * Replaces only the translation, in plain units, and leaves the rotation intact.
     */
    public final void setTranslation(int dx, int dy, int dz) {
        tx = dx;
        ty = dy;
        tz = dz;
    }

}
