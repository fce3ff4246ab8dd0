package yo.skyeraser.core;

/**
 * Holds the photo data the activity's screens share, so each screen finds the others' changes.
 */
public class SeDataHolder {
	private PhotoData myPhotoData;

	public PhotoData getPhotoData() {
		return myPhotoData;
	}

	public void setPhotoData(PhotoData photoData) {
		myPhotoData = photoData;
	}
}
