package rs.lib;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Stand-in for the maker's device profile (rs.lib, not available): the display's longer side in
 * pixels.
 */
public class DeviceProfile {
	public static int getMaxDisplayWidth() {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return Math.max(metrics.widthPixels, metrics.heightPixels);
	}
}
