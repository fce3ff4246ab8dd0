package rs.lib.actor;

import rs.lib.event.Event;

/**
 * Stand-in for the maker's actor event (rs.lib, not available): an event naming its actor.
 */
public class Actor2dEvent extends Event {
	public final Actor2d actor;

	public Actor2dEvent(String type, Actor2d actor) {
		super(type);
		this.actor = actor;
	}
}
