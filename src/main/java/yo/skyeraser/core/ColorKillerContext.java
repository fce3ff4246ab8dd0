package yo.skyeraser.core;

/**
 * State of one magic wand kill: the colour picked and whether the kill chain is running.
 */
public class ColorKillerContext {
	private int myColorToKill;
	private boolean myIsInProgress;

	public int getColorToKill() {
		return myColorToKill;
	}

	public void setColorToKill(int colorToKill) {
		myColorToKill = colorToKill;
	}

	public int[] getColorsToKill() {
		return null;
	}

	public boolean isInProgress() {
		return myIsInProgress;
	}

	public void setInProgress(boolean isInProgress) {
		myIsInProgress = isInProgress;
	}
}
