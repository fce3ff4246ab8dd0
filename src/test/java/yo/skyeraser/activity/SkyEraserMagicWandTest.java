/*
 * Runs a whole wand session through SkyEraserDriver: the magic wand picks the sky, a narrower
 * threshold drops the close haze, the pen cuts inside the selection in step 2, and the preview is
 * checked. The preview proves the order: the sky at (20, 10) is replaced, while the haze at (60,
 * 10) and the ground at (78, 50), both crossed by the stroke but outside the selection, keep their
 * colours.
 */
package yo.skyeraser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static yo.skyeraser.activity.SkyEraserDriver.HAZE;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yo.skyeraser.R;
import yo.skyeraser.ui.fragment.SkyEraserFragment;

@RunWith(RobolectricTestRunner.class)
public class SkyEraserMagicWandTest {
	@Test
	public void wandSelectsTheSkyByColourAndThePenCutsInsideTheSelection() throws Exception {
		SkyEraserDriver driver = new SkyEraserDriver(SkyEraserDriver.photoUri("wand.png"));
		Bitmap photo = SkyEraserDriver.photo();
		View drawing = driver.activity.findViewById(R.id.drawing);
		View next = driver.activity.findViewById(R.id.action_button);

		driver.click(R.id.colorKillerButton);
		assertTrue(driver.shows(SkyEraserFragment.STRING_STEP_1_TITLE));
		driver.click(R.id.magicWandMode);
		assertTrue(driver.activity.findViewById(R.id.magicWandMode).isSelected());
		driver.click(R.id.magicWandMode);
		assertFalse(driver.activity.findViewById(R.id.magicWandMode).isSelected());

		// The default threshold takes the haze with the sky; 3 reruns the kill on the sky alone.
		driver.stroke(drawing, photo, 10, 10, 10, 10);
		// Next shows once the kill has finished; waitUntil idles the main looper up to 1000 times,
		// 5 ms apart, before asserting.
		driver.waitUntil(() -> next.getVisibility() == View.VISIBLE);
		((SeekBar) driver.activity.findViewById(R.id.magic_threshold_seek_bar)).setProgress(3);
		driver.waitUntil(() -> !driver.activity.findViewById(R.id.progress_view).isShown());

		driver.click(R.id.action_button);
		assertTrue(driver.shows(SkyEraserFragment.STRING_STEP_2_TITLE));
		driver.stroke(drawing, photo, 2, 10, 40, 10, 78, 10, 78, 50);
		// The close button belongs to the platform's action mode, so its id comes from the system
		// resources, not from R.
		driver.click(Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android"));
		assertTrue(driver.activity.findViewById(R.id.colorKillerButton).isShown());

		Bitmap preview = driver.preview();
		assertEquals(0xff87ceeb, preview.getPixel(20, 10));
		assertEquals(HAZE, preview.getPixel(60, 10));
		assertEquals(SkyEraserDriver.GROUND, preview.getPixel(78, 50));

		// A second wand session shows Next again.
		driver.click(R.id.colorKillerButton);
		driver.stroke(drawing, photo, 10, 10, 10, 10);
		driver.waitUntil(() -> next.getVisibility() == View.VISIBLE);
	}
}
