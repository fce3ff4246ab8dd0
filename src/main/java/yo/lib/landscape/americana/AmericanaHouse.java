package yo.lib.landscape.americana;

import rs.lib.pixi.Point;

import yo.lib.town.house.Door;
import yo.lib.town.house.Room;
import yo.lib.town.house.SimpleDoor;
import yo.lib.town.house.SimpleHousePart;

/**
 * A house of the Americana streets with one room and its door. The door's enter point is a
 * placeholder: none is given for these houses.
 */
public class AmericanaHouse extends SimpleHousePart {
	public Door door;
	private float myEnterX;
	private float myEnterY;

	public AmericanaHouse(String name, float distance, float enterX, float enterY) {
		super(name, distance);
		myEnterX = enterX;
		myEnterY = enterY;
	}

	@Override
	protected void doAddRooms() {
		Room room = myHouse.getRoomFactory().create(1);
		door = new SimpleDoor(room);
		door.enterScreenPoint = new Point(myEnterX * getVectorScale(), myEnterY * getVectorScale());
		room.addChild(door);
	}
}
