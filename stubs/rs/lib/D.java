package rs.lib;

/**
 * Stand-in for the maker's debug switch and severe-error log (rs.lib, not available):
 * a debug flag and severe messages written to standard error.
 */
public class D {
	public static boolean debug = false;

	public static void severe(String message) {
		System.err.println("SEVERE: " + message);
	}

	public static void severeStackTrace() {
		new Throwable("SEVERE").printStackTrace();
	}
}
