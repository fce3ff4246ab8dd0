package yo.skyeraser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yo.skyeraser.activity.PreviewActivity;
import yo.skyeraser.activity.SkyEraserActivity;

/**
 * Starts the sky eraser as the launcher does, with -Dphoto (a photo file or a saved landscape's
 * folder) as the intent's data, and writes the window to -Dshot as a PNG. With -Dpreview=true it
 * presses Preview first and writes the preview's window. Not a test: run only when asked (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class SkyEraserStart {
	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SkyEraserActivity.class)
				.setData(Uri.fromFile(new File(System.getProperty("photo"))));
		SkyEraserActivity activity = Robolectric.buildActivity(SkyEraserActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Activity shown = activity;
		if (Boolean.getBoolean("preview")) {
			activity.findViewById(R.id.previewButton).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			shown = Robolectric.buildActivity(PreviewActivity.class,
					shadowOf(activity).getNextStartedActivity()).setup().get();
		}
		View decor = shown.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream(System.getProperty("shot", "sky-eraser.png"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
