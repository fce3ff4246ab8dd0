package yo.lib.town.house;

import rs.lib.pixi.Point;
import rs.lib.sound.SoundManager;

/**
 * A door of a room, the display object of that name in the house. It opens when its room wakes and
 * closes when the room goes to sleep, each with its sound (if any) once the door was set up;
 * walkers go in at enterScreenPoint.
 */
public class Door extends RoomChild {
	public String openSoundName;
	public String closeSoundName;
	public Point enterScreenPoint;
	private DoorController myController;
	private boolean myIsSetUp = false;

	public Door(Room room, String name) {
		super(room, name);
		myController = new DoorController(myDob);
	}

	public DoorController getController() {
		return myController;
	}

	@Override
	void update(float[] dayColorTransform, float[] nightColorTransform, boolean night) {
		super.update(dayColorTransform, nightColorTransform, night);
		boolean open = myRoom.isAwake();
		if (open != myController.isOpen()) {
			String soundName = open ? openSoundName : closeSoundName;
			if (myIsSetUp && soundName != null) {
				SoundManager.play(soundName);
			}
			myController.setOpen(open);
		}
		myIsSetUp = true;
	}
}
