package yo.skyeraser.core.model;

import android.graphics.Bitmap;

import yo.skyeraser.core.UndoStatus;

/**
 * An automatic cutout. A plain undo only asks for the user's warning; forceUndo undoes it.
 */
public class AutoCutoutCommand extends BitmapBasedCommand {
	public AutoCutoutCommand(Bitmap bitmap, Command previous) {
		super(bitmap, previous);
	}

	@Override
	public UndoStatus undo() {
		return UndoStatus.WARNING_UNDO_AUTO;
	}

	public UndoStatus forceUndo() {
		return UndoStatus.OK;
	}
}
