package yo.lib.town.car;

import yo.lib.town.street.Street;
import yo.lib.town.street.StreetLane;

/**
 * A street cars drive on, along its lanes.
 */
public class CarStreet extends Street {
	public final StreetLane[] lanes;

	public CarStreet(float x1, float x2, float z1, float z2, StreetLane[] lanes) {
		super(x1, x2, z1, z2);
		this.lanes = lanes;
		for (StreetLane lane : lanes)
			lane.street = this;
	}
}
