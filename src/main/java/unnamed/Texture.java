package unnamed;

import javax.microedition.lcdui.Image;

/** Contiguous array of ARGB pixel values. */
public final class Texture
{
	/**
	 * If this texture is tiled infinitely OR clamped at tri->uv
	 */
	boolean tiled = false;
	/**
	 * Number of bits to shift to get X from Y.
	 */
	final int shift;
	/**
	 * Width in pixels.
	 */
	private int width;
	
	/**
	 * Height in pixels.
	 */
	private int height;
	/** Pixel values in 0xAARRGGBB format. */
	final int[] pixels;
	
	/**
	 * Creates a new texture from the specified image.
	 * 
	 * @param image Image to use
	 */
	private Texture (Image image)
	{
		width = image.getWidth();
		height = image.getHeight();
		// shift lets a pixel index be written as (y << shift) + x, which is only right for
		// power-of-two widths; other widths give 0.
		shift = log2(width);
		
		pixels = new int[width * height];
		image.getRGB(pixels, 0, width, 0, 0,
				width, height);
	}
	
	/** Calculates n of log_2(2^n) or returns 0 on failure. */
	private static int log2(int v)
	{
		for (int i = 0; i < 32; i++)
			if ((v >> i) == 1 && (1 << i) == v)
				return i;
		return 0;
	}
	
	public final void setTiled(boolean tiled) { this.tiled = tiled; }
	
	/**
	 * Loads a texture from a PNG image.
	 * 
	 * @param path Path to a file.
	 * @return The texture or null if the image could not be loaded.
	 */
	public static Texture load(String path)
	{
		// This returns null when the image cannot be created.
		try { return new Texture(Image.createImage(path)); }
		catch (Exception e)
		{
			System.err.println("ERROR in createTexture "+path+": "+e);
			return null;
		}
	}
}
