package rs.lib.util;

/**
 * Stand-in for the maker's runnable with a result (rs.lib, not available).
 */
public interface ResultRunnable {
	Object run();
}
