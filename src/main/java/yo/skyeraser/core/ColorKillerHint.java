package yo.skyeraser.core;

import android.graphics.Bitmap;

/**
 * Hint for the user picking a sky pixel, made from the photo and its red marks (drawn in the
 * given colour and alpha). The view draws no hint yet; this holds the bitmaps until recycle.
 */
public class ColorKillerHint {
	private Bitmap myPhoto;
	private Bitmap myMarks;

	public ColorKillerHint(Bitmap photo, Bitmap marks, int markColor, int markAlpha) {
		myPhoto = photo;
		myMarks = marks;
	}

	public void recycle() {
		myPhoto = null;
		myMarks = null;
	}
}
