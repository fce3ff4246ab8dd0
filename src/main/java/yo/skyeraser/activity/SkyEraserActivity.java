/*
 * Hosts the sky eraser's screens around one shared SeDataHolder. An intent, at creation or
 * arriving later, either asks the system picker for an image (ACTION_OPEN_ANY) or names data to
 * open. Opening loads that data into the holder and swaps in a fresh SkyEraserFragment. When a
 * fragment accepts, a new photo is first saved as a landscape, and the activity then returns
 * RESULT_OK with the Uri of the landscape's folder. Back presses and window focus changes reach
 * the fragment in the container first.
 */
package yo.skyeraser.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import yo.skyeraser.R;
import yo.skyeraser.core.PhotoData;
import yo.skyeraser.core.SeDataHolder;
import yo.skyeraser.model.PhotoManager;
import yo.skyeraser.ui.fragment.SkyEraserBaseFragment;
import yo.skyeraser.ui.fragment.SkyEraserFragment;

/**
 * The sky eraser. Its data Uri is a photo (a new photo) or the folder of a saved landscape (an
 * existing one); action_open_any asks for a photo with the system's picker first. When the eraser
 * accepts, a new photo is saved, and the activity ends with RESULT_OK and the landscape's folder.
 */
public class SkyEraserActivity extends FragmentActivity implements SkyEraserBaseFragment.OnAcceptListener {
	public static final String ACTION_OPEN_ANY = "action_open_any";

	private static final int REQUEST_PICK_PHOTO = 1;

	private final SeDataHolder mySeDataHolder = new SeDataHolder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sky_eraser_activity);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (ACTION_OPEN_ANY.equals(intent.getAction())) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_PICK_PHOTO);
		} else if (intent.getData() != null) {
			open(intent.getData());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one with no result intent, leaves the current screen as it was.
		if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && data != null) {
			open(data.getData());
		}
	}

	private void open(Uri uri) {
		// Only a file Uri that names a directory is opened as a saved landscape. A content Uri, or
		// a file Uri to an image, is loaded as a photo.
		File dir = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null;
		PhotoData data;
		try {
			data = dir != null && dir.isDirectory() ? PhotoManager.loadLandscape(dir)
					: PhotoManager.loadPhoto(this, uri);
		} catch (IOException e) {
			Toast.makeText(this, R.string.open_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		// The holder is filled before the new fragment is committed.
		mySeDataHolder.setPhotoData(data);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, new SkyEraserFragment())
				.commit();
	}

	public SeDataHolder getSeDataHolder() {
		return mySeDataHolder;
	}

	@Override
	public void onAccept(int step) {
		PhotoData data = mySeDataHolder.getPhotoData();
		// An opened landscape already has its folder in dir, so only a new photo is saved here. If
		// saving fails, the activity stays open with its edits.
		if (data.isNewPhoto()) {
			try {
				PhotoManager.saveLandscape(this, data);
			} catch (IOException e) {
				Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		setResult(RESULT_OK, new Intent().setData(Uri.fromFile(data.dir)));
		finish();
	}

	@Override
	public void onBackPressed() {
		SkyEraserBaseFragment fragment = getCurrentFragment();
		// The fragment keeps the user here either by refusing to exit or by consuming the press
		// itself. Only when it does neither does the activity handle back.
		if (fragment != null && (!fragment.isAllowedToExit() || fragment.handleBackPressed())) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SkyEraserBaseFragment fragment = getCurrentFragment();
		if (fragment != null) {
			fragment.onWindowFocusChanged(hasFocus);
		}
	}

	private SkyEraserBaseFragment getCurrentFragment() {
		return (SkyEraserBaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}
}
