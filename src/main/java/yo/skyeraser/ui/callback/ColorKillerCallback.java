package yo.skyeraser.ui.callback;

import android.graphics.Bitmap;
import android.graphics.Point;

import yo.skyeraser.core.DrawingView;
import yo.skyeraser.cv.ColorKiller;

/**
 * Joins the colour killer to the drawing view's kill chain: the view's photo and red marks go in,
 * the selection mask comes back to the view.
 */
public class ColorKillerCallback {
	private final ColorKiller myColorKiller;
	private final DrawingView myDrawingView;

	public ColorKillerCallback(ColorKiller colorKiller, DrawingView drawingView) {
		myColorKiller = colorKiller;
		myDrawingView = drawingView;
	}

	/**
	 * Runs on the UI thread. The mask gets the size of the photo-sized draw buffer; the red marks
	 * are excluded from selection.
	 */
	public void onPreColorKill(Bitmap drawBuffer, Bitmap redMarks) {
		myColorKiller.setPhoto(myDrawingView.getPhoto());
		myColorKiller.setMask(Bitmap.createBitmap(drawBuffer.getWidth(), drawBuffer.getHeight(),
				Bitmap.Config.ARGB_8888));
		myColorKiller.setExcludeMask(redMarks);
	}

	public void updateThreshold(int colorToKill) {
		myColorKiller.updateThreshold(colorToKill);
	}

	public void onColorKillClosedArea(Point point) {
		myColorKiller.cutClosedArea(point);
	}

	public void onColorKill(int x, int y) {
		myColorKiller.cutPixels(x, y);
	}

	public void onPostColorKill() {
		myDrawingView.onColorKillPixelSelected(myColorKiller.getMask());
	}
}
