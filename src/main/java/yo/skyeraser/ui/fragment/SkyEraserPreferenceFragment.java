/*
 * Builds a single numeric field for the horizon level, filled from the shared landscape info when
 * the photo data arrives. Each later edit is parsed and written straight back, with no accept
 * step.
 */
package yo.skyeraser.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import yo.skyeraser.R;
import yo.skyeraser.core.PhotoData;

/**
 * Shows the landscape info's values; each edit is written into it.
 */
public class SkyEraserPreferenceFragment extends SkyEraserBaseFragment implements TextWatcher {
	private EditText myHorizonLevelView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(24, 24, 24, 24);
		TextView label = new TextView(getActivity());
		label.setText(R.string.horizon_level_label);
		root.addView(label);
		myHorizonLevelView = new EditText(getActivity());
		myHorizonLevelView.setInputType(InputType.TYPE_CLASS_NUMBER);
		root.addView(myHorizonLevelView);
		return root;
	}

	@Override
	public void onPhotoDataLoaded(PhotoData data) {
		myHorizonLevelView.setText(Integer.toString(data.landscapeInfo.getHorizonLevel()));
		// The listener is attached after setText, so filling the field does not write the same
		// value back.
		myHorizonLevelView.addTextChangedListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty field is skipped, so clearing it keeps the last level in the landscape info.
		if (s.length() > 0) {
			getPhotoData().landscapeInfo.setHorizonLevel(Integer.parseInt(s.toString()));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	protected String getTitle() {
		return getString(R.string.properties);
	}
}
