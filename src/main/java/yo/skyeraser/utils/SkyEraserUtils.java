package yo.skyeraser.utils;

import android.content.Context;

public class SkyEraserUtils {
	/**
	 * True when the sky eraser runs as its own application rather than inside another one.
	 */
	public static boolean isSkyEraserApplication(Context context) {
		return "yo.skyeraser".equals(context.getPackageName());
	}
}
