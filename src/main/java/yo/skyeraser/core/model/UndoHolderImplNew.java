/*
 * Implements undo as one backward chain of commands, with myLatestCommand as its head. Every
 * commit wraps its input in a command linked to the current head and goes through appendCommand,
 * which logs memory use and drops the cached image. drawRedBitmap renders the head's result once
 * and reuses it until the next append, undo or recycle. undo pops the head only when that command
 * reports OK.
 */
package yo.skyeraser.core.model;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import yo.skyeraser.core.UndoStatus;
import yo.skyeraser.utils.Logger;

public class UndoHolderImplNew implements UndoHolder{
    public static final String TAG = "UNDO_HOLDER_NEW";

    private static final String LOG_TAG_MEMORY = "MEMORY";
    /**
     * Head of the chain; null until the first command is appended.
     */
    private Command myLatestCommand = null;

    //---------------
    // Casual cutout undo
    //---------------
    private Bitmap myRedCache = null;

    public UndoHolderImplNew() {

    }

    @Override
    public UndoStatus undoAutoCut() {
        UndoStatus result = UndoStatus.NOTHING;
        if (myLatestCommand == null) {
            // Reached only if undoAutoCut is called on an empty chain; the result stays NOTHING.
            Log.wtf("UndoHolder", "How is it possible?");
        }
        // force undo regardless last result
        else if (((AutoCutoutCommand)myLatestCommand).forceUndo() == UndoStatus.OK) {
            // Only an OK from forceUndo pops the head; the head must be an AutoCutoutCommand,
            // otherwise the cast above throws ClassCastException.
            myLatestCommand = myLatestCommand.getPrevious();
            invalidateRedCache();
            result = UndoStatus.OK;
        }

        return result;
    }

    @Override
    public UndoStatus undo() {
        UndoStatus result;
        if (myLatestCommand == null) {
            // An empty stack reports NOTHING.
            result =  UndoStatus.NOTHING;
        }
        else {
            result= myLatestCommand.undo();
            // Any other status, such as NOTHING, leaves the head in place, so the next undo call
            // reaches the same command.
            if (result == UndoStatus.OK) {
                myLatestCommand = myLatestCommand.getPrevious();
                // The cached image came from the removed head and is now stale.
                invalidateRedCache();
            }
            logMemoryConsumption();
        }
        return result;
    }

    @Override
    public void savePath(Path path, Paint drawPaint, Paint maskPaint, int paddingY, int paddingX) {
        // The command takes the padding x first.
        DrawPathCommand command = new DrawPathCommand(path, drawPaint, maskPaint, paddingX, paddingY,
                myLatestCommand);
        appendCommand(command);
    }

    @Override
    public void initMask(Bitmap bitmap) {
    }

    @Override
    public void initRedBitmap(Bitmap bitmap) {
        // Throws IllegalArgumentException for a null or recycled bitmap before anything is
        // stacked.
        validateBitmaps(bitmap);
        DrawBitmapCommand command = new DrawBitmapCommand(bitmap, myLatestCommand);
        appendCommand(command);
    }

    @Override
    public Bitmap drawRedBitmap() {
        if (myLatestCommand == null) {
            return null;
        }

        if (myRedCache == null) {
            // Computed only once per head; the cached bitmap is recycled on the next change, so
            // callers must not keep it past that point.
            myRedCache = myLatestCommand.getResult();
        }

        return myRedCache;
    }

    @Override
    public void commitCutout(Bitmap oldCache, Bitmap commitBitmap,
                             Object stackExtraParams) {
        validateBitmaps(oldCache, commitBitmap);

        AutoCutoutCommand command = new AutoCutoutCommand(commitBitmap, myLatestCommand);
        appendCommand(command);
    }

    @Override
    public void commitColorKill(Bitmap bitmap) {
        validateBitmaps(bitmap);
        ColorKillCommand command = new ColorKillCommand( bitmap, myLatestCommand);
        appendCommand(command);
    }

    @Override
    public void recycleBitmaps() {
        Command command = myLatestCommand;
        while (command != null) {
            // Recycles each command from newest to oldest, then drops the cached image.
            command.recycle();
            command = command.getPrevious();
        }
        invalidateRedCache();
    }

    @Override
    public void setCachedRedBitmap(Bitmap redBitmap) {
        validateBitmaps(redBitmap);
        DrawBitmapCommand command = new DrawBitmapCommand(redBitmap, myLatestCommand);
        appendCommand(command);
    }

    @Override
    public void saveCommand(Command command) {
        // Links the supplied command onto the current head and replaces whatever previous it had.
        command.setPrevious(myLatestCommand);
        appendCommand(command);
    }

    protected void appendCommand(Command command) {
        logMemoryConsumption();
        // The new head changes the rendered result, so the cached image is dropped before the
        // switch.
        invalidateRedCache();
        myLatestCommand = command;
    }

    public void invalidateRedCache() {
        if (myRedCache != null) {
            myRedCache.recycle();
            myRedCache = null;
        }
    }

    private void logMemoryConsumption() {
        Runtime runtime = Runtime.getRuntime();

        // Byte counts are integer-divided by 1024 twice into whole megabytes, so 268435456 bytes
        // logs as 256 and anything under 1 MB logs as 0.
        Logger.v(TAG, "logMemoryConsumption: " +
                        "Total(Mb): " + runtime.maxMemory() / 1024L / 1024L +
                        " Current heap(Mb): " + runtime.totalMemory() / 1024L / 1024L +
                        " Current heap free(Mb): " + runtime.freeMemory() / 1024L / 1024L +
                        " \nCutout mask size: " +
                        (myLatestCommand != null ? myLatestCommand.getSize() : 0));
    }

    private static void validateBitmaps(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            // Checks arguments in order and stops at the first null or recycled bitmap.
            if (bitmap == null || bitmap.isRecycled()) {
                throw new IllegalArgumentException("Passed invalid bitmap: " + bitmap);
            }
        }
    }
}
