package yo.skyeraser.core;

import android.graphics.Bitmap;

/**
 * Hint shown while the user picks a sky pixel: the photo with its marks in the given colour and
 * alpha. Holds the bitmaps until recycle.
 */
public class ColorKillerHint {
	private Bitmap myPhoto;
	private Bitmap myMarks;
	private final int myMarkColor;
	private final int myMarkAlpha;

	public ColorKillerHint(Bitmap photo, Bitmap marks, int markColor, int markAlpha) {
		myPhoto = photo;
		myMarks = marks;
		myMarkColor = markColor;
		myMarkAlpha = markAlpha;
	}

	public void recycle() {
		myPhoto = null;
		myMarks = null;
	}
}
