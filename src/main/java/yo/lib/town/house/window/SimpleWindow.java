package yo.lib.town.house.window;

import yo.lib.town.house.Room;
import yo.lib.town.house.RoomChild;

/**
 * A window of a room: the display object of that name in the house, lit while the room is awake
 * in the dark.
 */
public class SimpleWindow extends RoomChild {
	public SimpleWindow(Room room, String name) {
		super(room, name);
	}
}
