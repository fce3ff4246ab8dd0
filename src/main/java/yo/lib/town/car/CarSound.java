package yo.lib.town.car;

/**
 * Horn sound sets.
 */
public class CarSound {
	/** The horns of small cute cars. */
	public static final String[] CUTE = { "honk-cute-1", "honk-cute-2" };
}
