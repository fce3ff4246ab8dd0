package yo.skyeraser.cv;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the editing view.
 */
public class ImageProcessing {

	/**
	 * Scale that fits the whole photo into a screen of the given size.
	 */
	public static float getScaleFactor(Bitmap photo, int screenWidth, int screenHeight) {
		return Math.min(screenWidth / (float) photo.getWidth(), screenHeight / (float) photo.getHeight());
	}

	/**
	 * A new bitmap of the same size: transparent where the source has keepColor, fadeColor
	 * everywhere else.
	 */
	public static Bitmap grayOut(Bitmap source, int keepColor, int fadeColor) {
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = pixels[i] == keepColor ? 0 : fadeColor;
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}
}
