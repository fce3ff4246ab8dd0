package yo.lib.town.street;

/**
 * A road of the street map, running from x1 to x2.
 */
public class Road {
	public final float x1;
	public final float x2;

	public Road(float x1, float x2) {
		this.x1 = x1;
		this.x2 = x2;
	}
}
