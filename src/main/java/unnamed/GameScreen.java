package unnamed;

import com.pelnonor.Main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**The main gameplay screen. */
public final class GameScreen extends GameLoop
{
//#mdebug
	/**If true there is extra debug information on screen in the 3D view.*/
	private boolean debugView = false;
	
	/** Debug helper that finds the room and face index of a hit face.*/
	private int[] findHitPath(House house, int start, Face hit)
	{
		Room[] all = house.getRooms();
		Room[] adjacent = house.getAdjacent(start);
		int part;
		if ( (part = indexOfTriangle(all[start].getShape(), hit)) != -1)
			return new int[] { start, part };
		
		for (int i = 0; i < adjacent.length; i++)
			if ( (part = indexOfTriangle(adjacent[i].getShape(), hit)) != -1)
				return new int[] { adjacent[i].getId(), part };
		return null;
	}
	
	/** Debug helper that finds a polygon in mesh.*/
	private static int indexOfTriangle(Mesh shapes, Face needle)
	{
		Face[] all = shapes.getFaces();
		for (int i = 0; i < all.length; i++)
			if (all[i] == needle)
				return i;
		return -1;
	}
//#enddebug
	
	/** 3D view of the player. */
	private Renderer view;
	/** Position on the screen where the 3D view begins.*/
	private int hudTop;
	
	/** What the player sees. */
	private HouseView world;
	/** The player actor. */
	private PlayerController player;
	
	/** If not null, this message is displayed until player acknowledges it. */
	private ScrollText message = null;

	private boolean paused = false;
	
	public GameScreen (Main game)
	{
		super(game);
		try
		{
			// The view height is 80% of the screen height scaled by the display size percentage,
			// e.g. 320 * 0.8 * 100 / 100 = 256, or 128 at 50.
			view = new Renderer(getScreenWidth(),
					(int) (getScreenHeight()*0.8f*game.getDisplaySize()/100));
			// hudTop centres the view vertically, e.g. a 320 px panel with a 256 px view gives 32
			// px above and below.
			hudTop = panelHeight/2 - view.getHeight()/2;
			
			// LOAD GAME DATA
			world = MenuList.loadLevel();
			// LOAD PLAYER ACTOR
			player = new PlayerController();
			world.addFurniture(player);
			start();
		}
		catch (Exception e) { e.printStackTrace(); }
	}
	
	
	/** Displays, or clears the splash message.
	 * @param text Message to show, or null to clear it. */
	private void showMessage(String text)
	{
		// Clearing when nothing is shown must not reset the keys, because this runs every tick
		// with a null message.
		if (text==null && message==null) return;
		
		// reset key state when the message appears or disappears.
		if ((text!=null) != (message!=null))
		{
			// The keys are reset only when a message appears or disappears, so the key press that
			// caused it neither moves the player nor dismisses the message at once.
			currentKey=0;
			keyListener.clearKeys();
		}
		if (text != null)
		{
			// find a good size for the message view
			int h = (int) (view.getHeight()/3.5f);
			// The message box is at least three font lines tall, even on short views.
			if (h < font.getHeight()*3) h=font.getHeight()*3;
			message = new ScrollText(text, panelWidth-20, h, font);
		}
		else
			message = null;
	}
	
	private void scrollMessage(int n) { message.scroll(n); }
	
	
	protected final void paint(Graphics g)
	{
		view.draw(g, 0,hudTop);
		
		g.setColor(0xffffff);
		// Start and end points are equal, so this plots a single white pixel at the centre of the
		// view.
		g.drawLine(panelWidth/2, view.getHeight()/2+hudTop , panelWidth/2, view.getHeight()/2+hudTop);

		//#mdebug
		if (debugView)
		{
			// world view
			world.drawActors(g, 0,hudTop, view, player.getIndex());
			world.drawHouse(g, 0,hudTop, view);
		}//#enddebug
		
		// black stripes top and bottom
		g.setColor(0x000000);
		// These stripes cover the areas above and below the view, each hudTop tall, which matches
		// because the view is centred.
		g.fillRect(0,0, panelWidth, hudTop);
		g.fillRect(0, hudTop+view.getHeight(), panelWidth, hudTop);
		
		// message at the bottom of the view
		if (message != null)
		{
			int x = (this.getScreenWidth() - message.getWidth())/2;
			int y = hudTop+view.getHeight();
			// The message sits 3 px above the bottom edge of the view.
			y -= 3 + message.getHeight();
			g.setColor(0x222222);
			g.fillRect(x, y, message.getWidth(), message.getHeight());
			message.paint(g, x, y);
		}
		
		if (paused)
		{
			Properties t = game.getGameText();
			g.setColor(0x000000);
			// Darkening every third row dims the paused frame while leaving the scene visible.
			for (int y = 0; y < panelHeight; y+=3)
				g.drawLine(0, y, panelWidth, y);
			font.drawString(g, t.get("CONTINUE"), 2, panelHeight-2, Graphics.BOTTOM|Graphics.LEFT);
			font.drawString(g, t.get("MENU"), panelWidth-2, panelHeight-2, Graphics.BOTTOM|Graphics.RIGHT);
		}
		
		int lineH = font.getHeight()+2;
		//#mdebug
		font.drawString(g, "FPS "+FpsCounter.tick(),
				2, hudTop+0*lineH, 0);
		font.drawString(g, "PART "+player.getIndex(),
				2, hudTop+1*lineH, 0);
		Matrix3D m = player.getMover().getPose();
		font.drawString(g, "X "+m.tx/world.getScale(),
				2, hudTop+2*lineH, 0);
		font.drawString(g, "Y "+m.ty/world.getScale(),
				2, hudTop+3*lineH, 0);
		font.drawString(g, "Z "+m.tz/world.getScale(),
				2, hudTop+4*lineH, 0);

		//#enddebug
	}
	
	
	protected final void onKeyPressed(int keyCode)
	{
		super.onKeyPressed(keyCode);
		// Key -26 prints the player position and the forward ray hit to the console.
		if (currentKey == -26)
		{
			currentKey = 0;
			Matrix3D cam = player.getMover().getPose();
			float s = world.getScale();
			// display position
			String stat = "pos ("+cam.tx/s+","+cam.ty/s+","+cam.tz/s+")  ";

			// find collision by shooting a forward ray..
			Order shooter = new Order();
			int rd = player.getMover().getRadiusB();
			shooter.getPosition().set(cam.tx, cam.ty+rd, cam.tz);
			// The ray points along the negated third column of the pose, the camera's forward
			// axis, and starts at eye height.
			shooter.getVelocity().set(-cam.m02, -cam.m12, -cam.m22);
			world.getHouse().applyBrush(player.getIndex(), shooter);
			if (shooter.isSet())
			{
				Face hit = shooter.getTarget();
				int[] part = findHitPath(world.getHouse(), player.getIndex(), hit);
				stat += "col ("+part[0]+" "+part[1]+")";
			}
			System.out.println(stat);
		}
		
		//#mdebug
		if (currentKey == Canvas.KEY_POUND)
		{
			currentKey = 0;
			debugView = !debugView;
		}
		//#enddebug
		
		if (paused)
		{
			if (currentKey == keyListener.keySoftLeft)
			{
				currentKey=0;
				paused = false;
				start();
			}
			if (currentKey == keyListener.keySoftRight)
			{
				currentKey=0;
				game.setScreen(new MenuScreen(game));
			}
		}
	}
	
	protected final void tick()
	{
		// The right soft key only pauses here; while paused, onKeyPressed handles both soft keys.
		if (currentKey == keyListener.keySoftRight && !paused)
		{
			currentKey=0;
			paused = true;
			stop();
		}
		
		// While a message is shown, 8 and 2 scroll it, 5 dismisses it, and world movement is
		// skipped, but the screen still refreshes.
		if (message != null)
		{
			if (keyListener.isKey8Held()) scrollMessage(3);
			if (keyListener.isKey2Held()) scrollMessage(-3);
			if (keyListener.isKey5Held())
			{
				currentKey=0;
				showMessage(null);
			}
			repaintNow();
			return;
		}
		
		// USER INPUT
		if (keyListener.isKey2Held())
			player.moveForward();
		if (keyListener.isKey8Held())
			player.moveBackward();
		if (keyListener.isKey4Held())
			player.turnLeft();
		if (keyListener.isKey6Held())
			player.turnRight();
		if (keyListener.isKey1Held())
			player.strafe(-3);
		if (keyListener.isKey3Held())
			player.strafe(+3);
		if (currentKey == Canvas.KEY_NUM0)
			player.jump();
		// Triggers get the enabled flag only while 5 is held.
		player.setEnabled(keyListener.isKey5Held());
		
		// MOVEMENT + COLLISION
		world.updateItems(player.getIndex());
		
		// SHOW MESSAGE?
		showMessage(player.takeMessage());
		
		// RENDER 3D VIEW
		// raise the camera by the mover's radius while setting the view matrix
		Matrix3D cam = player.getMover().getPose();
		// The camera is raised by the mover radius only while the view matrix is set, and it is
		// lowered right after so the pose keeps its original height.
		cam.ty += player.getMover().getRadiusB();
		view.setMatrix(player.getMover().getPose());
		cam.ty -= player.getMover().getRadiusB();
		
		
		// The scene must be rendered into the view before flush.
		world.render(view, player.getIndex());
		view.flush();
		
		repaintNow();
	}
}
