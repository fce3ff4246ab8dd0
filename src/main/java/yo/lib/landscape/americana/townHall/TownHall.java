/*
 * A house part of the second line with one room that holds two doors. Each door's enter point is
 * scaled when the rooms are added.
 */
package yo.lib.landscape.americana.townHall;

import rs.lib.pixi.Point;

import yo.lib.landscape.americana.secondLine.HouseLine2;
import yo.lib.town.house.Door;
import yo.lib.town.house.Room;
import yo.lib.town.house.SimpleHousePart;

/**
 * The town hall of the second line, with two doors on car street 3 (placeholder positions).
 */
public class TownHall extends SimpleHousePart {
	public Door door1;
	public Door door2;

	public TownHall(String name) {
		// Uses the second line's distance, so it stands at that line's depth.
		super(name, HouseLine2.DISTANCE);
	}

	@Override
	protected void doAddRooms() {
		Room room = myHouse.getRoomFactory().create(1);
		door1 = new Door(room, "door1");
		// The map point is scaled: at vector scale 1 the point is 560, 1050.
		door1.enterScreenPoint = new Point(560 * getVectorScale(), 1050 * getVectorScale());
		room.addChild(door1);
		door2 = new Door(room, "door2");
		door2.enterScreenPoint = new Point(700 * getVectorScale(), 1050 * getVectorScale());
		room.addChild(door2);
	}
}
