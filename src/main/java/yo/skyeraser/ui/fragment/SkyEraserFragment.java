/*
 * Lets the user mark the sky on a photo in a DrawingView, switching the bottom bar between a brush
 * scene and a two-step magic-wand flow. onViewCreated builds the ColorKiller, wires the view and
 * its callbacks and shows the eraser scene. onPhotoDataLoaded then fills the view with the photo,
 * mask and horizon level and picks the options menu. The color-kill button opens an action mode
 * kept in myActionMode. While it is open, pen and eraser act on the color-kill area instead of the
 * brush, and closing it restores the eraser scene through exitColorKillMode. Menu actions copy the
 * edited mask and photo into the shared PhotoData through storeMask before they navigate or save.
 */
package yo.skyeraser.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.Toast;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rs.lib.D;
import rs.lib.locale.RsLocale;

import yo.skyeraser.R;
import yo.skyeraser.activity.PreviewActivity;
import yo.skyeraser.activity.SkyEraserActivity;
import yo.skyeraser.core.ColorsView;
import yo.skyeraser.core.DrawingView;
import yo.skyeraser.core.PhotoData;
import yo.skyeraser.cv.ColorKiller;
import yo.skyeraser.model.PhotoManager;
import yo.skyeraser.ui.callback.ColorKillerCallback;
import yo.skyeraser.ui.helper.FragmentTransactionHelper;
import yo.skyeraser.ui.view.ThresholdSeekBar;
import yo.skyeraser.utils.ActionModeWrapper;
import yo.skyeraser.utils.ImmersiveModeHelper;
import yo.skyeraser.utils.Logger;
import yo.skyeraser.utils.SkyEraserUtils;

/**
 * Registers itself on its own views: as click listener on the action button, on the decor view for
 * system UI visibility, and on the seek bar for threshold changes.
 */
public class SkyEraserFragment extends SkyEraserBaseFragment implements
		View.OnClickListener, View.OnSystemUiVisibilityChangeListener,
		NumberPicker.OnValueChangeListener, DrawingView.OnEditEventListener,
		ThresholdSeekBar.OnThresholdChangeListener {
	private static final String LOG_TAG = "SkyEraserFragment";

	public static final String PREVIEW_TAG = "preview";

	/**
	 * Tag given to the ActionModeWrapper when the color-kill action mode starts;
	 * isInPixelKillerMode compares against it ignoring case.
	 */
	private static final String TAG_COLOR_KILL_PIXEL_MODE = "ColorKillPixelMode";

	private static final String TAG = SkyEraserFragment.class
			.getCanonicalName();

	/**
	 * Scene ids passed to showScene, each picking which bottom-bar layout is inflated; -1 in
	 * myCurentSceneId means no scene has been shown yet.
	 */
	private static final int SCENE_ERASER = 1;
	private static final int SCENE_MAGIC_WAND = 2;
	/**
	 * Leads to the same bar as SCENE_MAGIC_WAND through showMagicWandResultScene.
	 */
	@Deprecated
	private static final int SCENE_MAGIC_WAND_RESULTS = 3;
	private static final int SCENE_MAGIC_ERASE_MODE = 4;

	/**
	 * Step titles and hints go through RsLocale.get before display; step 1 texts show while pixels
	 * are picked, step 2 texts while the area is painted.
	 */
	public static final String STRING_STEP_1_TITLE = "Выделите часть неба";
	public static final String STRING_STEP_1_HINT = "Шаг 1. Выделите часть неба, нажав на него.";
	public static final String STRING_STEP_2_TITLE = "Вырезайте небо";
	public static final String STRING_STEP_2_HINT = "Шаг 2. Вырезайте небо красным маркером.";

	private DrawingView myDrawingView;

	private ColorKiller myColorKiller;

	private ViewGroup myBottomBarView;
	private ViewGroup myToastSection;
	private View myRootView;

	private Button myActionButton;
	private ViewGroup myAdditionalBottomBar;
	private ActionModeWrapper myActionMode;

	private BottomBarViewHolder myBottomBarViewHolder;

	/**
	 * changeButtonsById applies the tool and returns whether the tapped button should become the
	 * only selected one. The color killer, yellow pen and wand mode buttons return false because
	 * they set their own highlight, so the clear-and-select here would undo it.
	 */
	private View.OnClickListener myOnDrawButtonsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			boolean needSelect = changeButtonsById(viewId);
			if (needSelect) {
				myBottomBarViewHolder.unSelectAll();
				myBottomBarViewHolder.setSelected(viewId);
			}
		}
	};

	/**
	 * Undo and preview never touch the selection; if writing the preview bitmap throws, the error
	 * is shown as a short toast and the editor stays as it was.
	 */
	private View.OnClickListener myOnControlButtonsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.undoButton) {
				myDrawingView.undo();
			} else if (viewId == R.id.previewButton) {
				try {
					toPreviewActivity();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(),
							RsLocale.get("Превью не доступно"), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};

	private WeakReference<Bitmap> myPreviewBitmap = new WeakReference<Bitmap>(
			null);
	private int oldBitmapGenId;
	/**
	 * Stays -1 until photo data arrives; onCreateOptionsMenu inflates nothing while the value is
	 * not positive.
	 */
	private int myOptionsMenuRes = -1;

	/**
	 * showScene returns early when asked for this id again, and onDestroyView resets it to -1 so a
	 * recreated view gets its bottom bar rebuilt.
	 */
	private int myCurentSceneId = -1;

	/**
	 * The menu is chosen and the view filled before super runs, so whatever the base class does
	 * next sees a view that already holds the photo, default mask and horizon level.
	 */
	@Override
	public void onPhotoDataLoaded(PhotoData data) {
		setupOptionsMenu(data);
		myDrawingView.setPhoto(data.photo);
		myDrawingView.setDefaultMask(data.mask);
		myDrawingView.setHorizonLevel(data
				.landscapeInfo.getHorizonLevel());
		super.onPhotoDataLoaded(data);
	}

	/**
	 * New photos get the forward menu, existing ones the full editing menu; invalidateOptionsMenu
	 * makes the activity call onCreateOptionsMenu again with the new resource.
	 */
	private void setupOptionsMenu(PhotoData data) {
		if (data.isNewPhoto()) {
			myOptionsMenuRes = R.menu.forward;
		} else {
			myOptionsMenuRes = R.menu.sky_eraser_main_menu;
		}

		getActivity().invalidateOptionsMenu();
	}

	/**
	 * Order matters: myColorKiller must exist before setCallbacks wraps it, and the eraser scene
	 * must be inflated before the bottom bar is measured.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		myRootView = view;
		getActivity().getWindow().getDecorView()
				.setOnSystemUiVisibilityChangeListener(this);
		DrawingView drawingView = (DrawingView) view
				.findViewById(R.id.drawing);
		// The killer is built with the view's own mask color, so both paint the mask with one
		// color.
		myColorKiller = new ColorKiller(drawingView.getMaskColor());
		drawingView.setContext(getActivity());
		// Display.getHeight and getWidth give the screen size in pixels, which the view receives
		// before any photo is loaded.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		drawingView.setScreenHeight(display.getHeight());
		drawingView.setScreenWidth(display.getWidth());

		ColorsView colorsView = (ColorsView) view
				.findViewById(R.id.colorsView);
		drawingView.setColorsView(colorsView);
		drawingView.setBrushType(DrawingView.BrushType.PEN);
		myDrawingView = drawingView;

		myBottomBarView = (ViewGroup) view
				.findViewById(R.id.sky_eraser_bottom_bar);
		setCallbacks(drawingView);

		myAdditionalBottomBar = (ViewGroup) view
				.findViewById(R.id.additional_bottom_bar_section);

		myActionButton = (Button) view.findViewById(R.id.action_button);
		myActionButton.setText(RsLocale.get("Далее"));
		myActionButton.setVisibility(View.GONE);
		myActionButton.setOnClickListener(this);

		// Inflates the eraser buttons into the bar and creates myBottomBarViewHolder, which the
		// click listeners rely on from here on.
		showScene(SCENE_ERASER);

		// measure(0, 0) passes UNSPECIFIED for both sides, so the measured height is the bar's
		// wanted height, available before the first layout pass.
		myBottomBarView.measure(0, 0);
		myDrawingView.setBottomBarHeight(myBottomBarView.getMeasuredHeight());

		// actionBarSize is a dimension attribute; complexToDimensionPixelSize converts it to
		// pixels for the current display metrics. If the theme does not resolve it,
		// setActionBarHeight is not called.
		TypedValue actionBarSize = new TypedValue();
		if (getActivity().getTheme().resolveAttribute(
						android.R.attr.actionBarSize, actionBarSize, true)) {
			int actionBarHeight = TypedValue.complexToDimensionPixelSize(
					actionBarSize.data, getResources().getDisplayMetrics());
			myDrawingView.setActionBarHeight(actionBarHeight);
		}
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		Logger.v(LOG_TAG, "onSystemUiVisibilityChange");
	}

	/**
	 * The action button begins step 2; onStartColorKillArea inflates the erase-mode bar, so the
	 * pen is selected on that new holder.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.action_button) {
			onStartColorKillArea();
			myBottomBarViewHolder.setSelected(R.id.penButton);
		}
	}

	/**
	 * Same scene, detached fragment and missing view all return without updating myCurentSceneId,
	 * so a later call with that id tries again. An unknown id matches no case but is still
	 * recorded as current.
	 */
	private void showScene(int sceneId) {
		Logger.v(LOG_TAG, "showScene: sceneId=%d, currentSceneId=%d", sceneId, myCurentSceneId);
		if (myCurentSceneId == sceneId) {
			return;
		}

		Activity activity = getActivity();
		if (activity == null) {
			return;
		}

		ViewGroup rootView = (ViewGroup) getView();
		if (rootView == null) {
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(activity);
		switch (sceneId) {
		case SCENE_ERASER:
			showEraserScene(inflater);
			break;
		case SCENE_MAGIC_WAND:
			showMagicWandScene(inflater);
			break;
		case SCENE_MAGIC_WAND_RESULTS:
			showMagicWandResultScene(inflater);
			break;
		case SCENE_MAGIC_ERASE_MODE:
			showMagicWandEraseModeScene(inflater);
			break;
		}

		myCurentSceneId = sceneId;

	}

	/**
	 * Exit is refused while the progress view shows, for example between onColorKillStarted and
	 * onColorKillFinished.
	 */
	@Override
	public boolean isAllowedToExit() {
		return !isProgressViewVisible();
	}

	/**
	 * Clears the bar and builds a fresh holder, as the old one points at removed views. The pen
	 * starts selected, the smart eraser shows only when D.debug is set, and immersive mode is
	 * turned off.
	 */
	private void showEraserScene(LayoutInflater inflater) {
		myBottomBarView.removeAllViews();
		inflater.inflate(R.layout.eraser_main_bottom_bar_items, myBottomBarView, true);
		myBottomBarViewHolder = new BottomBarViewHolder(myBottomBarView);
		myBottomBarViewHolder.setSelected(R.id.penButton);

		View view = myBottomBarView.findViewById(R.id.penButton);
		view.setOnClickListener(myOnDrawButtonsClickListener);
		view = myBottomBarView.findViewById(R.id.eraserButton);
		view.setOnClickListener(myOnDrawButtonsClickListener);
		view = myBottomBarView.findViewById(R.id.smartEraserButton);
		view.setOnClickListener(myOnDrawButtonsClickListener);
		myBottomBarView.findViewById(R.id.smartEraserButtonContainer).setVisibility(D.debug ? View.VISIBLE : View.GONE);
		view = myBottomBarView.findViewById(R.id.colorKillerButton);
		view.setOnClickListener(myOnDrawButtonsClickListener);

		view = myBottomBarView.findViewById(R.id.undoButton);
		view.setOnClickListener(myOnControlButtonsClickListener);
		view = myBottomBarView.findViewById(R.id.previewButton);
		view.setOnClickListener(myOnControlButtonsClickListener);

		myActionButton.setVisibility(View.GONE);
		
		ImmersiveModeHelper.setImmersiveMode(getActivity(), (ViewGroup) getActivity().getWindow().getDecorView(), false);
	}

	/**
	 * Only the two magic-wand scenes return to immersive mode when focus comes back; the eraser
	 * scene stays non-immersive as showEraserScene left it.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (myCurentSceneId == SCENE_MAGIC_WAND || 
					myCurentSceneId == SCENE_MAGIC_ERASE_MODE) {
				ImmersiveModeHelper.setImmersiveMode(getActivity(), (ViewGroup) getActivity().getWindow().getDecorView(), true);
			}
		}
	}

	/**
	 * The new threshold goes to the killer first, then the view reruns the color kill so the shown
	 * result uses it.
	 */
	@Override
	public void onThresholdChanged(int step) {
		Logger.v(LOG_TAG, "onThresholdChanged: value=%d", step);
		myColorKiller.setCompositeThreshold(step);
		myDrawingView.restartColorKill();
	}

	/**
	 * Step 2 bar: undo, yellow pen to return to pixel picking, and pen and eraser, which in
	 * pixel-killer mode act on the color-kill area. Nothing is selected here; callers select the
	 * pen afterwards.
	 */
	private void showMagicWandEraseModeScene(LayoutInflater inflater) {
		myBottomBarView.removeAllViews();
		inflater.inflate(R.layout.eraser_magic_wand_erase_mode_bottom_bar_items, myBottomBarView, true);
		myBottomBarViewHolder = new BottomBarViewHolder(myBottomBarView);

		View view = myBottomBarView.findViewById(R.id.undoButton);
		view.setOnClickListener(myOnControlButtonsClickListener);
		view = myBottomBarView.findViewById(R.id.yellowPenButton);
		view.setOnClickListener(myOnDrawButtonsClickListener);
		view = myBottomBarView.findViewById(R.id.penButton);
		view.setOnClickListener(myOnDrawButtonsClickListener);
		view = myBottomBarView.findViewById(R.id.eraserButton);
		view.setOnClickListener(myOnDrawButtonsClickListener);

		myActionButton.setVisibility(View.GONE);
	}

	private void showMagicWandResultScene(LayoutInflater inflater) {
		showMagicWandScene(inflater);
	}

	/**
	 * Step 1 bar. The seek bar gets the killer's threshold before this fragment becomes its
	 * listener, so the initial value cannot reach onThresholdChanged. updateColorKillModeButton
	 * then matches the wand toggle to the view's current mode.
	 */
	private void showMagicWandScene(LayoutInflater inflater) {
		myBottomBarView.removeAllViews();
		inflater.inflate(R.layout.eraser_magic_wand_bottom_bar_items, myBottomBarView, true);
		myBottomBarViewHolder = new BottomBarViewHolder(myBottomBarView);

		View view = myBottomBarView.findViewById(R.id.undoButton);
		view.setOnClickListener(myOnControlButtonsClickListener);
		ThresholdSeekBar seekBar = (ThresholdSeekBar) myBottomBarView.findViewById(R.id.magic_threshold_seek_bar);
		seekBar.setValue(myColorKiller.getCompositeThreshold());
		seekBar.setThresholdChangeListener(this);

		view = myBottomBarView.findViewById(R.id.magicWandMode);
		view.setOnClickListener(myOnDrawButtonsClickListener);

		view = myBottomBarView.findViewById(R.id.yellowPenButton);
		view.setOnClickListener(myOnDrawButtonsClickListener);
		updateColorKillModeButton();
	}

	/**
	 * Back always shows the warning and reports the press as consumed, so the caller does not also
	 * handle it.
	 */
	@Override
	public boolean handleBackPressed() {
		showBackWarning();
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (myOptionsMenuRes > 0) {
			inflater.inflate(myOptionsMenuRes, menu);			
			showDebugMenues(menu);
		}
	}

	/**
	 * The open item is made visible only when the host is the sky eraser application itself;
	 * otherwise it keeps the visibility set in the menu resource.
	 */
	private void showDebugMenues(Menu menu) {
		if (SkyEraserUtils.isSkyEraserApplication(this.getActivity())) {
			MenuItem item;

			// show openAny
			for (int i = 0; i < menu.size(); i++) {
				item = menu.getItem(i);
				if (item.getItemId() == R.id.open) {
					item.setVisible(true);
				}
			}
		}
	}

	/**
	 * For an existing photo a finished save passes 3 to the accept listener, the same value the
	 * forward item sends; new photos leave through the forward item instead.
	 */
	@Override
	protected void onLandscapeSaved() {
		if (!getPhotoData().isNewPhoto()) {
			getOnAcceptListener().onAccept(3);
		}
	}

	/**
	 * Each branch that leaves the editor calls storeMask first so the edits reach PhotoData. For
	 * accept, saveLandscape(true) runs and onLandscapeSaved decides whether to accept.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = true;

		if (item.getItemId() == R.id.forward) {
			storeMask();
			getOnAcceptListener().onAccept(3);
		} else if (item.getItemId() == R.id.accept) {
			storeMask();
			saveLandscape(true);
		} else if (item.getItemId() == R.id.crop) {
			storeMask();
			FragmentTransactionHelper.toCutFrameFragment(getFragmentManager(), false);
		} else if (item.getItemId() == R.id.horizon) {
			storeMask();
			FragmentTransactionHelper.toCutHorizonFragment(getFragmentManager());
		} else if (item.getItemId() == R.id.properties) {
			storeMask();
			FragmentTransactionHelper.toSkyEraserPreferenceFragment(getFragmentManager());
		} else if (item.getItemId() == R.id.open) {
			Activity activity = getActivity();
			// popBackStack with a null name and flags 0 pops only the top entry; the restart uses
			// FLAG_ACTIVITY_SINGLE_TOP so an instance already on top receives the intent instead
			// of a new one.
			getActivity().getSupportFragmentManager().popBackStack(null, 0);
			Intent intent = new Intent(activity, SkyEraserActivity.class);
			intent.setAction("action_open_any");
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(intent);
		} else {
			isHandled = super.onOptionsItemSelected(item);
		}

		return isHandled;
	}

	/**
	 * Moves the release mask and photo into the shared PhotoData, then clears the view's release
	 * mask.
	 */
	private void storeMask() {
		getSeDataHolder().getPhotoData().mask = myDrawingView.getReleaseMask();
		getSeDataHolder().getPhotoData().photo = myDrawingView.getPhoto();
		myDrawingView.setReleaseMask(null);
	}

	/**
	 * setHasOptionsMenu makes the host call onCreateOptionsMenu and onOptionsItemSelected on this
	 * fragment.
	 */
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setHasOptionsMenu(true);
	}

	/**
	 * ColorKillerCallback ties the killer to the view for the kill itself; the UI callback drives
	 * the action button and the progress view. exitColorKillMode calls this again after detaching
	 * the UI callback.
	 */
	private void setCallbacks(DrawingView drawingView) {
		drawingView.setColorKillerCallback(new ColorKillerCallback(
				myColorKiller, drawingView));

		drawingView.setColorKillerUiCallback(new DrawingView.Callback() {

			@Override
			public void onSelectAreaModeEnabled() {
				myActionButton.setVisibility(View.VISIBLE);
			}

			// Leaving area mode while the action mode is still open returns to step 1 with the
			// yellow pen selected.
			@Override
			public void onSelectAreaModeDisabled() {
				if (myActionMode != null) {
					onColorKillPixel();
				}
			}

			@Override
			public void onColorKillStarted() {
				showProgressView();
			}

			@Override
			public void onColorKillFinished() {
				hideProgressView();
			}
		});
	}

	/**
	 * Calls recycle on the drawing view and drops it and the killer; the scene reset lets
	 * showScene rebuild the bar for a new view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		myDrawingView.recycle();
		myDrawingView = null;
		myColorKiller = null;
		myCurentSceneId = -1;
	}

	/**
	 * The toast section is the container later passed to showToast for the step hints.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.sky_eraser_fragment, container,
				false);
		initBase(root);
		myToastSection = (ViewGroup) root.findViewById(R.id.toast_section);
		return root;
	}

	@Override
	protected String getTitle() {
		return RsLocale.get("Удаление неба");
	}

	private boolean isAdditionalBottomBarShown() {
		return myAdditionalBottomBar.getVisibility() == View.VISIBLE;
	}

	/**
	 * Detaches itself on the first edit, so each registration reports at most one edit.
	 */
	@Override
	public void onDrawingEdit() {
		myDrawingView.setOnEditEventListener(null);
	}

	@SuppressWarnings("unused")
	private void hideAdditionalBottomBar() {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}

		if (myAdditionalBottomBar.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(activity,
					R.anim.up_bottom_animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					myAdditionalBottomBar.setVisibility(View.VISIBLE);

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					myAdditionalBottomBar.setVisibility(View.GONE);
					myAdditionalBottomBar.removeAllViews();
				}
			});
			myAdditionalBottomBar.startAnimation(animation);

			Object tag = myAdditionalBottomBar.getTag(R.id.bottom_bar_item_id);
			if (tag instanceof Integer) {
				Integer id = (Integer) tag;
				View view = myBottomBarView.findViewById(id);
				if (view != null) {
					view.setSelected(false);
				}
			}
			myDrawingView.setOnEditEventListener(this);
		}
	}

	@SuppressWarnings("unused")
	private void showAdditionalBottomBar(ViewGroup content) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}

		myAdditionalBottomBar.removeAllViews();
		myAdditionalBottomBar.addView(content);

		Animation animation = AnimationUtils.loadAnimation(activity,
				yo.lib.R.anim.radar_botton_up_animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				myAdditionalBottomBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				myAdditionalBottomBar.setVisibility(View.VISIBLE);
			}
		});

		myAdditionalBottomBar.startAnimation(animation);
		myDrawingView.setOnEditEventListener(this);
	}

	/**
	 * The intent is built first, then the release photo is kept through PhotoManager under
	 * PREVIEW_TAG; the activity starts only if that write did not throw, and it receives the same
	 * tag and horizon level.
	 */
	private void toPreviewActivity() throws IOException {
		int horizonLevel = getSeDataHolder().getPhotoData()
				.landscapeInfo.getHorizonLevel();
		Intent intent = PreviewActivity.newIntent(getActivity(), horizonLevel,
				PREVIEW_TAG);
		PhotoManager.keepBitmap(getActivity(),
				myDrawingView.getReleasePhoto(), PREVIEW_TAG);
		startActivity(intent);
	}

	@SuppressWarnings("unused")
	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB_MR1)
	private boolean previewBitmapChanged() {
		Bitmap currentPhotoBitmap = myPreviewBitmap.get();
		Bitmap drawingBitmap = myDrawingView.getReleasePhoto();
		boolean changed = false;

		if (currentPhotoBitmap == null || currentPhotoBitmap != drawingBitmap
				|| oldBitmapGenId != drawingBitmap.getGenerationId()) {
			oldBitmapGenId = drawingBitmap.getGenerationId();
			myPreviewBitmap = new WeakReference<Bitmap>(drawingBitmap);
			changed = true;
		}

		return changed;
	}

	/**
	 * Looks up the known buttons once per inflated bar; ids absent from the current layout stay
	 * null and the select methods skip them. mySelectedViews records what setSelected marked, so
	 * unSelectAll clears exactly those.
	 */
	private class BottomBarViewHolder {

		private final View pen;
		private final View eraser;
		private final View undo;
		@SuppressWarnings("unused")
		private final View wand;
		private final View preview;
		@SuppressWarnings("unused")
		private final View wandThreshold;
		private List<View> mySelectedViews;
		private final View smartEraser;
		private final View yellowPen;
		private final View magicWandMode;

		BottomBarViewHolder(View parent) {
			pen = parent.findViewById(R.id.penButton);
			eraser = parent.findViewById(R.id.eraserButton);
			undo = parent.findViewById(R.id.undoButton);
			wand = parent.findViewById(R.id.colorKillerButton);
			preview = parent.findViewById(R.id.previewButton);
			wandThreshold = parent.findViewById(R.id.magic_threshold_seek_bar);
			smartEraser = parent.findViewById(R.id.smartEraserButton);
			yellowPen = parent.findViewById(R.id.yellowPenButton);
			magicWandMode = parent.findViewById(R.id.magicWandMode);
			mySelectedViews = new ArrayList<View>();
		}

		public void unSelectAll() {
			for (View view : mySelectedViews) {
				view.setSelected(false);
			}
			mySelectedViews.clear();
		}

		/**
		 * Adds to the selection without clearing others; call unSelectAll first for a single
		 * selection. Selecting one id twice puts the view in the list twice, and unSelectAll still
		 * just clears it.
		 */
		public void setSelected(int id) {
			selectInternal(pen, id);
			selectInternal(eraser, id);
			selectInternal(wand, id);
			selectInternal(smartEraser, id);
			selectInternal(yellowPen, id);
			selectInternal(magicWandMode, id);
		}

		/**
		 * List.remove(Object) drops only the first matching entry from mySelectedViews.
		 */
		public void setUnSelected(int id) {
			unSelectInternal(pen, id);
			unSelectInternal(eraser, id);
			unSelectInternal(wand, id);
			unSelectInternal(smartEraser, id);
			unSelectInternal(yellowPen, id);
			unSelectInternal(magicWandMode, id);
		}

		private void selectInternal(View view, int id) {
			if (view != null && view.getId() == id) {
				view.setSelected(true);
				mySelectedViews.add(view);
			}
		}

		private void unSelectInternal(View view, int id) {
			if (view != null && view.getId() == id) {
				view.setSelected(false);
				mySelectedViews.remove(view);
			}
		}
	}

	private class NavigationException extends Exception {
		public NavigationException(String msg) {
			super(msg);
		}
	}

	/**
	 * In pixel-killer mode the pen starts area painting and the eraser switches to area erasing
	 * with the step 2 bar; otherwise both only change the brush. Returns true when the caller
	 * should make the tapped button the single selection.
	 */
	private boolean changeButtonsById(int theId) {
		if (theId == R.id.penButton) {
			if (isInPixelKillerMode()) {
				onStartColorKillArea();
			} else {
				myDrawingView.setBrushType(DrawingView.BrushType.PEN);
			}
		} else if (theId == R.id.eraserButton) {
			if (isInPixelKillerMode()) {
				myDrawingView.startColorKillAreaEraser();
				showScene(SCENE_MAGIC_ERASE_MODE);
			} else {
				myDrawingView.setBrushType(DrawingView.BrushType.ERASER);
			}
		} else if (theId == R.id.colorKillerButton) {
			// Goes immersive first. Starting the action mode is posted to the UI handler, so it
			// runs after this click is handled, and is skipped when a mode is already open, so
			// repeated taps do not stack modes.
			ImmersiveModeHelper.setImmersiveMode(getActivity(), (ViewGroup) getActivity().getWindow().getDecorView(), true);

			if (getActivity() != null && myActionMode == null) {
				getMyUiHandler().post(new Runnable() {
					
					@Override
					public void run() {
						startColorKillerMode();						
					}
				});
			}
			return false;
		} else if (theId == R.id.smartEraserButton) {
			myDrawingView.setBrushType(DrawingView.BrushType.SMART_ERASER);
		} else if (theId == R.id.yellowPenButton) {
			// Selection is read before onColorKillPixel selects the pen. Only when coming from
			// another tool is the step 1 hint shown and the mode invalidated, so
			// onPrepareActionMode sets the step 1 title again.
			boolean yellowPenSelected = myBottomBarViewHolder.yellowPen.isSelected();
			onColorKillPixel();
			if (!yellowPenSelected) {
				showToast(myToastSection, RsLocale.get(STRING_STEP_1_HINT));
				myActionMode.getMode().invalidate();
			}
			return false;
		} else if (theId == R.id.magicWandMode) {
			onSwitchColorKillMode();
			return false;
		}
		return true;
	}

	private void onSwitchColorKillMode() {
		// toggles the color killer between the contiguous and the non-contiguous mode
		int currentRegionSelectorMode = myDrawingView.getColorKillerMode();
		int newRegionSelectorMode;
		// Any mode other than contiguous, including an unexpected value, becomes contiguous.
		if (currentRegionSelectorMode == DrawingView.MODE_CONTIGUOS) {
			newRegionSelectorMode = DrawingView.MODE_NON_CONTIGUOS;
		} else {
			newRegionSelectorMode = DrawingView.MODE_CONTIGUOS;
		}

		myDrawingView.setColorKillerMode(newRegionSelectorMode);
		updateColorKillModeButton();
	}

	private void updateColorKillModeButton() {
		// A selected button marks the contiguous mode. Any other mode shows it unselected.
		if (myDrawingView.getColorKillerMode() == DrawingView.MODE_CONTIGUOS) {
			myBottomBarViewHolder.setSelected(R.id.magicWandMode);
		} else {
			myBottomBarViewHolder.setUnSelected(R.id.magicWandMode);
		}
	}

	/**
	 * Needs myActionMode to be set; invalidate makes onPrepareActionMode show the step 2 title
	 * once the view reports the area state.
	 */
	private void onStartColorKillArea() {
		myDrawingView.startColorKillArea();
		showToast(myToastSection, RsLocale.get(STRING_STEP_2_HINT));
		showScene(SCENE_MAGIC_ERASE_MODE);
		myActionMode.getMode().invalidate();
	}

	private boolean isInPixelKillerMode() {
		return myActionMode != null
				&& myActionMode.getTag().equalsIgnoreCase(
						TAG_COLOR_KILL_PIXEL_MODE);
	}

	/**
	 * The mode is wrapped with the tag so isInPixelKillerMode recognizes it; then the step 1 hint
	 * shows and pixel picking starts.
	 */
	private void startColorKillerMode() {
		Activity activity = getActivity();
		if (activity != null) {
			ActionMode mode = activity.startActionMode(new ColorKillPixelMode());
			myActionMode = new ActionModeWrapper(mode,
					TAG_COLOR_KILL_PIXEL_MODE);
		}
		showToast(myToastSection, RsLocale.get(STRING_STEP_1_HINT));
		onColorKillPixel();
	}

	/**
	 * The scene switch comes first because setSelected must act on the holder of the newly
	 * inflated wand bar, where the yellow pen is the step 1 tool.
	 */
	private void onColorKillPixel() {
		showScene(SCENE_MAGIC_WAND);
		myDrawingView.startColorKillPixel();
		myBottomBarViewHolder.setSelected(R.id.yellowPenButton);
	}

	@SuppressWarnings("unused")
	private void showThresholdValues() {
		Toast.makeText(
				getActivity(),
				String.format("H: %2f S: %2f V: %2f",
						myColorKiller.getHue(),
						myColorKiller.getSaturation(),
						myColorKiller.getValue()), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Picker values are integers: saturation is divided by 100, so 45 becomes 0.45f, while hue and
	 * value pass through unchanged.
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		int pickerId = picker.getId();
		if (pickerId == R.id.hue) {
			myColorKiller.setHue(newVal);
		} else if (pickerId == R.id.saturation) {
			myColorKiller.setSaturation(newVal / 100.0f);
		} else if (pickerId == R.id.value) {
			myColorKiller.setValue(newVal);
		}
	}

	/**
	 * Action mode for the two-step color kill; its title follows the drawing view's state and its
	 * accept item commits the kill.
	 */
	private class ColorKillPixelMode implements ActionMode.Callback {

		public static final String TAG = "ColorKillPixelMode";

		/**
		 * Returning true lets the mode start; no items are added here.
		 */
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return true;
		}

		/**
		 * Runs again on each invalidate, so the title tracks whether the view is in step 1 or step
		 * 2.
		 */
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			if (myDrawingView.isInColorKillerAreaState()) {
				mode.setTitle(RsLocale.get(STRING_STEP_2_TITLE));
			} else {
				mode.setTitle(RsLocale.get(STRING_STEP_1_TITLE));
			}

			return true;
		}

		/**
		 * Accept commits only when at least one pixel is picked and then finishes the mode, which
		 * leads to onDestroyActionMode; otherwise a toast asks for sky points and the mode stays
		 * open. Returns false for every item.
		 */
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			if (item.getItemId() == R.id.accept) {
				if (myDrawingView.isPixelSelected()) {
					myDrawingView.commitColorKill();
					mode.finish();
				}
				else {
					Toast.makeText(
							getActivity(),
							RsLocale.get("Выберите точки относящиеся к небу"),
							Toast.LENGTH_SHORT).show();
				}
			}
			return false;
		}

		/**
		 * The identity check ignores any mode other than the one stored in myActionMode, such as
		 * one left over after the field was replaced or cleared.
		 */
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			if (myActionMode != null && myActionMode.getMode() == mode) {
				exitColorKillMode();
				hideProgressView();
			}
		}

	}

	/**
	 * The field is cleared first, so onSelectAreaModeDisabled, which checks it, no longer returns
	 * to pixel picking. The UI callback is detached only during commitColorKill, so nothing the
	 * commit reports reaches the action button or the progress view; it is attached again after.
	 */
	private void exitColorKillMode() {
		myActionMode = null;
		myDrawingView.setColorKillerUiCallback(null);
		myDrawingView.commitColorKill();
		myDrawingView.disableColorKillerMode();
		setCallbacks(myDrawingView);
		// hideToast removes the step hint, and the eraser scene brings back the brush buttons and
		// leaves immersive mode.
		hideToast();
		showScene(SCENE_ERASER);
	}

}
