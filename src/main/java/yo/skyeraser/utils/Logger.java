package yo.skyeraser.utils;

import android.util.Log;

/**
 * Log of the sky eraser: verbose messages with optional format arguments, and errors.
 */
public class Logger {
	public static void v(String tag, String message, Object... args) {
		Log.v(tag, args.length == 0 ? message : String.format(message, args));
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
