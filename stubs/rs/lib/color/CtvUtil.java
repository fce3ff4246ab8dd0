package rs.lib.color;

/**
 * Stand-in for the maker's colour transform helpers (rs.lib, not available). A colour transform
 * is a float[6]: red, green and blue multipliers, then red, green and blue offsets (0..255).
 */
public class CtvUtil {
	public static float[] create() {
		return new float[] {1, 1, 1, 0, 0, 0};
	}

	/** Sets ct to a tint by the colour 0xRRGGBB: each channel multiplied by the colour's share. */
	public static void colorLightTransform(float[] ct, int color) {
		ct[0] = ((color >> 16) & 0xff) / 255f;
		ct[1] = ((color >> 8) & 0xff) / 255f;
		ct[2] = (color & 0xff) / 255f;
		ct[3] = ct[4] = ct[5] = 0;
	}

	/** Makes ct apply itself and then second. */
	public static void concatTransforms(float[] ct, float[] second) {
		for (int i = 0; i < 3; i++) {
			ct[i + 3] = ct[i + 3] * second[i] + second[i + 3];
			ct[i] *= second[i];
		}
	}

	public static void copy(float[] source, float[] target) {
		System.arraycopy(source, 0, target, 0, 6);
	}
}
