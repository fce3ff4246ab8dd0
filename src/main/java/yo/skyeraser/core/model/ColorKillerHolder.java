/*
 * Combines finished color-kill sessions with the one in progress. Each ended session is flattened
 * into a DrawBitmapCommand pushed on a committed stack (myLastCommand), while the current
 * ColorKillSession collects masks and paths. Rendering methods compose these into bitmaps that are
 * cached in fields until invalidateCache recycles them, and every change to the stacks triggers
 * that. The expected order is startColorKillSession, then addMask and savePath calls, then
 * endColorKillSession; undo works backward through the session first and then through committed
 * results.
 */
package yo.skyeraser.core.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;

import yo.skyeraser.core.UndoStatus;
import yo.skyeraser.utils.Logger;

public class ColorKillerHolder {
    public static final String LOG_TAG = "ColorKillerHolder";
    /**
     * Head of the committed stack; its bottom is a blank base command with no previous, which undo
     * never removes.
     */
    private Command myLastCommand = null;

    private Bitmap myMask;

    private int myColorToKill;
    private RectF myClipRect = new RectF();
    private Canvas myCanvas = new Canvas();
    private Paint myPaint = new Paint();

    /**
     * Lazy render caches; each stays valid only until invalidateCache recycles and nulls it.
     */
    private Bitmap myMaskCache;
    private Bitmap myPathCache;
    private Bitmap myCache;
    private boolean myIsVisible;
    private Point myColorPoint;

    private ColorKillSession myColorKillSession;

    private Paint myPathInProgressPaint;

    private Bitmap mySessionPathCache;
    private Bitmap myPreviousSessionPathCache;

    public ColorKillerHolder() {
        myPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        myPathInProgressPaint = new Paint();
        // DST_IN keeps the in-progress drawing only where the session mask is opaque.
        myPathInProgressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }


    public void addMask(Bitmap mask) {
        if (myColorKillSession == null) {
            // A session must be started first; here a missing session is only logged before the
            // call.
            Logger.e(LOG_TAG, "addMask: session NOT started");
        }
        myColorKillSession.addMask(mask);

        if (myLastCommand == null) {
            // The committed stack gets its blank base sized to the first mask, so later session
            // results stack on a bottom of the same size.
            myLastCommand = new DrawBitmapCommand(
                    Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888), null);
        }

        // A new mask changes every composed image, so all caches are dropped.
        invalidateCache();
    }

    /**
     * Recycles and nulls every cached bitmap, including myMask, so later draw calls rebuild their
     * caches from the command stacks.
     */
    private void invalidateCache() {
        if (myCache != null) {
            myCache.recycle();
            myCache = null;
        }

        if (myMask != null) {
            myMask.recycle();
            myMask = null;
        }

        if (myMaskCache != null) {
            myMaskCache.recycle();
            myMaskCache = null;
        }

        if (myPathCache != null) {
            myPathCache.recycle();
            myPathCache = null;
        }

        if (mySessionPathCache != null) {
            mySessionPathCache.recycle();
            mySessionPathCache = null;
        }

        if (myPreviousSessionPathCache != null) {
            myPreviousSessionPathCache.recycle();
            myPreviousSessionPathCache =  null;
        }
    }

    public void init(Bitmap mask) {
        myMask = mask;
        myLastCommand = new DrawBitmapCommand(
                Bitmap.createBitmap(myMask.getWidth(), myMask.getHeight(), Bitmap.Config.ARGB_8888), null);

        myCanvas = new Canvas();
        myPaint = new Paint();
        myPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public void recycle() {
        if (myMask != null) {
            myMask.recycle();
            myMask = null;
        }

        invalidateCache();

        if (myColorKillSession != null) {
            myColorKillSession.recycle();
            myColorKillSession = null;
        }

        clearCommandStack(myLastCommand);
        myLastCommand = null;
    }

    /**
     * Recycles every command from head down to the base; head is a local copy, so the caller's
     * field still has to be nulled.
     */
    public static void clearCommandStack(Command head) {
        // recycle stack
        while (head != null) {
            head.recycle();
            head = head.getPrevious();
        }
    }

    public void savePath(Path path, Paint drawPaint, Paint maskPaint,
                         int paddingY, int paddingX) {
        // The session takes the padding x first.
        myColorKillSession.savePath(path, drawPaint, maskPaint, paddingX, paddingY);
        // The new path changes the session image, so the caches must be rebuilt.
        invalidateCache();
    }

    public boolean isEmpty() {
        // Empty means the committed stack holds at most its base and the session is absent or
        // empty.
        return (myLastCommand == null || myLastCommand.getPrevious() == null) &&
                    (myColorKillSession == null || myColorKillSession.isEmpty());
    }

    public void setColorToKill(int color) {
        myColorToKill = color;
    }

    public int getColorToKill() {
        return myColorToKill;
    }

    public Bitmap getResult() {
        final Bitmap result = myLastCommand.getResult();
        myCanvas.setBitmap(result);
        // Session content, when present, is drawn over the committed image with a null paint,
        // which means plain source-over blending.
        if (isSessionStarted() && !myColorKillSession.isEmpty()) {
            myCanvas.drawBitmap(myColorKillSession.getResult(), 0, 0, null);
        }
        return result;
    }

    public int getSize() {
        int result = 0;
        if (!isEmpty()) {
            // Either part may be absent, and a missing one counts as zero.
            final int lastCommandSize = myLastCommand == null ? 0 : myLastCommand.getSize();
            final int sessionSize = myColorKillSession == null ? 0 : myColorKillSession.getSize();
            result += lastCommandSize + sessionSize;
        }
        return result;
    }

    public UndoStatus undoMaskCommand() {
        return myColorKillSession.undoMaskCommand();
    }

    public Command getLastCommand() {
        // The newest session command wins; with no queued session command the committed head is
        // returned, and that may be the base.
        return myColorKillSession != null && myColorKillSession.getLastCommand() != null ? myColorKillSession.getLastCommand() : myLastCommand;
    }

    public Command undo() {
        Command result = null;
        // try undoing Kill session stuff first
        if (myColorKillSession != null) {
            // Returns the popped session command, or null when its queue is empty.
            result = myColorKillSession.undo();
        }

        // nothing undone in the session, undoing previous sessions' results
        if (result == null &&
                myLastCommand != null && myLastCommand.getPrevious() != null) {
            result = myLastCommand;
            result.undo();
            // remove command from queue
            myLastCommand = myLastCommand.getPrevious();

        }

        // Caches are dropped only when something was actually undone.
        if (result != null) {
            invalidateCache();
        }
        return result;
    }


    // returns previous sessions' result
    public Bitmap drawPreviousSessionsPath() {
        // Stays cached until invalidateCache, so calls between changes reuse one bitmap.
        if (myPreviousSessionPathCache != null) {
            return myPreviousSessionPathCache;
        }

        myPreviousSessionPathCache = myLastCommand.getResult();
        return myPreviousSessionPathCache;
    }

    public Bitmap drawSessionPath() {
        if (mySessionPathCache != null) {
            return mySessionPathCache;
        }

        // Requires a started session; the result is the session's paths masked by its masks.
        mySessionPathCache = myColorKillSession.drawPath();
        return mySessionPathCache;
    }

    // returns previous session's and current command stack result
    public Bitmap drawPath() {
        if (myPathCache != null) {
            return myPathCache ;
        }
        final Bitmap commandResult = myLastCommand.getResult();
        // With no session content, the committed result itself is cached.
        if (isSessionEmpty()) {
            myPathCache = commandResult;
        }
        else {
            // Session paths masked by the session mask form the bottom layer, and committed
            // results are then drawn on top.
            final Bitmap tmp = myColorKillSession.drawPath();
            myCanvas.setBitmap(tmp);

            // draw command results now
            myCanvas.drawBitmap(commandResult, 0, 0, null);

            myPathCache = tmp;
        }

        return myPathCache;
    }

    public Bitmap drawPathInProgress(Bitmap tmp, final Path path, final Paint paint) {
        if (tmp == null) {
            Log.wtf("SkyEraser", "tmp can't be null");
            return null;
        }

        // These are the bounds of the path only; the stroke reaches beyond them, so padding is
        // added below.
        path.computeBounds(myClipRect, true);

        final Bitmap cache = drawPath();
        myCanvas.setBitmap(tmp);

        if (cache != null) {
            // Starts tmp as a copy of the composed path, so the in-progress stroke appears over
            // earlier work.
            myCanvas.drawBitmap(cache, 0, 0, null);
        }
        myCanvas.save();
        // Grows the bounds by the stroke width plus one on every side; for bounds 10,10 to 50,50
        // and stroke width 4 the clip becomes 5,5 to 55,55.
        final float strokeExtent = paint.getStrokeWidth() + 1;
        myClipRect.union(
                myClipRect.left - strokeExtent,
                myClipRect.top - strokeExtent,
                myClipRect.right + strokeExtent,
                myClipRect.bottom + strokeExtent);
        // REPLACE discards any earlier clip, so the drawing and masking below touch only the
        // stroke area.
        myCanvas.clipRect(myClipRect, Region.Op.REPLACE);
        myCanvas.drawPath(path, paint);

        // The mask is fetched lazily and reused until the caches are invalidated.
        if (myMaskCache == null && myColorKillSession != null) {
            myMaskCache = myColorKillSession.drawMask();
        }
        if (myMaskCache != null) {
            // Inside the clip, DST_IN erases everything in tmp, stroke and copied cache alike,
            // wherever the mask is transparent.
            myCanvas.drawBitmap(myMaskCache, 0, 0, myPathInProgressPaint);
        }
        // Pops the clip pushed by save, so later draws on this canvas are unclipped.
        myCanvas.restore();

        return tmp;
    }

    public boolean isVisible() {
        return myIsVisible;
    }

    public void setVisible(boolean isVisible) {
        myIsVisible = isVisible;
    }

    public void setColorPoint(Point colorPoint) {
        myColorPoint = colorPoint;
    }

    public Point getColorPoint() {
        return myColorPoint;
    }

    public void startColorKillSession() {
        Logger.v(LOG_TAG, "startColorKillSession");
        myColorKillSession = new ColorKillSession();
    }

    public void endColorKillSession() {
        Logger.v(LOG_TAG, "endColorKillSession");
        saveCurrentSession();
        // The flattened result changes committed state, so the caches are dropped.
        invalidateCache();
    }

    private void saveCurrentSession() {
        Logger.v(LOG_TAG, "saveCurrentSession");
        if (myColorKillSession != null && !myColorKillSession.isEmpty()) {
            // The session's masked paths become one bitmap pushed onto the committed stack, so the
            // whole session later undoes as a single step.
            final Bitmap result = myColorKillSession.getResult();
            if (result != null) {
                myLastCommand = new DrawBitmapCommand(result, myLastCommand);
            }
            // The session object stays, so isSessionStarted remains true, but its stacks are
            // cleared and it reads as empty.
            myColorKillSession.recycle();
        }
    }

    public Bitmap drawMask() {
        if (myMaskCache != null) {
            return myMaskCache;
        }
        else if (myColorKillSession == null) {
            // No session means no mask, so callers must handle null.
            return null;
        }

        myMaskCache = myColorKillSession.drawMask();
        return myMaskCache;
    }

    public boolean isSessionEmpty() {
        return (myColorKillSession == null || myColorKillSession.isEmpty());
    }

    public boolean isSessionStarted() {
        return myColorKillSession != null;
    }
}
