package yo.lib.town.street;

import yo.lib.town.car.CarStreet;
import yo.lib.town.house.Door;

/**
 * A door's place on a car street: a car halts at the x where walkers coming from the walking
 * street enter the door.
 */
public class DoorwayLocation extends StreetLocation {
	public DoorwayLocation(Door door, String name, Street walkingStreet, CarStreet carStreet) {
		super(name, carStreet, door.enterScreenPoint.x);
	}
}
