package rs.lib.sound;

import rs.lib.event.Event;
import rs.lib.event.Signal;

/**
 * Stand-in for the maker's sound player (rs.lib, audio, not available): plays nothing and reports
 * each sound played on onPlay, as an event whose type is the sound's name.
 */
public class SoundManager {
	public static final Signal onPlay = new Signal();

	public static void play(String name) {
		onPlay.dispatch(new Event(name));
	}
}
