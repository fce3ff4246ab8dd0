/*
 * Uses the pen.png photo to check undo and preview. Undo removes a pen stroke, so the preview
 * shows the photo's own sky there. After the stroke is drawn again, the preview paints the marked
 * point with its plain sky colour, while unmarked sky and ground keep the photo's colours.
 */
package yo.skyeraser.activity;

import static org.junit.Assert.assertEquals;
import static yo.skyeraser.activity.SkyEraserDriver.GROUND;
import static yo.skyeraser.activity.SkyEraserDriver.SKY;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yo.skyeraser.R;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
	/**
	 * The opaque colour the preview is expected to draw where the mask cuts the photo.
	 */
	private static final int PREVIEW_SKY = 0xff87ceeb;

	@Test
	public void penMarksUndoStepsBackAndPreviewShowsTheCutOverThePlainSky() throws Exception {
		SkyEraserDriver driver = new SkyEraserDriver(SkyEraserDriver.photoUri("pen.png"));
		View drawing = driver.activity.findViewById(R.id.drawing);
		Bitmap photo = SkyEraserDriver.photo();

		driver.stroke(drawing, photo, 2, 10, 40, 10, 78, 10);
		driver.click(R.id.undoButton);
		// After undo, the point shows the photo's own sky colour again.
		assertEquals(SKY, driver.preview().getPixel(20, 10));

		driver.stroke(drawing, photo, 2, 10, 40, 10, 78, 10);
		Bitmap preview = driver.preview();
		assertEquals(PREVIEW_SKY, preview.getPixel(20, 10));
		// Points not marked by the stroke keep the photo's sky and ground colours.
		assertEquals(SKY, preview.getPixel(20, 25));
		assertEquals(GROUND, preview.getPixel(20, 50));
	}
}
