package yo.skyeraser.core;

/**
 * The landscape's own values, saved beside its photo and mask. The horizon level is a photo row:
 * sky above it, ground below.
 */
public class LandscapeInfo {
	private int myHorizonLevel;

	public LandscapeInfo(int horizonLevel) {
		myHorizonLevel = horizonLevel;
	}

	public int getHorizonLevel() {
		return myHorizonLevel;
	}

	public void setHorizonLevel(int horizonLevel) {
		myHorizonLevel = horizonLevel;
	}
}
