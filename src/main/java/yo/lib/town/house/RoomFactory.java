package yo.lib.town.house;

import rs.lib.Range;
import rs.lib.util.RandomUtil;

/**
 * Makes the rooms of a house, each waking and going to sleep at its own hour.
 */
public class RoomFactory {
	private static final Range WAKE_RANGE = new Range(6, 8);
	private static final Range SLEEP_RANGE = new Range(22, 24);
	private House myHouse;

	public RoomFactory(House house) {
		myHouse = house;
	}

	public Room create(int id) {
		Room room = new Room(myHouse, id);
		room.wakeTime = RandomUtil.range(WAKE_RANGE);
		room.sleepTime = RandomUtil.range(SLEEP_RANGE);
		return room;
	}
}
