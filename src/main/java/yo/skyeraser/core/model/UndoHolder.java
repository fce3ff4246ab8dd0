package yo.skyeraser.core.model;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;

import yo.skyeraser.core.UndoStatus;

/**
 * Undo stack for edits. Each commit or save pushes a command onto the current head, and undo steps
 * the head back.
 */
public interface UndoHolder {

    void initMask(Bitmap bitmap);

    void initRedBitmap(Bitmap bitmap);

    Bitmap drawRedBitmap();

    /**
     *
     * @param oldCache previous cache bitmap
     * @param commitBitmap bitmap to display
     * @param stackExtraParams extra params for the command stack
     */
    void commitCutout(Bitmap oldCache, Bitmap commitBitmap,
                      Object stackExtraParams);

    /**
     * Returns whether the head moved back, so callers can tell a real undo from a refused one.
     */
    UndoStatus undo();

    UndoStatus undoAutoCut();

    void recycleBitmaps();

    void setCachedRedBitmap(Bitmap bitmap);

    enum Action {
        CUT,
        DRAW,
        COLOR_KILL,
        PZ_DRAW
    }

    void commitColorKill(Bitmap bitmap);

    void savePath(Path path, Paint drawPaint, Paint maskPaint, int paddingY, int paddingX);

    void saveCommand(Command command);


}
