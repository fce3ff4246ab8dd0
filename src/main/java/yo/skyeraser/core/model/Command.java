package yo.skyeraser.core.model;

import android.graphics.Bitmap;

import yo.skyeraser.core.UndoStatus;

/**
 * One step of an undo chain. Each command knows the one before it, and its result is the
 * previous result with this step applied.
 */
public abstract class Command {
	private Command myPrevious;

	public Command(Command previous) {
		myPrevious = previous;
	}

	/**
	 * Composes the chain up to this command into a new bitmap that the caller owns.
	 */
	public abstract Bitmap getResult();

	public abstract UndoStatus undo();

	/**
	 * Frees this command's own bitmaps; the link to the previous command stays.
	 */
	public void recycle() {
	}

	public Command getPrevious() {
		return myPrevious;
	}

	public void setPrevious(Command previous) {
		myPrevious = previous;
	}

	/**
	 * Number of commands in the chain, this one included.
	 */
	public int getSize() {
		return myPrevious == null ? 1 : 1 + myPrevious.getSize();
	}
}
