/*
 * Builds a shop house part. The constructor adds a blinking garland child, and doAddRooms creates
 * one room with two windows and a door, drawing the room's wake and sleep times at random from the
 * open and close ranges.
 */
package yo.lib.landscape.americana.firstLine;

import rs.lib.Range;
import rs.lib.pixi.Point;
import rs.lib.util.RandomUtil;

import yo.lib.stage.landscape.parts.garland.GarlandPart;
import yo.lib.town.house.Door;
import yo.lib.town.house.Room;
import yo.lib.town.house.SimpleDoor;
import yo.lib.town.house.SimpleHousePart;
import yo.lib.town.house.window.SimpleWindow;

public class Shop extends SimpleHousePart {
	/**
	 * Wake time is drawn from this narrow band, so opening time barely varies, while CLOSE_RANGE
	 * spreads closing time over a whole unit.
	 */
	private static Range OPEN_RANGE = new Range(8, 8.1f);
	private static Range CLOSE_RANGE = new Range(21, 22);
	public Door door;
	
	public Shop(String name, float distance) {
		super(name, distance);
		GarlandPart p = new GarlandPart("garland");
		p.setDistance(225);
		p.period = 2000;
		p.offPhase = 0.1f;
		p.frameFraction = 0.5f;
		p.setStyle(1);
		add(p);
	}
	
	@Override
	protected void doAddRooms() {
		myHouse.getRoomFactory();
		Room room = new Room(myHouse, 2);
		room.wakeTime = RandomUtil.range(OPEN_RANGE);
		room.sleepTime = RandomUtil.range(CLOSE_RANGE);
		room.addChild(new SimpleWindow(room, "w1"));
		room.addChild(new SimpleWindow(room, "w2"));
		door = new SimpleDoor(room);
		door.openSoundName = "door_open-01";
		door.closeSoundName = "door_close-01";
		// The enter point is written in unscaled vector coordinates and multiplied by the vector
		// scale, so it stays on the door at any scale.
		door.enterScreenPoint = new Point(496 * getVectorScale(), 1119 * getVectorScale());
		door.getController().setMaxAngle(120);
		door.getController().setPivotAxis(1);
		room.addChild(door);
	}
}
