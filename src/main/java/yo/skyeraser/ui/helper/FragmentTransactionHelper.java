package yo.skyeraser.ui.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import yo.skyeraser.R;
import yo.skyeraser.ui.fragment.CutFrameFragment;
import yo.skyeraser.ui.fragment.CutHorizonFragment;
import yo.skyeraser.ui.fragment.SkyEraserPreferenceFragment;

/**
 * Opens the sky eraser's screens in the activity's fragment container. A screen opened over
 * another goes on the back stack, so back returns to the one below.
 */
public class FragmentTransactionHelper {
	/**
	 * @param isFirstScreen true when the frame is the first screen, with none below to go back to
	 */
	public static void toCutFrameFragment(FragmentManager fm, boolean isFirstScreen) {
		show(fm, new CutFrameFragment(), !isFirstScreen);
	}

	public static void toCutHorizonFragment(FragmentManager fm) {
		show(fm, new CutHorizonFragment(), true);
	}

	public static void toSkyEraserPreferenceFragment(FragmentManager fm) {
		show(fm, new SkyEraserPreferenceFragment(), true);
	}

	private static void show(FragmentManager fm, Fragment fragment, boolean addToBackStack) {
		FragmentTransaction transaction = fm.beginTransaction().replace(R.id.fragment_container, fragment);
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}
}
