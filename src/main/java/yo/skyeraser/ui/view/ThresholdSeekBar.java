/*
 * A seek bar that forwards each progress change to one listener.
 */
package yo.skyeraser.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The magic wand's threshold, 0 to 100. Every change is reported to the listener.
 */
public class ThresholdSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
	public interface OnThresholdChangeListener {
		void onThresholdChanged(int step);
	}

	private OnThresholdChangeListener myListener;

	public ThresholdSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Progress runs 0 to 100 inclusive and starts at 0.
		setMax(100);
		setOnSeekBarChangeListener(this);
	}

	public void setValue(int value) {
		setProgress(value);
	}

	public void setThresholdChangeListener(OnThresholdChangeListener listener) {
		myListener = listener;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is not checked, so a setValue that changes the progress reaches the listener
		// too.
		if (myListener != null) {
			myListener.onThresholdChanged(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
