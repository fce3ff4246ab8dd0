package yo.lib.town.street;

/**
 * A named place at x on a street.
 */
public class StreetLocation {
	public final String name;
	public final Street street;
	public float x;

	public StreetLocation(String name, Street street, float x) {
		this.name = name;
		this.street = street;
		this.x = x;
	}
}
