/*
 * Shows a kept bitmap over a flat backdrop. newIntent packs the horizon row and the tag the bitmap
 * is kept under. onCreate loads that bitmap and fills a canvas of the same size with ground
 * colour, then sky colour from the top down to the horizon row, then draws the photo on top. Only
 * the photo's transparent pixels let the backdrop show. If loading fails, a toast is shown and the
 * activity ends.
 */
package yo.skyeraser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;

import yo.skyeraser.R;
import yo.skyeraser.model.PhotoManager;

/**
 * Shows the bitmap kept under the tag, its erased pixels showing a plain sky above the horizon
 * level and plain ground below.
 */
public class PreviewActivity extends Activity {
	private static final String EXTRA_HORIZON_LEVEL = "horizonLevel";
	private static final String EXTRA_TAG = "tag";
	private static final int SKY_COLOR = 0xff87ceeb;
	private static final int GROUND_COLOR = 0xff6b8e23;

	public static Intent newIntent(Context context, int horizonLevel, String tag) {
		return new Intent(context, PreviewActivity.class)
				.putExtra(EXTRA_HORIZON_LEVEL, horizonLevel)
				.putExtra(EXTRA_TAG, tag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap photo;
		try {
			photo = PhotoManager.getKeptBitmap(this, getIntent().getStringExtra(EXTRA_TAG));
		} catch (IOException e) {
			Toast.makeText(this, R.string.open_failed, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		Bitmap preview = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(preview);
		canvas.drawColor(GROUND_COLOR);
		Paint sky = new Paint();
		sky.setColor(SKY_COLOR);
		// A missing horizon extra gives 0, an empty rectangle, so the whole backdrop is ground. A
		// level of 300 makes rows 0 to 299 sky.
		canvas.drawRect(0, 0, photo.getWidth(), getIntent().getIntExtra(EXTRA_HORIZON_LEVEL, 0), sky);
		canvas.drawBitmap(photo, 0, 0, null);
		// The preview has its own pixels by now, so the loaded photo is no longer needed.
		photo.recycle();

		ImageView view = new ImageView(this);
		view.setBackgroundColor(Color.BLACK);
		view.setImageBitmap(preview);
		setContentView(view);
	}
}
