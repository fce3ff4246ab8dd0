package yo.skyeraser.core;

import android.graphics.Bitmap;

import java.io.File;

/**
 * The photo being edited, its red mask (null until something is marked) and its landscape info.
 * dir is the folder the landscape is saved in; a new photo has none until it is saved.
 */
public class PhotoData {
	public Bitmap photo;
	public Bitmap mask;
	public LandscapeInfo landscapeInfo;
	public File dir;

	public PhotoData(Bitmap photo, Bitmap mask, LandscapeInfo landscapeInfo, File dir) {
		this.photo = photo;
		this.mask = mask;
		this.landscapeInfo = landscapeInfo;
		this.dir = dir;
	}

	public boolean isNewPhoto() {
		return dir == null;
	}
}
