package unnamed;

import java.util.Vector;

/** Listens to user controls and manipulates the item accordingly. */
public final class PlayerController extends Furniture 
{
	/** List of visited triggers.*/
	private Vector visited = new Vector();
	/** If true, pick-up triggers are activated.*/
	private boolean enabled = false;
	/** Last trigger found that the player is colliding with. */
	private WorldObject activeTrigger;
	/** If not null then this message must be displayed to the user. */
	private String pendingText = null;
	
	public PlayerController()
	{
		super();
		resetBounds(2000);
	}
	
	public final void draw(Renderer view, int left, int top, int right, int bottom) { }

	public final void update(HouseView view)
	{
		super.update(view);
		
		Matrix3D pos = getMover().getPose();
		int radius = getMover().getRadiusA();
		
		// check for Trigger
		WorldObject nearest = null;
		Room[] rooms = view.getHouse().getRooms();
		Vector list = rooms[getIndex()].getObjects();
		for (int i = 0; i < list.size(); i++)
		{
			Object thing = list.elementAt(i);
			if (thing instanceof WorldObject == false) continue;
			WorldObject trigger = (WorldObject) thing;
			// The first colliding trigger in the room wins.
			if (trigger.collides(pos, radius, enabled))
				{ nearest = trigger; break; }
		}
		
		// on newly encountered trigger
		if (nearest != activeTrigger)
		{
			// open note
			if (nearest != null)
			{
				// A trigger activates only when its required tags are visited; otherwise its error
				// message is shown, and each trigger is recorded once.
				if (nearest.hasAllTags(visited))
				{
					if (!visited.contains(nearest))
						visited.addElement(nearest);
					pendingText = nearest.getMessage();
					nearest.activate();
				}
				else
					pendingText = nearest.getErrorMessage();
			}
			
			// The trigger being left gets onLeave only if its requirements are met.
			if (activeTrigger!=null && activeTrigger.hasAllTags(visited))
				activeTrigger.onLeave();
		}
		
		activeTrigger = nearest;
	}

	public final void jump() { applyDrag(132, 1.1f); }
	
	public final void turnLeft() { turn(5); }
	public final void turnRight() { turn(-5); }
	public final void strafe(int dir)
	{
		Matrix3D m = getMover().getPose();
		defaults.setRotationX(dir);
		m.multiply(defaults);
		// A negative m11 means the strafe roll tipped the pose past vertical, so the rotation is
		// undone.
		if (m.m11 < 0)
		{
			defaults.setRotationX(-dir);
			m.multiply(defaults);
		}
	}
	
	
	public final void moveForward() { accelerate(-220); }
	public final void moveBackward() { accelerate(220); }
	
	/** Sets the flag passed to trigger collision checks. */
	public final void setEnabled(boolean x) { enabled = x; }
	
	/** @return Pending message for player or null. */
	public final String takeMessage()
	{
		String result = pendingText;
		// Clearing on read makes each message show once.
		pendingText = null;
		return result;
	}
}
