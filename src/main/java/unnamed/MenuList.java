package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**Draws a selectable list and moves its selection. */
public class MenuList 
{
	/** Text font to use when painting the list. */
	private BitmapFont font;
	/** List of items to display. */
	private String[] items;
	/** Index of selected item. */
	private int selected = 0;
	
	/**Creates a list to display and scroll a list of items.
	 * @param text List of items to display.*/
	public MenuList(String[] text) { items = text; }


	/**Set the font in the list. */
	public final void setFont(BitmapFont font) { this.font = font; }
	
	/**Draws this list, centred in the given width, starting at y 15.
	 * @param g Graphics to use.
	 * @param x Not used.
	 * @param y Not used.
	 * @param width List width 
	 * @param height List height.*/
	public final void drawList(Graphics g, int x,int y, int width,int height)
	{
		int fontH = font.getHeight();
		int fh = fontH+3;
		// fh is the line pitch and lh is how many lines fit, e.g. height 290 and font 10 give fh
		// 13 and lh 22.
		int lh = height/fh;
		int dy = 15;
		boolean fitsAll = items.length <= lh;
		// When all items fit, the block is centred, e.g. 5 items of 13 px in 290 give dy = 15 +
		// 145 - 32 = 128.
		if (fitsAll) dy += height/2-(items.length*fh)/2;
		
		int start = 0;
		if (!fitsAll)
		{
			// When items overflow, the window is centred on the selection and clamped to the ends,
			// e.g. 30 items, lh 22 and selected 25 give start 14, clamped to 8.
			start = selected - lh/2;
			if (start < 0) start = 0;
			if (start >= items.length - lh) start = items.length - lh;
		}
		// Calculate selected item bounds
		int cx = 0, cy = 0, cw = 0, ch = 0;
		for (int idx = start; idx < items.length; idx++)
		{
			if (dy < 15) continue;
			// Stop before an item would cross the bottom edge at height + 15.
			if (dy+fontH > height+15) { break; }
			String s = items[idx];
			if (idx==selected)
			{
				cx = width/2-font.stringWidth(s)/2;
				cy = dy; cw = font.stringWidth(s);
				ch = fontH;
			}
			font.drawString(g, s, width/2-font.stringWidth(s)/2, dy, 0);
			dy += fh;
		}
		g.setColor(0xff0000);
		// If the selected item was not drawn, this box collapses to a small rectangle near the
		// origin.
		g.drawRect(cx-2, cy-1, cw+3, ch+1);
	}
	
	/** Moves the selection to the next option. */
	public final void selectNext()
	{
		selected++;
		// Moving past the last item wraps to the first.
		selected %= items.length;
	}
	
	/** Moves the selection the previous option. */
	public final void selectPrevious()
	{
		selected--;
		if (selected < 0) selected = items.length - 1;
	}
	
	/** @return The index of the selected option. */
	public final int getSelected() { return selected; }
	
	/** @return List of items in the list. */
	public final String[] getItems() { return items; }

	/* Supported item types: POINT, MOVPOINT, THING, DOOR.
	 * Supported item keys: NAME, POS, RAD, NEED, ONCE, PRESS, ERRMSG, MSG,
	 * MESH, SPEED, and for MOVPOINT also DIR and FRAMES.
	 */
	
	/**Loads a house from text data.*/
	public static HouseView loadLevel()
	{
		//
		// LOAD MODEL DATA FROM DESCRIPTION TEXT FILE
		//
		final String list = "/level_1.txt";
		String raw = ScrollText.readResource(list);
		// replace all ] with [ so that both brackets separate blocks
		String mutate = raw.replace(']','[');
		// split into blocks by [
		String[] chunks = ScrollText.split(mutate, '[');
		Vector lines = new Vector();
		for (int i = 0; i < chunks.length; i++)
		{
			String block = chunks[i];
			// trim away all closing and starting newlines.
			while (block.length() > 0 && block.charAt(0) == '\n')
				block = block.substring(1, block.length());
			// Only '\n' is trimmed, so '\r' characters stay in the block.
			while (block.length() > 0 && block.charAt(block.length()-1) == '\n')
				block = block.substring(0, block.length()-1);
			// non-empty ones are saved as lines.
			if (block.length() > 0)
				lines.addElement(block);
		}
		
		Properties keyValues = new Properties();
		// put all KEY,VALUE pairs into *keyValues*
		for (int i = 0; i < lines.size(); i+=2)
			keyValues.put((String)lines.elementAt(i),
					(String)lines.elementAt(i+1));
		
		// PARSE MODELING UNITS PER METER
		final float scale = keyValues.getFloat("WORLD_SCALE");
		
		//
		// PARSE ALL TEXTURES
		//
		final String[] file_texture = keyValues.getLines("TEXTURES", '\n');
		Texture[] all_textures = loadTextures(file_texture);

		//
		// PARSE MODELS
		//
		final String[] file_models = keyValues.getLines("MODELS", '\n');
		// A model's line index in MODELS is the number used by WORLD, SKY and MESH.
		final Mesh[][] all_models = loadModels(file_models, all_textures);
		// prepare table for all frame sets
		final Hashtable moving_models = new Hashtable();

		
		//
		// MAKE SURE WORLD HAS A TEXTURE
		//
		Mesh[] building = all_models[keyValues.getInt("WORLD")];
		// The first frame's texture is used for the whole house.
		Texture buildingTexture = building[0].getTexture();
		buildingTexture.setTiled(true);
		
		//
		// CREATE HOUSE
		//
		House house = KeyState.createHouse(building);
		// BAKE WORLD MODEL
		house.applyLayer(buildingTexture);
		// ADD SKYBOX IF ANY
		if (keyValues.get("SKY") != null)
		{
			Mesh[] skybox = all_models[keyValues.getInt("SKY")];
			Texture skyTexture = skybox[0].getTexture();
			house.setOverlay(new BoxRenderer(
					skybox[0], skyTexture));
		}
		
		HouseView view = new HouseView(house, scale);
		addObjects(keyValues, view, all_models, moving_models);
		
		return view;
	}
	
	/**
	 * Loads texture data.
	 */
	private static Texture[] loadTextures(String[] file_texture)
	{
		Texture[] all_textures = new Texture[file_texture.length];
		for (int i = 0; i < all_textures.length; i++)
		{
			all_textures[i] = Texture.load(file_texture[i]);
			all_textures[i].setTiled(true);
		}
		return all_textures;
	}
	
	/**
	 * Loads model frame data.
	 */
	private static Mesh[][] loadModels(String[] file_models,Texture[] all_textures)
	{
		// each line is: file, scale, texture index
		Mesh[][] all_models = new Mesh[file_models.length][];
		for (int i = 0; i < all_models.length; i++)
		{
			// Each line reads file, scale, texture index; the same scale is used on all three
			// axes.
			String[] m = ScrollText.split(file_models[i], ',');
			float modelScale = ScrollText.parseTrimmedFloat(m[1]);
			final int texture = ScrollText.parseTrimmedInt(m[2]);
			all_models[i] = Room.loadMeshes(m[0], modelScale, modelScale, modelScale);
			for (int frame = 0; frame < all_models[i].length; frame++)
				all_models[i][frame].setTexture(all_textures[texture]);
		}
		return all_models;
	}
	
	/**
	 * Adds special objects
	 */
	private static void addObjects(Properties keyValues,
			HouseView view, Mesh[][] all_models, Hashtable moving_models)
	{
		final float scale = view.getScale();
		final Vector keys = keyValues.getKeys();
		final Vector values = keyValues.getValues();
		for (int i = 0; i < keys.size(); i++)
		{
			final String key = (String) keys.elementAt(i);
			final String prop = (String) values.elementAt(i);
			
			// Item types are matched case-insensitively; unknown keys are ignored.
			final String itemType = key.toUpperCase();
			if (itemType.equals("POINT"))
			{
				WorldObject trigger = parseTrigger(prop, scale, all_models,moving_models);
				view.addActor(trigger);
			}
			else if (itemType.equals("MOVPOINT"))
			{
				WorldObject trigger = parseTrigger(prop, scale, all_models, moving_models);
				// MOVPOINT reparses the same block for the extra DIR and FRAMES keys.
				Properties props = new Properties(prop);
				Vec3 dir = parseVector(props.get("DIR"), scale);
				int frames = props.getInt("FRAMES");
				view.addActor(new PingPongTween(trigger, dir, frames));
			}
			else if (itemType.equals("THING"))
			{
				WorldObject trigger = parseTrigger(prop, scale, all_models, moving_models);
				view.addActor(new Thing(trigger));
			}
			else if (itemType.equals("DOOR"))
			{
				WorldObject trigger = parseTrigger(prop, scale, all_models,moving_models);
				view.addActor(new Door(trigger));
			}
		}
	}
	
	private static boolean parseBoolean(String text)
	{
		if (text == null) return false;
		// Only the exact lowercase "true" counts as true; a missing value is false.
		return text.equals("true");
	}
	
	private static WorldObject parseTrigger(String props, float scale,
			Mesh[][] all_models, Hashtable moving_models)
	{
		Properties nOpts = new Properties(props);
		String label = nOpts.get("NAME");
		Vec3 position = parseVector(nOpts.get("POS"), scale);
		// RAD and its 1.3 default are passed unscaled, unlike POS.
		float range = 1.3f;
		if (nOpts.get("RAD") != null)
			range = nOpts.getFloat("RAD");
		String[] needs = nOpts.getLines("NEED", ',');
		boolean once = parseBoolean(nOpts.get("ONCE"));
		boolean press = parseBoolean(nOpts.get("PRESS"));
		String errString = nOpts.get("ERRMSG");
		String message = nOpts.get("MSG");
		
		Mesh representation = null;
		short[][] moves = null;
		Matrix3D offset = null;
		// The default animation speed is 1/15.
		float animSpeed = 0.06666667f;
		if (nOpts.get("MESH") != null)
		{
			String[] m2 = nOpts.getLines("MESH", ',');
			int mesh = ScrollText.parseTrimmedInt(m2[0]);
			// MESH holds the model index, x, y, z offsets scaled and added to POS, then x, y, z
			// rotations truncated to int.
			int offX = (int) (ScrollText.parseTrimmedFloat(m2[1])*scale)+position.x;
			int offY = (int) (ScrollText.parseTrimmedFloat(m2[2])*scale)+position.y;
			int offZ = (int) (ScrollText.parseTrimmedFloat(m2[3])*scale)+position.z;
			int rotX = (int) ScrollText.parseTrimmedFloat(m2[4]);
			int rotY = (int) ScrollText.parseTrimmedFloat(m2[5]);
			int rotZ = (int) ScrollText.parseTrimmedFloat(m2[6]);
			
			Mesh[] framed = all_models[mesh];
			representation = framed[0];
			offset = new Matrix3D();
			offset.setTranslation(offX, offY, offZ);
			offset.rotateX(rotX);
			offset.rotateY(rotY);
			offset.rotateZ(rotZ);
			
			// only compile movement if anything is to be done
			moves = (short[][]) moving_models.get(new Integer(mesh));
			if (moves == null && framed.length > 1)
			{
				moves = TrailBuffer.buildFrames(framed);
				moving_models.put(new Integer(mesh), moves);
			}
			
			if (nOpts.get("SPEED") != null)
				animSpeed = nOpts.getFloat("SPEED");
		}
		
		return new WorldObject(label, position,
				range, once, press,
				needs, errString,
				message,
				representation, moves, animSpeed, offset);
	}
	
	private static Vec3 parseVector(String text, float s)
	{
		float[] p = ScrollText.parseFloats(text, ',');
		// The vector is scaled and truncated toward zero, e.g. 1.25 at scale 100 gives 125.
		return new Vec3((int)(p[0]*s),(int)(p[1]*s),(int)(p[2]*s));
	}
}
