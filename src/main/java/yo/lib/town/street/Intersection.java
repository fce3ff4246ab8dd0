package yo.lib.town.street;

/**
 * Where a street crosses an avenue, by their indexes in the street life's map.
 */
public class Intersection {
	public final int street;
	public final int avenue;

	public Intersection(int street, int avenue) {
		this.street = street;
		this.avenue = avenue;
	}
}
