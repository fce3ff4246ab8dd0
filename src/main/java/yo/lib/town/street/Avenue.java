package yo.lib.town.street;

/**
 * An avenue crossing the streets, from depth z1 to z2, x1 and x2 being its x at those ends and
 * width1 and width2 its widths there.
 */
public class Avenue extends Road {
	public final float width1;
	public final float width2;
	public final float z1;
	public final float z2;

	public Avenue(float x1, float x2, float width1, float width2, float z1, float z2) {
		super(x1, x2);
		this.width1 = width1;
		this.width2 = width2;
		this.z1 = z1;
		this.z2 = z2;
	}
}
