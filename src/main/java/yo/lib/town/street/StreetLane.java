package yo.lib.town.street;

import java.util.List;

/**
 * A lane of a car street: its direction (2 toward larger x), its depths, and the points of
 * interest a car driving it may halt at.
 */
public class StreetLane {
	public final int direction;
	public final float z1;
	public final float z2;
	public Street street;
	public List<StreetLocation> pois;

	public StreetLane(int direction, float z1, float z2) {
		this.direction = direction;
		this.z1 = z1;
		this.z2 = z2;
	}
}
