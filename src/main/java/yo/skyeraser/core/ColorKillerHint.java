package yo.skyeraser.core;

import android.graphics.Bitmap;

/**
 * Hint for the user picking a sky pixel, made from the photo and its red marks (drawn in the
 * given colour and alpha). The view draws no hint yet, so nothing is kept.
 */
public class ColorKillerHint {

	public ColorKillerHint(Bitmap photo, Bitmap marks, int markColor, int markAlpha) {
	}

	public void recycle() {
	}
}
