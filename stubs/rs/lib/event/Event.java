package rs.lib.event;

/**
 * Stand-in for the maker's event (rs.lib, not available): a typed event.
 */
public class Event {
	public final String type;

	public Event(String type) {
		this.type = type;
	}
}
