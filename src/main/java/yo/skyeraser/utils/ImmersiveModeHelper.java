package yo.skyeraser.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hides the status and navigation bars while on (they come back for a moment on a swipe from
 * the edge), shows them again when off.
 */
public class ImmersiveModeHelper {
	private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

	public static void setImmersiveMode(Activity activity, ViewGroup decorView, boolean on) {
		decorView.setSystemUiVisibility(on ? IMMERSIVE_FLAGS : 0);
	}
}
