/*
 * Builds the Americana landscape for tests and records its sounds and its log. The constructor
 * sets the day's time, sends standard error into an in-memory buffer and subscribes to sound
 * plays. start() builds the landscape on the stage, and dispose() undoes all three. Because the
 * redirection and the listener are global, each test must call dispose() afterwards.
 */
package yo.lib.landscape.americana;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import rs.lib.event.EventListener;
import rs.lib.sound.SoundManager;

import yo.lib.stage.StageModel;
import yo.lib.stage.YoStage;

/**
 * The Americana landscape started as AmericanaStart starts it, on 2026-12-24 at the hour given;
 * it records the sounds played and what is logged to standard error.
 */
public class AmericanaFixture {
	public final StageModel model = new StageModel("/landscape/americana");
	public final YoStage stage = new YoStage(model);
	public final ArrayList<String> sounds = new ArrayList<String>();
	public final ByteArrayOutputStream log = new ByteArrayOutputStream();
	public AmericanaLandscape landscape;
	private final EventListener mySoundListener = e -> sounds.add(e.type);
	private final PrintStream myErr = System.err;

	public AmericanaFixture(int hour) {
		setTime(hour, 0);
		// Autoflush is on, so tests can read log.toString() at once without flushing the stream.
		System.setErr(new PrintStream(log, true));
		SoundManager.onPlay.add(mySoundListener);
	}

	public AmericanaFixture start() {
		landscape = AmericanaStart.start(stage);
		return this;
	}

	/**
	 * GregorianCalendar counts months from zero, so 11 is December; the tests change the hour only
	 * through this call.
	 */
	public void setTime(int hour, int minute) {
		model.getDay().setDate(new GregorianCalendar(2026, 11, 24, hour, minute).getTime());
	}

	public void dispose() {
		// This is null when start() was never called, or when a test has already disposed the
		// landscape and cleared the field.
		if (landscape != null)
			landscape.dispose();
		SoundManager.onPlay.remove(mySoundListener);
		System.setErr(myErr);
	}
}
