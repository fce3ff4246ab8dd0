/*
 * Keeps a photo, a mask bitmap and an optional exclusion mask, and marks mask pixels chosen from
 * the photo using native routines from the "hsv" library. Pixels can be chosen by HSV closeness to
 * a touched pixel, by one or several RGB colors, at given points, or by a closed-area fill in
 * ColorKillerUtils. Each cut writes the given mask color and replaces myMask, so callers read the
 * result through getMask. setMask must come before any cut, because each cut sizes its new mask
 * from the old one.
 */
package yo.skyeraser.cv;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Point;

public class ColorKiller {

	private static final String TAG = ColorKiller.class.getCanonicalName();
	
	static {
		// The native methods below can be called only after this library is loaded, which happens
		// when the class is first initialized.
		System.loadLibrary("hsv");
	}
	
	private native void processHsv(Bitmap original, Bitmap target, Bitmap mask, int x, int y, int coloredTarget);
	private native void processColor(Bitmap original, Bitmap target, int color, int coloredTarget);
	private native void processHsvColors(Bitmap original, Bitmap target, int[] colors, int coloredTarget);
	private native void processColors(Bitmap original, Bitmap target, int[] colors, int coloredTarget);
	private native void processColorExclusive(Bitmap original, Bitmap target, Bitmap mask, int color, int coloredTarget);
	private native void processHsvPoints(Bitmap original, Bitmap target, int[] x, int[] y, int coloredTarget);
	
	/**
	 * Starts from a blank mask of the current size, so any earlier result is lost; unlike
	 * cutPixels, it does not check for a missing photo.
	 */
	public void cutClosedArea(Point pos) {
		myMask = Bitmap.createBitmap(myMask.getWidth(), myMask.getHeight(), Config.ARGB_8888);
		ColorKillerUtils.fillClosedArea(pos, myPhoto, myMask, myExcludeMask, myMaskColor);
	}
	
	private final int  myMaskColor;  // цвет заливаемой зоны
	
	private native void updateHSVThresholds(float min_hue, float max_hue, float min_saturation, float max_saturation, float min_value, float max_value);

	
	/**
	 * Field initializers run first, so myHSVThreshold already exists and the defaults (hue 70,
	 * saturation 0.15, value 70) are sent to native code here.
	 */
	public ColorKiller(int maskColorToFill) {
		myMaskColor = maskColorToFill;
		updateThresholdValues();
	}

	
	public int getCompositeThreshold() {
		return myCompositeThreshold;
	}

	/**
	 * With 15, the factor is 0.15, so native code gets hue 50, saturation 0.2 and value 255 × 0.5
	 * × 0.15 = 19.125. The new HSVThreshold has no min/max bounds until updateThreshold runs.
	 */
	public void setCompositeThreshold(int compositeThreshold) {
		myCompositeThreshold = compositeThreshold;
		updateCompositeThreshold(compositeThreshold);
		myHSVThreshold = new HSVThreshold(myCompositeThreshold);
		
		updateThresholdValues(myHSVThreshold.getHue(), myHSVThreshold.getSaturation(), myHSVThreshold.getValue());
		
		
		
		ColorKillerUtils.setHSVThreshold(myHSVThreshold );
	}

	/**
	 * Returns false and leaves the mask alone when there is no photo or the point lies outside it.
	 * updateThreshold must have run on the current HSVThreshold, since its min/max arrays are read
	 * here.
	 */
	public boolean cutPixels(float x, float y) {
		boolean result = false;
		if (myPhoto != null) {
			int imageHeight = myPhoto.getHeight();
			int imageWidth = myPhoto.getWidth();
			// y is checked against the height and x against the width, so y is passed on as the
			// row and x as the column.
			int intX = (int) y;
			int intY = (int) x;
			if (intX >= 0 && intX < imageHeight && intY >= 0
					&& intY < imageWidth) {
				myMask = Bitmap.createBitmap(myMask.getWidth(),
						myMask.getHeight(), Config.ARGB_8888);

				updateHSVThresholds(myHSVThreshold.getMyMinHsv()[0], myHSVThreshold.getMyMaxHsv()[0], myHSVThreshold.getMyMinHsv()[1],
						myHSVThreshold.getMyMaxHsv()[1], myHSVThreshold.getMyMinHsv()[2],myHSVThreshold.getMyMaxHsv()[2] );
				if (myExcludeMask != null) {
					processHsv(myPhoto, myMask, myExcludeMask, intX, intY, myMaskColor);
				} else {
					processHsv(myPhoto, myMask, null, intX, intY, myMaskColor);
				}
				
				
				result = true;
			}
		}
		return result;
	}

	public boolean cutPixels(int[] sourceColorsRgb) {
		boolean result;
		if (myPhoto == null) {
			result = false;
		} else {
			myMask = Bitmap.createBitmap(myMask.getWidth(), myMask.getHeight(),
					Config.ARGB_8888);

			processColors(myPhoto, myMask, sourceColorsRgb, myMaskColor);
			result = true;
		}

		return result;
	}

	public boolean cutPixels(int colorRgb, boolean useBrush) {
		boolean result;
		if (myPhoto == null) {
			result = false;
		} else {
			myMask = Bitmap.createBitmap(myMask.getWidth(), myMask.getHeight(),Config.ARGB_8888);

			// The exclusion mask is used only when one is set and the caller asks for brush mode;
			// otherwise one color is matched over the whole photo.
			if (myExcludeMask != null && useBrush) {
				processColorExclusive(myPhoto, myMask, myExcludeMask, colorRgb, myMaskColor);
			} else {
				processColor(myPhoto, myMask, colorRgb, myMaskColor);
			}
			result = true;
		}

		return result;
	}
	/**
	 * Вырезает пикселы указанных координат
	 */
	public boolean cutPixels(int[] coordX, int[] coordY) {
		boolean result;
		if (myPhoto == null) {
			result = false;
		} else {
			// Bitmap.createBitmap(source) keeps the current mask pixels, so this cut starts from
			// the previous result rather than a blank mask.
			myMask = Bitmap.createBitmap(myMask);
			processHsvPoints(myPhoto, myMask, coordX, coordY, myMaskColor);
			result = true;
		}
		return result;

	}

	public Bitmap getPhoto() {
		return myPhoto;
	}

	public void setPhoto(Bitmap photo) {
		this.myPhoto = photo;
	}
	
	public Bitmap getMask() {
		return myMask;
	}

	public void setMask(Bitmap mask) {
		this.myMask = mask;
	}

	public float[] getSourceColor() {
		return mySourceColor;
	}

	public int getColorRange() {
		// Only the first entry, 40, is returned.
		return COLOR_RANGE[0];
	}

	public static final int[] COLOR_RANGE = new int[] { 40, 10, 10, };
	
	private Bitmap myPhoto;
	
	/**
	 * "Маска" с опорными точками и собственно маской.
	 */
	private Bitmap myMask;
	
	/**
	 * "Маска-исключение"
	 */
	private Bitmap myExcludeMask;

	private float[] mySourceColor;
	

	private native void updateCompositeThreshold(int compositeThreshold);

	private native void updateThresholdValues(float hue, float saturation, float value);

	private void updateThresholdValues() {
		updateThresholdValues(getHue(), getSaturation(), getValue());
	}

	float THRESHOLD_H = 15, THRESHOLD_S = 0.8f, THRESHOLD_V = 0.8f;
	
	public float getHue() {
		return myHue;
	}

	public void setHue(float myHue) {
		this.myHue = myHue;
		updateThresholdValues();
	}

	public float getSaturation() {
		return mySaturation;
	}

	public void setSaturation(float mySaturation) {
		this.mySaturation = mySaturation;
		updateThresholdValues();
	}

	public float getValue() {
		return myValue;
	}

	public void setValue(float myValue) {
		this.myValue = myValue;
		updateThresholdValues();
	}

	private float myHue = 70, mySaturation = 0.15f, myValue = 70;
	private int myCompositeThreshold = 15;
	private HSVThreshold myHSVThreshold = new HSVThreshold(myCompositeThreshold);

	public void setExcludeMask(Bitmap excludeMask) {
		myExcludeMask = excludeMask;
	}

	/**
	 * Динамически меняет порог
	 * @param colorRgb - какой кставлять контрольный цвет
	 */
	public void updateThreshold(int colorRgb) {
		// Rebuilds the min/max HSV bounds around the given color and shares the updated object
		// with ColorKillerUtils.
		myHSVThreshold.updateThreshold(colorRgb);
		ColorKillerUtils.setHSVThreshold(myHSVThreshold );
	}
}
