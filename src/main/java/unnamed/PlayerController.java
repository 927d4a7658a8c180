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
		resetSpeed(2000);
	}
	
	public final void draw(Renderer view, int dx,int dy,int scrWidth,int scrHeight) { }

	public final void update(HouseView City)
	{
		super.update(City);
		
		Matrix3D pos = getMover().getPose();
		int eR = getMover().getRadiusA();
		
		// check for Trigger
		WorldObject nearest = null;
		Room[] rooms = City.getHouse().getRooms();
		Vector list = rooms[getIndex()].getObjects();
		for (int i = 0; i < list.size(); i++)
		{
			Object thing = list.elementAt(i);
			if (thing instanceof WorldObject == false) continue;
			WorldObject trigger = (WorldObject) thing;
			// The first colliding trigger in the room wins.
			if (trigger.collides(pos, eR, enabled))
				{ nearest = trigger; break; }
		}
		
		// on newly encountered trigger
		if (nearest != activeTrigger)
		{
			// open note
			if (nearest != null)
			{
				// A trigger activates only when its required tags are visited; otherwise its type
				// text is shown, and each trigger is recorded once.
				if (nearest.hasAllTags(visited))
				{
					if (!visited.contains(nearest))
						visited.addElement(nearest);
					pendingText = nearest.getLabel();
					nearest.activate();
				}
				else
					pendingText = nearest.getType();
			}
			
			// The trigger being left gets onUpdate only if its requirements are met.
			if (activeTrigger!=null && activeTrigger.hasAllTags(visited))
				activeTrigger.onUpdate();
		}
		
		activeTrigger = nearest;
	}

	public final void jump() { applyScale(132, 1.1f); }
	
	public final void moveForward() { setTarget(5); }
	public final void moveBackward() { setTarget(-5); }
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
	
	
	public final void turnLeft() { setDelay(-220); }
	public final void turnRight() { setDelay(220); }
	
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
