package yo.lib.town.house;

import rs.lib.pixi.DisplayObject;

/**
 * A window or a door of a room: the display object of that name in the house, lit while the room
 * is awake in the dark.
 */
public abstract class RoomChild {
	protected Room myRoom;
	protected DisplayObject myDob;

	public RoomChild(Room room, String name) {
		myRoom = room;
		myDob = room.house.part.getContentDob().getChildByName(name);
	}

	void update(float[] dayColorTransform, float[] nightColorTransform, boolean night) {
		myDob.setColorTransform(night && myRoom.isAwake() ? nightColorTransform : dayColorTransform);
	}
}
