package yo.lib.town.cafe;

import rs.lib.pixi.Point;

import yo.lib.town.street.Street;
import yo.lib.town.street.StreetLocation;

/**
 * A chair of the cafe: the place at x, z on the street a guest walks to, the screen point of the
 * seat, and the direction the guest faces (2 toward larger x).
 */
public class CafeChairLocation extends StreetLocation {
	public final float z;
	public final Point seatScreenPoint;
	public final int direction;
	public Cafe cafe;
	public CafeTable table;

	public CafeChairLocation(String name, Street street, float x, float z, float seatX, float seatY, int direction) {
		super(name, street, x);
		this.z = z;
		seatScreenPoint = new Point(seatX, seatY);
		this.direction = direction;
	}
}
