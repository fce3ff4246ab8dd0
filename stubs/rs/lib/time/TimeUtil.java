package rs.lib.time;

import java.util.Calendar;
import java.util.Date;
import java.time.LocalDate;

/**
 * Stand-in for the maker's time helpers (rs.lib, not available).
 */
public class TimeUtil {
	/** The day number of the date's local calendar day, counted from 1970-01-01. */
	public static int computeDateCode(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return (int)LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)).toEpochDay();
	}
}
