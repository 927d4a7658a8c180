/*
 * Holds a texture and a face together as plain public fields.
 */
package unnamed;

public final class PartRef {

    public Texture layer;
    public Face face;

}
