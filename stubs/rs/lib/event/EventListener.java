package rs.lib.event;

/**
 * Stand-in for the maker's event listener (rs.lib, not available).
 */
public interface EventListener {
	void onEvent(Event event);
}
