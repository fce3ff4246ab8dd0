package yo.lib.stage;

import java.util.Calendar;
import java.util.Date;

import rs.lib.event.Event;
import rs.lib.event.Signal;

/**
 * What the stage shows: the folder of the landscape's files, the date with its time of day, and
 * the weather. onChange is dispatched when the date is set.
 */
public class StageModel {
	/** Dark before 6:00 and from 20:00. */
	private static final int DAWN_HOUR = 6;
	private static final int DUSK_HOUR = 20;
	private static final float[] DAY_LIGHT = {1, 1, 1, 0, 0, 0};
	private static final float[] NIGHT_LIGHT = {0.3f, 0.32f, 0.42f, 0, 0, 0};
	private static final float[] NIGHT_AIR_LIGHT = {0.2f, 0.24f, 0.4f, 0, 0, 0};

	public String clipDir;
	public final Weather weather = new Weather();
	public final Signal onChange = new Signal();
	private final Day myDay = new Day();

	public class Day {
		private Date myDate = new Date();

		public Date getDate() {
			return myDate;
		}

		public void setDate(Date date) {
			myDate = date;
			onChange.dispatch(new Event("change"));
		}
	}

	public static class Weather {
		public float temperature = 20;
		public boolean precipitation = false;
	}

	public StageModel(String clipDir) {
		this.clipDir = clipDir;
	}

	public Day getDay() {
		return myDay;
	}

	public boolean isDark() {
		Calendar c = Calendar.getInstance();
		c.setTime(myDay.getDate());
		int hour = c.get(Calendar.HOUR_OF_DAY);
		return hour < DAWN_HOUR || hour >= DUSK_HOUR;
	}

	/** The colour transform of lit objects. */
	public float[] getLight() {
		return isDark() ? NIGHT_LIGHT : DAY_LIGHT;
	}

	/** The colour transform of the air seen through glass and of ambient lamps. */
	public float[] getAirLight() {
		return isDark() ? NIGHT_AIR_LIGHT : DAY_LIGHT;
	}
}
