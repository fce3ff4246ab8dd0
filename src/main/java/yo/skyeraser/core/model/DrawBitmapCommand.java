/*
 * A bitmap-holding command whose undo only reports a status set from outside; the status starts as
 * NOTHING, and undo changes no state itself.
 */
package yo.skyeraser.core.model;

import android.graphics.Bitmap;

import yo.skyeraser.core.UndoStatus;

public class DrawBitmapCommand extends BitmapBasedCommand {

    private UndoStatus myUndoStatus = UndoStatus.NOTHING;

    public DrawBitmapCommand(final Bitmap bitmap, final Command prev) {
        super(bitmap, prev);
    }

    @Override
    public UndoStatus undo() {
        return myUndoStatus;
    }
    public void setUndoStatus(final UndoStatus undoStatus) {
        myUndoStatus = undoStatus;
    }
}
