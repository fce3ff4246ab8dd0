package rs.lib.event;

import java.util.ArrayList;

/**
 * Stand-in for the maker's signal (rs.lib, not available): listeners called in the order added;
 * a listener may add or remove listeners while called.
 */
public class Signal {
	private final ArrayList<EventListener> myListeners = new ArrayList<EventListener>();

	public void add(EventListener listener) {
		myListeners.add(listener);
	}

	public void remove(EventListener listener) {
		myListeners.remove(listener);
	}

	public void dispatch(Event event) {
		for (EventListener listener : new ArrayList<EventListener>(myListeners))
			listener.onEvent(event);
	}
}
