package rs.lib;

/**
 * Stand-in for the maker's direction constants (rs.lib, not available): 1 toward smaller x,
 * 2 toward larger x.
 */
public class RsDirection {
	public static final int RIGHT = 2;

	public static int getSign(int direction) {
		return direction == RIGHT ? 1 : -1;
	}
}
