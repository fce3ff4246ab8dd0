package yo.skyeraser.core.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import yo.skyeraser.core.UndoStatus;

/**
 * Holds a bitmap drawn over the previous result; the first command of a chain gives a copy of
 * its bitmap.
 */
public abstract class BitmapBasedCommand extends Command {
	private Bitmap myBitmap;

	public BitmapBasedCommand(Bitmap bitmap, Command previous) {
		super(previous);
		myBitmap = bitmap;
	}

	@Override
	public Bitmap getResult() {
		if (getPrevious() == null) {
			return myBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		Bitmap result = getPrevious().getResult();
		new Canvas(result).drawBitmap(myBitmap, 0, 0, null);
		return result;
	}

	@Override
	public UndoStatus undo() {
		return UndoStatus.OK;
	}

	@Override
	public void recycle() {
		myBitmap.recycle();
	}
}
