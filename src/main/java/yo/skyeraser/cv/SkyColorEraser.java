package yo.skyeraser.cv;

import android.graphics.Bitmap;
import android.graphics.Color;

import yo.skyeraser.core.UndoStatus;
import yo.skyeraser.core.model.DrawBitmapCommand;
import yo.skyeraser.core.model.UndoHolder;
import yo.skyeraser.core.model.UndoHolderImplNew;

/**
 * Smart eraser: the first point of a stroke picks the sky colour, and every point marks red the
 * pixels of that colour within the stroke width around it. Each stroke is one undoable command
 * of the undo holder.
 */
public class SkyColorEraser {
	private static final int MARK_COLOR = 0xFFDC0000;
	private final HSVThreshold myThreshold = new HSVThreshold(15);
	private float myStrokeWidth;
	private UndoHolder myUndoHolder;
	private Bitmap myStroke;
	private float[] myReferenceHsv;

	public SkyColorEraser(float strokeWidth) {
		myStrokeWidth = strokeWidth;
	}

	public void setUndoHolder(UndoHolder undoHolder) {
		myUndoHolder = undoHolder;
	}

	public void setStrokeWidth(float strokeWidth) {
		myStrokeWidth = strokeWidth;
	}

	public void startPath() {
		myStroke = null;
		myReferenceHsv = null;
	}

	/**
	 * (x, y) is a photo pixel.
	 */
	public void eraseColor(Bitmap photo, int x, int y) {
		int w = photo.getWidth();
		int h = photo.getHeight();
		if (myStroke == null) {
			if (x < 0 || y < 0 || x >= w || y >= h) {
				return;
			}
			myReferenceHsv = new float[3];
			Color.colorToHSV(photo.getPixel(x, y), myReferenceHsv);
			myStroke = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			DrawBitmapCommand command = new DrawBitmapCommand(myStroke, null);
			command.setUndoStatus(UndoStatus.OK);
			myUndoHolder.saveCommand(command);
		}
		int r = (int) (myStrokeWidth / 2);
		float[] hsv = new float[3];
		for (int py = Math.max(0, y - r); py <= Math.min(h - 1, y + r); py++) {
			for (int px = Math.max(0, x - r); px <= Math.min(w - 1, x + r); px++) {
				if ((px - x) * (px - x) + (py - y) * (py - y) > r * r) {
					continue;
				}
				Color.colorToHSV(photo.getPixel(px, py), hsv);
				if (myThreshold.fitsThreshold(hsv, myReferenceHsv)) {
					myStroke.setPixel(px, py, MARK_COLOR);
				}
			}
		}
		// The holder caches the red bitmap; the stroke grows after it was pushed.
		((UndoHolderImplNew) myUndoHolder).invalidateRedCache();
	}

	public void stopPath() {
		myStroke = null;
	}

	public void recycle() {
		myStroke = null;
		myUndoHolder = null;
	}
}
