/*
 * Checks how the sky eraser opens and saves. A new photo shows Forward without Crop, while a saved
 * landscape shows Accept with Crop and Open. Open sends a single-top intent, and once that intent
 * is delivered back it asks for content, whose result loads as a new photo. The second test draws
 * on a new photo and saves it with Forward, then reopens the result, draws again and saves with
 * Accept, checking both marks in the reloaded mask.
 */
package yo.skyeraser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import yo.skyeraser.R;
import yo.skyeraser.core.DrawingView;
import yo.skyeraser.core.PhotoData;
import yo.skyeraser.model.PhotoManager;

@RunWith(RobolectricTestRunner.class)
public class SkyEraserActivityTest {
	@Test
	public void opensAPhotoASavedLandscapeAndAPickedPhoto() throws Exception {
		SkyEraserDriver driver = new SkyEraserDriver(SkyEraserDriver.photoUri("new.png"));
		assertEquals(80, ((DrawingView) driver.activity.findViewById(R.id.drawing)).getPhoto().getWidth());
		assertTrue(driver.shows("Forward"));
		assertFalse(driver.shows("Crop"));

		driver = new SkyEraserDriver(SkyEraserDriver.landscapeUri());
		assertTrue(driver.shows("Accept"));
		Menu menu = shadowOf(driver.activity).getOptionsMenu();
		// For the saved landscape, both the crop and the open items are visible in the options
		// menu.
		assertTrue(menu.findItem(R.id.crop).isVisible() && menu.findItem(R.id.open).isVisible());

		driver.menu(R.id.open);
		Intent open = shadowOf(driver.activity).getNextStartedActivity();
		assertEquals("action_open_any", open.getAction());
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		// The started intent is handed back through newIntent, the way a single-top activity
		// receives it while running.
		driver.controller.newIntent(open);
		ShadowActivity.IntentForResult pick = shadowOf(driver.activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The pick is answered with RESULT_OK and the uri of picked.png, as a content chooser
		// would return it.
		shadowOf(driver.activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(SkyEraserDriver.photoUri("picked.png")));
		// Idling runs the queued work so that the picked photo is loaded before the checks.
		driver.idle();
		assertTrue(driver.activity.getSeDataHolder().getPhotoData().isNewPhoto());
		assertTrue(driver.shows("Forward"));
	}

	@Test
	public void forwardSavesANewPhotoAndAcceptSavesAnExistingOne() throws Exception {
		SkyEraserDriver driver = new SkyEraserDriver(SkyEraserDriver.photoUri("forward.png"));
		driver.stroke(driver.activity.findViewById(R.id.drawing), SkyEraserDriver.photo(), 2, 10, 40, 10, 78, 10);
		driver.menu(R.id.forward);
		assertTrue(driver.activity.isFinishing());
		// Forward finishes the activity with RESULT_OK, and the result intent's data is the saved
		// landscape's location.
		assertEquals(Activity.RESULT_OK, shadowOf(driver.activity).getResultCode());
		Uri saved = shadowOf(driver.activity).getResultIntent().getData();
		PhotoData data = PhotoManager.loadLandscape(new File(saved.getPath()));
		// The stroked point (20, 10) is stored as opaque 0xdc0000 in the saved mask.
		assertEquals(0xffdc0000, data.mask.getPixel(20, 10));
		assertEquals(30, data.landscapeInfo.getHorizonLevel());

		// Reopening the saved location starts an existing landscape, which is saved with Accept
		// instead of Forward.
		driver = new SkyEraserDriver(saved);
		driver.stroke(driver.activity.findViewById(R.id.drawing), SkyEraserDriver.photo(), 2, 50, 40, 50, 78, 50);
		driver.menu(R.id.accept);
		assertTrue(driver.activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(driver.activity).getResultCode());
		data = PhotoManager.loadLandscape(new File(saved.getPath()));
		// The first mark survives the second save, so Accept keeps the stored mask's earlier marks
		// alongside the new one.
		assertEquals(0xffdc0000, data.mask.getPixel(20, 10));
		assertEquals(0xffdc0000, data.mask.getPixel(20, 50));
	}
}
