/*
 * Drives the sky eraser through its fragments on a saved landscape. Cropping to the top left
 * quarter shrinks the photo, and the horizon tool sets level 10. Back returns to the drawing, and
 * the properties screen changes the level to 12. Back with unsaved changes shows a warning whose
 * negative button keeps the activity open, and Accept saves the photo and the level. Each step
 * builds on the changes made by the earlier ones.
 */
package yo.skyeraser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import yo.skyeraser.R;
import yo.skyeraser.core.DrawingView;
import yo.skyeraser.core.PhotoData;
import yo.skyeraser.model.PhotoManager;

@RunWith(RobolectricTestRunner.class)
public class FragmentTransactionHelperTest {
	@Test
	public void cropHorizonAndPropertiesChangeThePhotoDataAndBackReturnsToTheEraser() throws Exception {
		SkyEraserDriver driver = new SkyEraserDriver(SkyEraserDriver.landscapeUri());
		ViewGroup container = (ViewGroup) driver.activity.findViewById(R.id.fragment_container);

		// The frame from the view's corner to its centre keeps the photo's top left quarter.
		driver.menu(R.id.crop);
		assertTrue(driver.shows("Crop"));
		View frame = container.getChildAt(0);
		driver.drag(frame, 0, 0, frame.getWidth() / 2f, frame.getHeight() / 2f);
		driver.menu(R.id.accept);
		Bitmap photo = ((DrawingView) driver.activity.findViewById(R.id.drawing)).getPhoto();
		// 40 by 30 is half of each side, so the uncropped photo was 80 by 60.
		assertEquals(40, photo.getWidth());
		assertEquals(30, photo.getHeight());

		driver.menu(R.id.horizon);
		driver.stroke(container.getChildAt(0), photo, 20, 10, 20, 10);
		// The horizon becomes 10, the y of the touched point on the cropped photo.
		assertTrue(driver.shows("Horizon: 10"));
		driver.activity.onBackPressed();
		driver.idle();
		assertTrue(driver.activity.findViewById(R.id.drawing).isShown());

		driver.menu(R.id.properties);
		ArrayList<View> found = new ArrayList<>();
		// The level field is found by its text, the 10 set by the horizon tool.
		container.findViewsWithText(found, "10", View.FIND_VIEWS_WITH_TEXT);
		EditText level = (EditText) found.get(0);
		assertEquals("10", level.getText().toString());
		level.setText("12");
		driver.activity.onBackPressed();
		driver.idle();

		// Back from the drawing after unsaved edits raises a warning instead of leaving.
		driver.activity.onBackPressed();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The negative button closes the warning and the activity stays open.
		assertFalse(driver.activity.isFinishing());

		driver.menu(R.id.accept);
		// Reading the saved folder back checks that both the cropped width and the edited level
		// reached storage.
		PhotoData saved = PhotoManager.loadLandscape(new File(driver.activity.getFilesDir(), "saved"));
		assertEquals(40, saved.photo.getWidth());
		assertEquals(12, saved.landscapeInfo.getHorizonLevel());
	}
}
