package yo.skyeraser.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import yo.skyeraser.core.LandscapeInfo;
import yo.skyeraser.core.PhotoData;

/**
 * Loads photos and keeps the sky eraser's files: bitmaps handed between activities under a tag,
 * and landscapes (photo.png, mask.png and landscape.properties in a folder of their own).
 */
public class PhotoManager {
	private static final String PHOTO_FILE = "photo.png";
	private static final String MASK_FILE = "mask.png";
	private static final String INFO_FILE = "landscape.properties";
	private static final String HORIZON_LEVEL = "horizonLevel";

	/**
	 * A new photo from the Uri, its horizon in the middle.
	 */
	public static PhotoData loadPhoto(Context context, Uri uri) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			Bitmap photo = decode(in);
			return new PhotoData(photo, null, new LandscapeInfo(photo.getHeight() / 2), null);
		} finally {
			in.close();
		}
	}

	public static void keepBitmap(Context context, Bitmap bitmap, String tag) throws IOException {
		writePng(bitmap, new File(context.getCacheDir(), tag + ".png"));
	}

	public static Bitmap getKeptBitmap(Context context, String tag) throws IOException {
		return readPng(new File(context.getCacheDir(), tag + ".png"));
	}

	/**
	 * A new photo gets a new folder in the app's files.
	 */
	public static void saveLandscape(Context context, PhotoData data) throws IOException {
		if (data.dir == null) {
			data.dir = new File(context.getFilesDir(), "landscape" + System.currentTimeMillis());
		}
		if (!data.dir.isDirectory() && !data.dir.mkdirs()) {
			throw new IOException("Can't create " + data.dir);
		}
		writePng(data.photo, new File(data.dir, PHOTO_FILE));
		if (data.mask != null) {
			writePng(data.mask, new File(data.dir, MASK_FILE));
		}
		Properties info = new Properties();
		info.setProperty(HORIZON_LEVEL, Integer.toString(data.landscapeInfo.getHorizonLevel()));
		OutputStream out = new FileOutputStream(new File(data.dir, INFO_FILE));
		try {
			info.store(out, null);
		} finally {
			out.close();
		}
	}

	public static PhotoData loadLandscape(File dir) throws IOException {
		Properties info = new Properties();
		InputStream in = new FileInputStream(new File(dir, INFO_FILE));
		try {
			info.load(in);
		} finally {
			in.close();
		}
		File maskFile = new File(dir, MASK_FILE);
		Bitmap mask = maskFile.exists() ? readPng(maskFile) : null;
		return new PhotoData(readPng(new File(dir, PHOTO_FILE)), mask,
				new LandscapeInfo(Integer.parseInt(info.getProperty(HORIZON_LEVEL))), dir);
	}

	private static void writePng(Bitmap bitmap, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	private static Bitmap readPng(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return decode(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Mutable ARGB_8888 with alpha, as the editor draws on it and erases the sky from it,
	 * even when the file is opaque.
	 */
	private static Bitmap decode(InputStream in) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		if (bitmap != null) {
			bitmap.setHasAlpha(true);
		}
		return bitmap;
	}
}
