package yo.lib.town.house;

import java.util.ArrayList;

/**
 * The rooms of a house part, and the hour of the day they follow.
 */
public class House {
	public final SimpleHousePart part;
	public final ArrayList<Room> rooms = new ArrayList<Room>();
	private RoomFactory myRoomFactory;

	public House(SimpleHousePart part) {
		this.part = part;
	}

	public RoomFactory getRoomFactory() {
		if (myRoomFactory == null) {
			myRoomFactory = new RoomFactory(this);
		}
		return myRoomFactory;
	}
}
