package yo.skyeraser.core.model;

import android.graphics.Bitmap;

/**
 * The cut of a magic wand session, committed into the red layer.
 */
public class ColorKillCommand extends BitmapBasedCommand {
	public ColorKillCommand(Bitmap bitmap, Command previous) {
		super(bitmap, previous);
	}
}
