/*
 * Shows the photo in a drawing view set to the horizon brush, with a yellow label laid over it.
 * Each horizon change from the view arrives in onChange, which writes the level into the shared
 * landscape info and moves the label. showHorizon places the label by repeating the drawing view's
 * fit scale from the display size, so both must use the same width and height.
 */
package yo.skyeraser.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import yo.skyeraser.R;
import yo.skyeraser.core.DrawingView;
import yo.skyeraser.core.HorizonChangeCallback;
import yo.skyeraser.core.PhotoData;
import yo.skyeraser.cv.ImageProcessing;

/**
 * A touch on the photo sets the landscape's horizon level; a yellow bar shows where it is.
 */
public class CutHorizonFragment extends SkyEraserBaseFragment implements HorizonChangeCallback {
	private DrawingView myDrawingView;
	private TextView myHorizonView;
	private int myScreenWidth;
	private int myScreenHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		myDrawingView = new DrawingView(getActivity(), null);
		myDrawingView.setContext(getActivity());
		// The same display size goes to the drawing view and to showHorizon, which keeps the
		// label's scale matching the drawn photo.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		myScreenWidth = display.getWidth();
		myScreenHeight = display.getHeight();
		myDrawingView.setScreenHeight(myScreenHeight);
		myDrawingView.setScreenWidth(myScreenWidth);
		root.addView(myDrawingView);
		myHorizonView = new TextView(getActivity());
		myHorizonView.setBackgroundColor(Color.YELLOW);
		myHorizonView.setTextColor(Color.BLACK);
		root.addView(myHorizonView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	@Override
	public void onPhotoDataLoaded(PhotoData data) {
		myDrawingView.setPhoto(data.photo);
		myDrawingView.setHorizonLevel(data.landscapeInfo.getHorizonLevel());
		myDrawingView.setBrushType(DrawingView.BrushType.HORIZON);
		myDrawingView.setHorizonChangeCallback(this);
		showHorizon(data.landscapeInfo.getHorizonLevel());
	}

	@Override
	public void onChange(int level) {
		// Written into the shared photo data, so the other screens and a save see the new level.
		getPhotoData().landscapeInfo.setHorizonLevel(level);
		showHorizon(level);
	}

	/**
	 * The drawing view scales the photo about the screen's centre, the photo's centre lying there.
	 */
	private void showHorizon(int level) {
		PhotoData data = getPhotoData();
		float scale = ImageProcessing.getScaleFactor(data.photo, myScreenWidth, myScreenHeight);
		myHorizonView.setText(getString(R.string.horizon_level, level));
		// Example: screen 600x1000, photo 1200x800 gives scale min(0.5, 1.25) = 0.5; level 400
		// lands at 500 + 0.5 * 0 = 500, level 0 at 500 - 200 = 300.
		myHorizonView.setTranslationY(myScreenHeight / 2 + scale * (level - data.photo.getHeight() / 2));
	}

	@Override
	protected String getTitle() {
		return getString(R.string.horizon);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Frees the drawing view's bitmaps; the fragment may outlive its view, so the reference is
		// also dropped.
		myDrawingView.recycle();
		myDrawingView = null;
	}
}
