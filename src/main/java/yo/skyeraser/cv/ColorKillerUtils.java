package yo.skyeraser.cv;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

/**
 * Closed-area selection of the magic wand, within the HSV bounds of the last threshold set.
 */
public class ColorKillerUtils {
	private static HSVThreshold myHSVThreshold;

	public static void setHSVThreshold(HSVThreshold threshold) {
		myHSVThreshold = threshold;
	}

	/**
	 * Flood fill (4 neighbours) from pos, a photo pixel, over the pixels whose HSV lies within the
	 * threshold's bounds and that the exclude mask leaves transparent. Each reached pixel gets
	 * maskColor in mask.
	 */
	public static void fillClosedArea(Point pos, Bitmap photo, Bitmap mask, Bitmap exclude, int maskColor) {
		int w = photo.getWidth();
		int h = photo.getHeight();
		int[] pixels = new int[w * h];
		photo.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] excluded = null;
		if (exclude != null) {
			excluded = new int[w * h];
			exclude.getPixels(excluded, 0, w, 0, 0, w, h);
		}
		int[] result = new int[w * h];
		boolean[] visited = new boolean[w * h];
		float[] min = myHSVThreshold.getMyMinHsv();
		float[] max = myHSVThreshold.getMyMaxHsv();
		float[] hsv = new float[3];
		int[] stack = new int[w * h];
		int top = 0;
		stack[top++] = pos.y * w + pos.x;
		visited[pos.y * w + pos.x] = true;
		while (top > 0) {
			int i = stack[--top];
			if (excluded != null && Color.alpha(excluded[i]) != 0) {
				continue;
			}
			Color.colorToHSV(pixels[i], hsv);
			if (hsv[0] < min[0] || hsv[0] > max[0] || hsv[1] < min[1] || hsv[1] > max[1]
					|| hsv[2] < min[2] || hsv[2] > max[2]) {
				continue;
			}
			result[i] = maskColor;
			int x = i % w;
			int y = i / w;
			int[] next = { x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1 };
			for (int n : next) {
				if (n >= 0 && !visited[n]) {
					visited[n] = true;
					stack[top++] = n;
				}
			}
		}
		mask.setPixels(result, 0, w, 0, 0, w, h);
	}
}
