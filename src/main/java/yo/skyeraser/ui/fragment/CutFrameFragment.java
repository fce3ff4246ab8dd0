/*
 * Touch points are mapped through the inverse of the fit matrix into photo pixels, so the frame is
 * always kept and clipped in the photo's own coordinates and only mapped to the screen for
 * drawing. On accept, the rounded frame crops the shared PhotoData in place and the back stack is
 * popped. FrameView.onSizeChanged reads the photo, so setPhoto must run before the view is first
 * sized.
 */
package yo.skyeraser.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import yo.skyeraser.R;
import yo.skyeraser.core.LandscapeInfo;
import yo.skyeraser.core.PhotoData;

/**
 * The user drags a frame on the photo; accept crops photo and mask to it, moves the horizon with
 * it and goes back.
 */
public class CutFrameFragment extends SkyEraserBaseFragment {
	private FrameView myFrameView;

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		// Without this, onCreateOptionsMenu is not called and the accept item never shows.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myFrameView = new FrameView(getActivity());
		return myFrameView;
	}

	@Override
	public void onPhotoDataLoaded(PhotoData data) {
		myFrameView.setPhoto(data.photo);
	}

	@Override
	protected String getTitle() {
		return getString(R.string.crop);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.accept, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.accept) {
			return super.onOptionsItemSelected(item);
		}
		Rect frame = myFrameView.getFrame();
		// A tap with no drag leaves a zero-width frame, and a drag wholly off the photo leaves an
		// empty one; either way the data stays untouched.
		if (frame.isEmpty()) {
			return true;
		}
		PhotoData data = getPhotoData();
		data.photo = crop(data.photo, frame);
		if (data.mask != null) {
			data.mask = crop(data.mask, frame);
		}
		LandscapeInfo info = data.landscapeInfo;
		// The horizon moves up by the frame's top and is clamped into the new height: level 300,
		// top 100, height 150 gives 200, clamped to 149; level 50 gives -50, clamped to 0.
		info.setHorizonLevel(Math.min(Math.max(info.getHorizonLevel() - frame.top, 0), frame.height() - 1));
		// The photo data is changed in place, so the screen below gets the cropped photo through
		// onPhotoDataLoaded when its view is made again.
		getFragmentManager().popBackStack();
		return true;
	}

	private static Bitmap crop(Bitmap bitmap, Rect frame) {
		// createBitmap may return the source itself when the frame covers the whole bitmap, and
		// its result is immutable; the copy is always a new, mutable ARGB_8888 bitmap.
		return Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height())
				.copy(Bitmap.Config.ARGB_8888, true);
	}

	/**
	 * The photo fitted into the view, and the frame dragged from the finger's first point to its
	 * last, kept in photo pixels. It starts as the whole photo.
	 */
	private static class FrameView extends View {
		private final Paint myFramePaint = new Paint();
		private final Matrix myMatrix = new Matrix();
		private final Matrix myInverse = new Matrix();
		private final RectF myFrame = new RectF();
		private final float[] myStart = new float[2];
		private Bitmap myPhoto;

		FrameView(Context context) {
			super(context);
			myFramePaint.setStyle(Paint.Style.STROKE);
			myFramePaint.setStrokeWidth(4);
			myFramePaint.setColor(Color.YELLOW);
		}

		void setPhoto(Bitmap photo) {
			myPhoto = photo;
			myFrame.set(0, 0, photo.getWidth(), photo.getHeight());
			invalidate();
		}

		Rect getFrame() {
			Rect frame = new Rect();
			myFrame.round(frame);
			return frame;
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// CENTER keeps the aspect ratio: a 2000x1000 photo in a 1000x1000 view is scaled by
			// 0.5 and drawn 1000x500, starting 250 pixels down.
			myMatrix.setRectToRect(new RectF(0, 0, myPhoto.getWidth(), myPhoto.getHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
			// onTouchEvent uses the inverse to turn view coordinates back into photo pixels.
			myMatrix.invert(myInverse);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float[] point = { event.getX(), event.getY() };
			myInverse.mapPoints(point);
			// ACTION_DOWN only records the start; every later event, including up and cancel,
			// rebuilds the frame from that start to the current point.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				myStart[0] = point[0];
				myStart[1] = point[1];
			} else {
				// Taking min and max keeps the rect ordered when the finger moves up or left of
				// the start.
				myFrame.set(Math.min(myStart[0], point[0]), Math.min(myStart[1], point[1]),
						Math.max(myStart[0], point[0]), Math.max(myStart[1], point[1]));
				// Clips the frame to the photo; with no overlap intersect returns false and the
				// rect is left unchanged, so it is emptied here.
				if (!myFrame.intersect(0, 0, myPhoto.getWidth(), myPhoto.getHeight())) {
					myFrame.setEmpty();
				}
				invalidate();
			}
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			RectF frame = new RectF();
			myMatrix.mapRect(frame, myFrame);
			canvas.drawBitmap(myPhoto, myMatrix, null);
			canvas.drawRect(frame, myFramePaint);
		}
	}
}
