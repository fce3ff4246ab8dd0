/*
 * Keeps one color-kill session as two command stacks, one of mask bitmaps and one of drawn paths,
 * each chained backward through getPrevious and ending in a blank base command. addMask must come
 * first, because it creates both bases at the mask's size; savePath then stacks paths on top. A
 * queue records every pushed command in order, so undo can pop the newest whichever stack it
 * belongs to. drawPath combines the two stacks and keeps path pixels only where the mask is
 * opaque.
 */
package yo.skyeraser.core.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.LinkedList;

import yo.skyeraser.core.UndoStatus;
import yo.skyeraser.utils.Logger;

public class ColorKillSession {
    public static final String LOG_TAG = "ColorKillerHolder::ColorKillSession";
    /**
     * Uses DST_IN, so a mask drawn through it scales destination pixels by the mask's alpha and
     * clears them where the mask is transparent.
     */
    private final Paint myMaskOverPathPaint;
    private Command myLastMaskCommand = null;
    private Command myLastPathCommand = null;
    /**
     * Holds pushed mask and path commands in push order; bases are never queued, so every entry
     * has a previous command.
     */
    private LinkedList<Command> myCommandQueue = new LinkedList<Command>();
    private Canvas myCanvas;
    private Bitmap myCache;

    public ColorKillSession() {
        myMaskOverPathPaint = new Paint();
        myMaskOverPathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        myCanvas = new Canvas();
    }

    public Bitmap getResult() {
        return drawPath();
    }

    public Bitmap drawPath() {
        // Requires addMask to have run, since both heads are null before then.
        final Bitmap mask = myLastMaskCommand.getResult();
        final Bitmap path = myLastPathCommand.getResult();
        myCanvas.setBitmap(path);
        // Draws the mask into the path result with DST_IN, so the returned bitmap keeps strokes
        // only where the mask is opaque.
        myCanvas.drawBitmap(mask, 0, 0, myMaskOverPathPaint);
        mask.recycle();
        return path;
    }

    public Bitmap drawMask() {
        return myLastMaskCommand.getResult();
    }


    public void recycle() {
        if (myCache != null) {
            myCache.recycle();
            myCache = null;
        }
        // Walks both stacks down to their bases and recycles each command; nulling the heads makes
        // isEmpty true, and a later addMask builds fresh bases.
        ColorKillerHolder.clearCommandStack(myLastMaskCommand);
        ColorKillerHolder.clearCommandStack(myLastPathCommand);
        myLastPathCommand = null;
        myLastMaskCommand = null;
        myCommandQueue.clear();
    }


    public void addMask(Bitmap mask) {
        final int w = mask.getWidth();
        final int h = mask.getHeight();

        // init stack
        if (myLastMaskCommand == null) {
            // The bases are blank bitmaps sized to this first mask, with no previous, so isEmpty
            // and undo treat them as the bottom of the stack.
            myLastMaskCommand = new DrawBitmapCommand(
                    Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), null);
        }
        if (myLastPathCommand == null) {
            myLastPathCommand = new DrawBitmapCommand(
                    Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), null);
        }

        myLastMaskCommand = new DrawBitmapCommand(mask, myLastMaskCommand);
        myCommandQueue.add(myLastMaskCommand);
        ((DrawBitmapCommand)myLastMaskCommand).setUndoStatus(UndoStatus.OK);
    }

    public void savePath(Path path, Paint drawPaint, Paint maskPaint, int paddingX, int paddingY) {
        // Both stacks exist only after addMask; without them the path is dropped and a log line is
        // written.
        if (myLastPathCommand == null) {
            Logger.v(LOG_TAG, "savePath: path stack is null");
            return;
        }
        else if (myLastMaskCommand == null) {
            Logger.v(LOG_TAG, "savePath: myLastMaskCommand null");
            return;
        }

        myLastPathCommand = new DrawPathCommand(path, drawPaint, maskPaint,
                paddingX, paddingY, myLastPathCommand);
        myCommandQueue.add(myLastPathCommand);
    }

    public boolean isEmpty() {
        // Empty means each stack is absent or holds only its base; both are created together, so a
        // non-empty session has both heads set, which getSize relies on.
        return isCommandEmpty(myLastMaskCommand) && isCommandEmpty(myLastPathCommand);
    }

    private boolean isCommandEmpty(final Command command) {
        return command == null || command.getPrevious() == null;
    }

    public int getSize() {
        return isEmpty() ? 0 : myLastMaskCommand.getSize() + myLastPathCommand.getSize();
    }

    public Command undo() {
        Logger.v(LOG_TAG, "undo: queue=%d", myCommandQueue.size());
        final Command result = myCommandQueue.pollLast();
        if (result != null) {
            undo(result);
        }
        return result;
    }

    private UndoStatus undo(final Command result) {
        UndoStatus status = UndoStatus.NOTHING;
        // A command with no previous is a base and is left in place.
        if (result == null || result.getPrevious() == null) { // no commands to undo
        } else {
            status = result.undo();
            // A stack head moves back only when the undone command is still that head; the queue
            // is not touched here.
            if (result == myLastPathCommand) {
                myLastPathCommand = result.getPrevious();
            }
            else if (result == myLastMaskCommand) {
                myLastMaskCommand = myLastMaskCommand.getPrevious();
            }
        }
        return status;
    }

    public UndoStatus undoMaskCommand() {
        // Undoes the mask head without removing it from the queue.
        return undo(myLastMaskCommand);
    }

    public Command getLastCommand() {
        return myCommandQueue.size() > 0 ? myCommandQueue.getLast() : null;
    }

}
