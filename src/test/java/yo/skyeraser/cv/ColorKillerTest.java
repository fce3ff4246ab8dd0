/*
 * Checks ColorKiller's cuts on a 40x10 photo, sky in columns 0 to 19 and land in 20 to 39, each
 * writing YELLOW into a blank mask. The HSV cuts leave out pixels marked in the exclude mask; the
 * colour cut honours it only when its brush flag is true. The point cut compares hues around the
 * circle and keeps marks already in the mask. The last test checks HSVThreshold's bounds directly.
 */
package yo.skyeraser.cv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The native selections of the colour killer, its closed-area fill and the HSV bounds they use.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorKillerTest {
	static final int SKY = 0xFF4080FF, LAND = 0xFF206020;
	ColorKiller myKiller;
	Bitmap myPhoto;

	@Before
	public void setUp() {
		// 40 wide, 10 high: sky on the left half, land on the right.
		myPhoto = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
		myPhoto.eraseColor(LAND);
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 20; x++) {
				myPhoto.setPixel(x, y, SKY);
			}
		}
		myKiller = new ColorKiller(Color.YELLOW);
		myKiller.setCompositeThreshold(15);
		myKiller.setPhoto(myPhoto);
		// The mask starts blank, so any YELLOW read later was written by a cut.
		myKiller.setMask(Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888));
	}

	Bitmap exclude(int x, int y) {
		Bitmap b = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
		// One pixel in the exclude colour; the rest of the exclude mask stays unmarked.
		b.setPixel(x, y, 0xFFDC0000);
		return b;
	}

	int mask(int x, int y) {
		return myKiller.getMask().getPixel(x, y);
	}

	@Test
	public void processHsvTakesRowFirstAndSkipsExcluded() {
		myKiller.setExcludeMask(exclude(3, 4));
		// The bounds come from SKY, so the cut at (30, 5), a land pixel, still selects the sky
		// half.
		myKiller.updateThreshold(SKY);
		assertFalse("row 30 is past the height", myKiller.cutPixels(5, 30));
		assertTrue(myKiller.cutPixels(30, 5));
		assertEquals(Color.YELLOW, mask(0, 0));
		assertEquals(Color.YELLOW, mask(19, 9));
		assertEquals("excluded", 0, mask(3, 4));
		assertEquals(0, mask(20, 0));
	}

	@Test
	public void colourCutsUseCompositeThresholdAndExclusiveOnlyWithBrush() {
		// 15% of 255 is 38 per channel: 0x4080FF - 0x26 in red still matches, - 0x27 does not.
		myPhoto.setPixel(1, 1, 0xFF1A80FF);
		myPhoto.setPixel(2, 1, 0xFF1980FF);
		myKiller.setExcludeMask(exclude(3, 4));
		myKiller.cutPixels(SKY, false);
		assertEquals(Color.YELLOW, mask(1, 1));
		assertEquals(0, mask(2, 1));
		assertEquals("exclude mask ignored without brush", Color.YELLOW, mask(3, 4));
		// With the brush flag the excluded pixel (3, 4) is cleared, while the rest of the sky
		// stays YELLOW.
		myKiller.cutPixels(SKY, true);
		assertEquals(0, mask(3, 4));
		assertEquals(Color.YELLOW, mask(0, 0));

		// The array cut marks land and re-marks (3, 4), which it doesn't exclude, but (2, 1), 0x27
		// off in red, still misses.
		myKiller.cutPixels(new int[] { SKY, LAND });
		assertEquals(Color.YELLOW, mask(30, 5));
		assertEquals(Color.YELLOW, mask(3, 4));
		assertEquals(0, mask(2, 1));
	}

	@Test
	public void pointCutsKeepMaskAndCompareHueAroundTheCircle() {
		myKiller.setHue(20);
		myPhoto.setPixel(0, 0, Color.HSVToColor(new float[] { 355, 1, 1 }));
		myPhoto.setPixel(1, 0, Color.HSVToColor(new float[] { 10, 1, 1 }));
		myPhoto.setPixel(2, 0, Color.HSVToColor(new float[] { 30, 1, 1 }));
		myKiller.getMask().setPixel(39, 9, Color.YELLOW);
		// The seed at (0, 0) has hue 355: hue 10 is 15 degrees away across 0, within the 20 set
		// above, and hue 30 is 35 away, outside it.
		myKiller.cutPixels(new int[] { 0, 100 }, new int[] { 0, 0 });
		assertEquals(Color.YELLOW, mask(0, 0));
		assertEquals("10 degrees across 0", Color.YELLOW, mask(1, 0));
		assertEquals(0, mask(2, 0));
		assertEquals("point past the width is skipped", 0, mask(25, 5));
		assertEquals("kept", Color.YELLOW, mask(39, 9));
	}

	@Test
	public void closedAreaStopsAtExcludedWall() {
		Bitmap wall = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 10; y++) {
			wall.setPixel(10, y, 0xFFDC0000);
		}
		myKiller.setExcludeMask(wall);
		myKiller.updateThreshold(SKY);
		// The fill spreads from (2, 7) through sky and stops at the exclude wall in column 10, so
		// sky in columns 11 to 19 stays unmarked.
		myKiller.cutClosedArea(new Point(2, 7));
		assertEquals(Color.YELLOW, mask(0, 0));
		assertEquals(Color.YELLOW, mask(9, 9));
		assertEquals(0, mask(10, 5));
		assertEquals("beyond the wall", 0, mask(15, 5));
		assertEquals(0, mask(25, 5));
	}

	@Test
	public void thresholdBounds() {
		HSVThreshold t = new HSVThreshold(20);
		// Grey: any hue, saturation within 0.07, value within the factor.
		t.updateThreshold(0xFFF0F0F0);
		// 0xF0 gives value 0.94; the lower value bound is 0.94 - 0.2 = 0.74, and the upper is
		// capped at 1.
		assertArrayEquals(new float[] { 0, 0, 0.94f - 0.2f }, t.getMyMinHsv(), 0.01f);
		assertArrayEquals(new float[] { 360, 0.07f, 1 }, t.getMyMaxHsv(), 0.01f);
		// Dark blue (hue 240, value 0.25) is bounded as if its value were 0.5.
		t.updateThreshold(0xFF000040);
		// Hue is bounded 2 degrees either side of 240; value reaches 0.46 below and 0.6 above, so
		// the margin under it is smaller.
		assertArrayEquals(new float[] { 238, 0.8f, 0.5f - 0.2f * 0.2f }, t.getMyMinHsv(), 0.01f);
		assertArrayEquals(new float[] { 242, 1, 0.5f + 0.5f * 0.2f }, t.getMyMaxHsv(), 0.01f);
		// 5 and 355 are 10 apart across 360, within 10; 20 is 25 away from 355, beyond it.
		assertTrue(t.fits_in_threshold_cyclic(5, 355, 10, 360));
		assertFalse(t.fits_in_threshold_cyclic(20, 355, 10, 360));
	}
}
