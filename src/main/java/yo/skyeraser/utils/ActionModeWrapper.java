package yo.skyeraser.utils;

import android.view.ActionMode;

/**
 * An action mode with a tag telling which of the screen's modes it is.
 */
public class ActionModeWrapper {
	private final ActionMode myMode;
	private final String myTag;

	public ActionModeWrapper(ActionMode mode, String tag) {
		myMode = mode;
		myTag = tag;
	}

	public ActionMode getMode() {
		return myMode;
	}

	public String getTag() {
		return myTag;
	}
}
