package yo.skyeraser.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import yo.skyeraser.core.LandscapeInfo;
import yo.skyeraser.core.PhotoData;
import yo.skyeraser.cv.ImageProcessing;
import yo.skyeraser.model.PhotoManager;

/**
 * Drives SkyEraserActivity as a user would, on an 80x60 photo: sky on the rows above 30 (its
 * left half SKY, its right half the close HAZE), GROUND below.
 */
class SkyEraserDriver {
	static final int SKY = 0xff3070c0, HAZE = 0xff3878c8, GROUND = 0xff30a030;

	final ActivityController<SkyEraserActivity> controller;
	final SkyEraserActivity activity;

	SkyEraserDriver(Uri data) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SkyEraserActivity.class).setData(data);
		controller = Robolectric.buildActivity(SkyEraserActivity.class, intent).setup();
		activity = controller.get();
		idle();
	}

	static Bitmap photo() {
		Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		photo.eraseColor(GROUND);
		Canvas canvas = new Canvas(photo);
		Paint paint = new Paint();
		paint.setColor(SKY);
		canvas.drawRect(0, 0, 40, 30, paint);
		paint.setColor(HAZE);
		canvas.drawRect(40, 0, 80, 30, paint);
		// Written as users' photos are: without alpha.
		photo.setHasAlpha(false);
		return photo;
	}

	static Uri photoUri(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	static Uri landscapeUri() throws Exception {
		PhotoData data = new PhotoData(photo(), null, new LandscapeInfo(30),
				new File(RuntimeEnvironment.getApplication().getFilesDir(), "saved"));
		PhotoManager.saveLandscape(RuntimeEnvironment.getApplication(), data);
		return Uri.fromFile(data.dir);
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(int id) {
		assertTrue(activity.findViewById(id).performClick());
		idle();
	}

	void menu(int id) {
		assertTrue(shadowOf(activity).clickMenuItem(id));
		idle();
	}

	boolean shows(String text) {
		ArrayList<View> views = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : views) {
			if (view.isShown()) {
				return true;
			}
		}
		return false;
	}

	void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(5);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * A finger down on the first photo pixel (x, y pairs), along the others, up on the last;
	 * the view shows the photo fitted to the display, as DrawingView does.
	 */
	void stroke(View view, Bitmap photo, float... points) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		float scale = ImageProcessing.getScaleFactor(photo, display.getWidth(), display.getHeight());
		float left = display.getWidth() / 2f - scale * photo.getWidth() / 2f;
		float top = display.getHeight() / 2f - scale * photo.getHeight() / 2f;
		float[] xy = new float[points.length];
		for (int i = 0; i < points.length; i += 2) {
			xy[i] = left + scale * (points[i] + 0.5f);
			xy[i + 1] = top + scale * (points[i + 1] + 0.5f);
		}
		drag(view, xy);
	}

	/**
	 * A finger down on the first view point (x, y pairs), along the others, up on the last.
	 */
	void drag(View view, float... xy) {
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(time, time + i, action, xy[i], xy[i + 1], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		idle();
	}

	/**
	 * Clicks the preview button and starts the activity it asked for; returns what it shows.
	 */
	Bitmap preview() {
		click(yo.skyeraser.R.id.previewButton);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
		ImageView view = (ImageView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}
}
