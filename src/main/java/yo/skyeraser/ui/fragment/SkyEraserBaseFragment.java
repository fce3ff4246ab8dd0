package yo.skyeraser.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import yo.skyeraser.R;
import yo.skyeraser.activity.SkyEraserActivity;
import yo.skyeraser.core.PhotoData;
import yo.skyeraser.core.SeDataHolder;
import yo.skyeraser.model.PhotoManager;

/**
 * A screen of the sky eraser. It gets the shared photo data in onPhotoDataLoaded each time its
 * view is made, titles the activity with getTitle, and tells the activity it is done through the
 * OnAcceptListener.
 */
public abstract class SkyEraserBaseFragment extends Fragment {
	public interface OnAcceptListener {
		/**
		 * @param step the step that is done (the eraser sends 3)
		 */
		void onAccept(int step);
	}

	private final Handler myUiHandler = new Handler();
	private View myProgressView;
	private ViewGroup myToastSection;

	protected abstract String getTitle();

	/**
	 * Finds the progress view of the screen's layout.
	 */
	protected void initBase(View root) {
		myProgressView = root.findViewById(R.id.progress_view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle(getTitle());
		if (getPhotoData() != null) {
			onPhotoDataLoaded(getPhotoData());
		}
	}

	public void onPhotoDataLoaded(PhotoData data) {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	/**
	 * @return true if back is consumed, false to let the activity go back
	 */
	public boolean handleBackPressed() {
		return false;
	}

	public boolean isAllowedToExit() {
		return true;
	}

	public SeDataHolder getSeDataHolder() {
		return ((SkyEraserActivity) getActivity()).getSeDataHolder();
	}

	protected PhotoData getPhotoData() {
		return getSeDataHolder().getPhotoData();
	}

	protected OnAcceptListener getOnAcceptListener() {
		return (OnAcceptListener) getActivity();
	}

	protected Handler getMyUiHandler() {
		return myUiHandler;
	}

	/**
	 * Saves photo, mask and info; with notify, onLandscapeSaved follows. A failure is toasted.
	 */
	protected void saveLandscape(boolean notify) {
		try {
			PhotoManager.saveLandscape(getActivity(), getPhotoData());
		} catch (IOException e) {
			Toast.makeText(getActivity(), R.string.save_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		if (notify) {
			onLandscapeSaved();
		}
	}

	protected void onLandscapeSaved() {
	}

	protected void showBackWarning() {
		new AlertDialog.Builder(getActivity())
				.setMessage(R.string.back_warning)
				.setPositiveButton(R.string.leave, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getActivity().finish();
					}
				})
				.setNegativeButton(R.string.stay, null)
				.show();
	}

	protected void showProgressView() {
		myProgressView.setVisibility(View.VISIBLE);
	}

	protected void hideProgressView() {
		myProgressView.setVisibility(View.GONE);
	}

	protected boolean isProgressViewVisible() {
		return myProgressView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Shows the text in the section until hideToast or the next showToast.
	 */
	protected void showToast(ViewGroup section, String text) {
		hideToast();
		TextView view = new TextView(getActivity());
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(0xaa000000);
		view.setPadding(16, 8, 16, 8);
		section.addView(view);
		myToastSection = section;
	}

	protected void hideToast() {
		if (myToastSection != null) {
			myToastSection.removeAllViews();
			myToastSection = null;
		}
	}
}
