package yo.lib.town.house;

import java.util.ArrayList;

/**
 * A room of a house: awake (lit, open) from wakeTime until sleepTime, hours of the local day. Its
 * windows and doors follow it.
 */
public class Room {
	public float wakeTime = 7;
	public float sleepTime = 23;
	public House house;
	public int id;
	private ArrayList<RoomChild> myChildren = new ArrayList<RoomChild>();

	public Room(House house, int id) {
		this.house = house;
		this.id = id;
		house.rooms.add(this);
	}

	public void addChild(RoomChild child) {
		myChildren.add(child);
	}

	public boolean isAwake() {
		float hour = house.part.getHour();
		return hour >= wakeTime && hour < sleepTime;
	}

	void update(float[] dayColorTransform, float[] nightColorTransform, boolean night) {
		for (RoomChild child : myChildren) {
			child.update(dayColorTransform, nightColorTransform, night);
		}
	}
}
