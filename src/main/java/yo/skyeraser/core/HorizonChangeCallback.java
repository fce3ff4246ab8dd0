package yo.skyeraser.core;

/**
 * Told the new horizon level (a photo row) while the user moves the horizon.
 */
public interface HorizonChangeCallback {
	void onChange(int level);
}
