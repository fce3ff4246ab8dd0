package yo.lib.town.house;

/**
 * The door of a room that has one, the display object "door" of its house.
 */
public class SimpleDoor extends Door {
	public SimpleDoor(Room room) {
		super(room, "door");
	}
}
