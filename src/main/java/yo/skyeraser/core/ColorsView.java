package yo.skyeraser.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The colour panel of the layout; DrawingView only shows and hides it.
 */
public class ColorsView extends View {
	public ColorsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
