/*
 * A zoomable Android view for marking up a photo by finger. Each touch is mapped through the
 * inverse of myDrawMatrix into layout space, where the photo's top-left sits at (myPaddingX,
 * myPaddingY). Depending on myState and the brush, the touch then draws a pen or eraser stroke
 * into a photo-sized red mask, drives the sky color eraser, moves a horizon row, or picks a pixel
 * for color killing. Strokes are stored in undoHolder, or in myColorKillerHolder while a
 * color-kill area session runs. buildEditorCache merges photo, mask and fade overlay into one
 * photo-sized cache, and onDraw paints it through the matrix into a screen buffer that is copied
 * to the canvas. setScreenWidth, setScreenHeight and setContext must be called before setPhoto,
 * which reads all three.
 */
package yo.skyeraser.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.IntDef;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import rs.lib.locale.RsLocale;

import yo.skyeraser.core.model.ColorKillerHolder;
import yo.skyeraser.core.model.UndoHolder;
import yo.skyeraser.core.model.UndoHolderImplNew;
import yo.skyeraser.cv.ImageProcessing;
import yo.skyeraser.cv.SkyColorEraser;
import yo.skyeraser.drawable.ColorMarkerPathDrawable;
import yo.skyeraser.drawable.MagnifyGlassDrawable;
import yo.skyeraser.ui.callback.ColorKillerCallback;
import yo.skyeraser.utils.Logger;

/**
 * Implements Handler.Callback so that one handleMessage serves both myWorkerHandler and
 * myUIHandler. Each message runs on the thread whose looper belongs to the handler it was sent
 * through.
 */
public class DrawingView extends View implements Handler.Callback {
    /**
     * Selects the kill call made for MSG_KILL_COLORS: contiguous passes the picked Point to
     * onColorKillClosedArea, non-contiguous passes its x and y to onColorKill; the field defaults
     * to non-contiguous.
     */
    public final static int MODE_CONTIGUOS = 1;
    public final static int MODE_NON_CONTIGUOS = 2;
    /**
     * Alpha of myRedCanvasPathPaint, 180 of 255, so the photo stays partly visible under the red
     * marks; the same value is handed to ColorKillerHint.
     */
    public final static int RED_CANVAS_ALPHA = 180; // 70%
    /**
     * Replaced by a fresh UndoHolderImplNew on every setPhoto and set to null by recycle, so it
     * can only be used while a photo is loaded.
     */
    public UndoHolder undoHolder;
    private static final float COLOR_PICKER_STROKE_WIDTH = 5f;
    /**
     * Brush colors are ARGB: the pen is opaque, sky and land use alpha 0x80 (128), and the problem
     * zone uses 0x40 (64).
     */
    private static final int PEN_BRUSH_COLOR = 0xFFDC0000;
    private static final int SKY_BRUSH_COLOR = 0x800000FF;
    private static final int LAND_BRUSH_COLOR = 0x8000FF00;
    private static final int PROBLEM_ZONE_BRUSH_COLOR = 0x40FFFF00;
    private static final int SMART_ERASER_BRUSH_COLOR = 0xffff0000;
    /**
     * Fully transparent; myDrawPaint uses the SRC transfer mode, so a stroke in this color writes
     * zero alpha and clears the red mask instead of leaving no trace.
     */
    private static final int ERASER_BRUSH_COLOR = 0x00000000;
    /**
     * Color-kill pipeline steps. GET_COLORS_TO_KILL and PRE_COLOR_KILL run on the UI handler,
     * KILL_COLORS on the worker, POST_COLOR_KILL back on the UI handler; RESTART_COLOR_KILL starts
     * on the worker and rejoins at PRE_COLOR_KILL.
     */
    private static final int MSG_GET_COLORS_TO_KILL = 1;
    private static final int MSG_PRE_COLOR_KILL = 2;
    private static final int MSG_KILL_COLORS = 3;
    private static final int MSG_POST_COLOR_KILL = 4;
    private static final int MSG_RESTART_COLOR_KILL = 5;
    /**
     * Bounds on the cumulative zoom; onScale drops any step whose product would fall outside 0.3
     * to 100.
     */
    private static final float MAX_SCALE_FACTOR = 100f;
    private static final float MIN_SCALE_FACTOR = 0.3f;
    private static final double SIGMA = 0;
    private static final int KERNEL_SIZE = 3;
    private static final int FADE_COLOR = 0xE0000000;
    /**
     * Mask color given to myMaskPaint for every brush except COLOR_KILLER, and also passed to
     * grayOut and ColorKillerHint.
     */
    private static final int RED = 0xFFDC0000;
    /**
     * Stroke widths are in dp; getStrokeWidth turns them into layout units for the current zoom.
     */
    private static final float SKY_ERASER_STROKE_WIDTH = 65;
    private static final float PEN_STROKE_WIDTH = 50; // 50
    private static final float PZ_STROKE_WIDTH = 70;
    private static final int UNDO_HOLDER_CAPACITY = 20;
    private static final String LOG_TAG = "CUT_PIXEL";
    /**
     * Multiplier color for the LightingColorFilter applied to the preview photo in onDraw.
     */
    private int myAmbientLight;
    /**
     * Screen width and height in current device.
     */
    private int myScreenWidth;
    private int myScreenHeight;
    private int myActionBarHeight;
    /**
     * Subtracted from the screen height to form the area the magnifier may occupy.
     */
    private int myBottomBarHeight;
    /**
     * Separate from View.getContext(); stays null until setContext, yet onTouchEvent,
     * getStrokeWidth and the undo warning dialog all read it.
     */
    private Context context;
    /**
     * Set only near the end of setPhoto; until then onTouchEvent and onDraw return at once.
     */
    private boolean hasPhoto;
    private boolean isInit;
    /**
     * Cumulative zoom: seeded from ImageProcessing.getScaleFactor in setPhoto, multiplied in
     * onScale, and used to keep stroke and border widths constant on screen.
     */
    private float myScaleFactor = 1.0f;
    /**
     * Bitmap for viewport drawings.
     */
    private Bitmap myScreenBufferBitmap;
    /**
     * Anti-aliased paint used for the final copy of the screen buffer onto the view canvas.
     */
    private Paint myScreenBufferBitmapPaint;
    private Canvas myScreenBufferCanvas;
    /*
     * Working with photo info
     */
    private Bitmap myPhoto;
    private int myPhotoWidth;
    private int myPhotoHeight;
    /**
     * Photo bounds in photo pixel coordinates (origin 0,0); a color-kill pick outside it is
     * ignored.
     */
    private Rect myPhotoRect;
    /**
     * Offsets that center the photo in layout space, e.g. screen 1080 wide and photo 2160 wide
     * give (1080 - 2160) / 2 = -540, so they can be negative.
     */
    private int myPaddingX;
    private int myPaddingY;
    /**
     * Brush type concerns drawings that
     * are marks of finger on photo.
     */
    private BrushType myBrushType;
    /**
     * Main drawable when user is
     * drawing any stroke.
     */
    private Path myDrawPath;
    /**
     * Uses SRC so each stroke replaces mask pixels rather than blending with them, which is what
     * lets transparent brushes erase.
     */
    private Paint myDrawPaint;
    /**
     * Stroke paint with the same joins and caps as myDrawPaint; it always gets RED and is handed
     * to both holders' savePath with the stroke.
     */
    private Paint myMaskPaint;
    /**
     * Draws the red mask over the photo, at RED_CANVAS_ALPHA normally or with the CLEAR mode in
     * preview.
     */
    private Paint myRedCanvasPathPaint;
    private Paint myPzCanvasPathPaint;
    private Paint myHorizonPaint;
    /**
     * Dithered photo paint; in preview onDraw gives it a lighting filter and switchPreviewMode
     * turns on anti-aliasing.
     */
    private Paint myCanvasPhotoPaint;
    /*
     * Move Point With Dragging
     */
    private GestureDetector myMoveGestureDetector;
    /**
     * Layout point kept at the view center by onMeasure; created on the first measure after a
     * photo is present.
     */
    private Point myFocusPoint;
    /**
     * Photo-sized composite of photo, red mask and fade overlay; setPhoto sets it to null so the
     * next buildEditorCache recreates it at the new size.
     */
    private Bitmap myEditorCache;
    private Canvas myEditorCacheCanvas;
    /**
     * Last x seen by changeTimeHandler in preview mode; reset to 0 when the finger lifts.
     */
    private int myPrevMoveX = 0;
    /**
     * True between a DOWN that started an eraser path and the matching UP or a cancel, so MOVE
     * events without a DOWN are ignored.
     */
    private boolean mySkyColorEraserWorking = false;
    private SkyColorEraser mySkyColorEraser;
    /**
     * Reused per drag step; reset before each use so only that step's translation is concatenated.
     */
    private Matrix myDragMatrix = new Matrix();
    /**
     * Overlay from ImageProcessing.grayOut, drawn over the cache only in COLOR_KILL_AREA.
     */
    private Bitmap myFadeBmp;
    /**
     * Reused clip rectangle for the in-progress stroke in buildEditorCache.
     */
    private RectF myPathClipRect = new RectF();
    private boolean myShowColorKillerHint = false;
    /**
     * Photo-sized mask that strokes are drawn into; onDraw also erases and refills it with the
     * color-killer layers while that holder is visible.
     */
    private Bitmap myRedDrawBuffer = null;
    private Canvas myRedDrawBufferCanvas = null;
    /**
     * Blurred preview built lazily on the first preview frame and dropped when preview is left, so
     * it is rebuilt with the current mask next time.
     */
    private Bitmap myCachedPreviewPhoto = null;
    private boolean myIsPreviewModeOn = false;
    /**
     * Set on DOWN in COLOR_KILL_PIXEL and cleared by UP or cancelDrawing, so a pinch or drag
     * between DOWN and UP never starts a kill.
     */
    private boolean myColorKillPixelStarted;
    /**
     * Gesture phase: SCALE from onScaleBegin, DRAG from the first two-finger move, PRE_END after a
     * scale or pointer lift, END when the last finger is up; drawing runs only in END.
     */
    private MotionType myMotionType = MotionType.END;
    /**
     * Maps layout space to screen; every change is followed by recomputing myInvertedDrawMatrix,
     * which onTouchEvent uses to map touches back.
     */
    private Matrix myDrawMatrix = new Matrix();
    private Matrix myInvertedDrawMatrix = new Matrix();
    private boolean myIsInHorizonMode = false;
    /**
     * Horizon row in photo pixels, clamped to 0..photo height - 1 when set by touch.
     */
    private int myHorizonLevel;
    private HorizonChangeCallback myHorizonChangeCallback;
    private View.OnClickListener myCutoutCallback;
    /**
     * Screen center in screen pixels; adjustPhoto swaps its coordinates on every call.
     */
    private float[] myScreenCenter;
    private float[] myGlobalFocusPoint = null;
    private State myState = State.SIMPLE_EDIT;
    /**
     * Only written when the SMART_ERASER brush is chosen, which stores the state it leaves.
     */
    private State myPreviousState = myState;
    /**
     * DST_OVER paints the kill mask beneath what the red buffer already holds, so existing marks
     * stay on top.
     */
    private Paint myColorKillerMaskPaint = new Paint();
    @ColorKillerMode private int myColorKillerMode = MODE_NON_CONTIGUOS;
    /**
     * Photo-sized buffer that the color marker drawable is rendered into before it is composited
     * at the padding offset.
     */
    private Bitmap myMarkerDrawBuffer;
    private Canvas myMarkerDrawBufferCanvas;
    private Paint myMarkerDrawPaint;
    /**
     * Runs on the HandlerThread started in the constructor; the UI handler runs on the thread that
     * built the view.
     */
    private Handler myWorkerHandler;
    private Handler myUIHandler;
    private ColorKillerCallback myColorKillerCallback;
    private boolean myIsInPzMode;
    /**
     * Created on the UI thread for each pick and read by the worker during MSG_KILL_COLORS; its
     * in-progress flag blocks overlapping restarts.
     */
    private ColorKillerContext myColorKillerContext;
    private ColorMarkerPathDrawable myMarkerColorMarkerPathDrawable;
    private Callback myOnColorKillUiCallback;
    private OnEditEventListener myEditEventListener;
    private MagnifyGlassDrawable myMagnifyGlassDrawable;
    private boolean myDrawingCancelled;
    /**
     * True from onColorKillPixelSelected or turnIntoColorKillerMode until disableColorKillerMode.
     */
    private boolean myIsColorKillerMode;
    private ColorsView myColorsView;
    private ColorKillerHolder myColorKillerHolder = new ColorKillerHolder();
    private ColorKillerHint myColorKillerHint;
    /**
     * Also holds the last focus point that handleDragGesture reads and updates, so scale and drag
     * steps share one reference point.
     */
    private final ScaleListener myScaleListener;
    private ScaleGestureDetector myScaleDetector;

    public DrawingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * The two-argument constructor delegates here with defStyle 0.
     */
    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Field initializers such as myState and myColorKillerMaskPaint have already run, so
        // setupPaints can call setBrushType and configure that paint.
        setupPaints();

        myScaleListener = new ScaleListener();

        //indicate scale gesture processing
        myScaleDetector = new ScaleGestureDetector(context, myScaleListener);
        // Starts the worker thread at construction; recycle quits its looper.
        HandlerThread thread = new HandlerThread("DrawingView worker handler thread");
        thread.start();
        myWorkerHandler = new Handler(thread.getLooper(), this);
        // Created without a looper argument, so it binds to the looper of the constructing thread.
        myUIHandler = new Handler(this);
    }

    private void setupPaints() {
        myDrawPath = new Path();
        myDrawPaint = new Paint();
        myDrawPaint.setStyle(Paint.Style.STROKE);
        myDrawPaint.setStrokeJoin(Paint.Join.ROUND);
        myDrawPaint.setStrokeCap(Paint.Cap.ROUND);
        // SRC makes a stroke overwrite the mask pixels under it; a transparent brush color thus
        // erases.
        myDrawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        myMaskPaint = new Paint();
        myMaskPaint.setStyle(Paint.Style.STROKE);
        myMaskPaint.setStrokeJoin(Paint.Join.ROUND);
        myMaskPaint.setStrokeCap(Paint.Cap.ROUND);
        // Gives both paints their first colors through the normal brush path; the state stays
        // SIMPLE_EDIT.
        setBrushType(BrushType.PEN);

        myCanvasPhotoPaint = new Paint(Paint.DITHER_FLAG);

        myRedCanvasPathPaint = new Paint();
        myRedCanvasPathPaint.setAlpha(RED_CANVAS_ALPHA);

        myPzCanvasPathPaint = new Paint();

        myHorizonPaint = new Paint();
        myHorizonPaint.setStrokeWidth(1.0f);
        myHorizonPaint.setStyle(Paint.Style.FILL);
        // Transparent fill, so this paint leaves nothing visible wherever it is drawn.
        myHorizonPaint.setColor(Color.TRANSPARENT);

        // DST_OVER composites the kill mask beneath existing red-buffer content in onDraw.
        myColorKillerMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
    }

    public void setActionBarHeight(int height) {
        this.myActionBarHeight = height;
    }
    public void setBottomBarHeight(int height) {
        this.myBottomBarHeight = height;
    }

    public boolean isInPreviewMode() {
        return myIsPreviewModeOn;
    }

    /**
     * Toggles preview: the red paint switches to CLEAR so it clears pixels instead of tinting
     * them, and the photo paint's anti-aliasing follows the mode.
     */
    public void switchPreviewMode() {
        myIsPreviewModeOn = !myIsPreviewModeOn;

        PorterDuffXfermode mode = myIsPreviewModeOn
                ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                : null;
        myRedCanvasPathPaint.setXfermode(mode);
        invalidate();

        myCanvasPhotoPaint.setAntiAlias(myIsPreviewModeOn);
    }

    public void undo() {
        // Undo is ignored while a stroke is still being drawn, since the stroke is only stored on
        // ACTION_UP.
        if (!myDrawPath.isEmpty()) {
            return;
        }
        Logger.v(LOG_TAG, "Undo working...");

        // In both color-kill states the color-killer history is undone instead of the main undo
        // history.
        switch (myState) {
            case COLOR_KILL_PIXEL:
            case COLOR_KILL_AREA:
                undoColorKill();
                break;
            default:
                if (undoHolder != null) {
                    // NOTHING leaves the view as it is, WARNING_UNDO_AUTO asks the user to confirm
                    // first, and any other status rebuilds the cache at once.
                    UndoStatus status = undoHolder.undo();
                    if (status == UndoStatus.NOTHING) {
                        // Do nothing
                    }
                    else if (status == UndoStatus.WARNING_UNDO_AUTO) {
                        // Show dialog box.
                        new AlertDialog.Builder(context)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Warning")
                                .setMessage("Are you sure you want to undo auto cut?")
                                .setPositiveButton("Undo", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Runs only on confirmation; undoAutoCut changes the mask,
                                        // so the cache is rebuilt and redrawn here.
                                        undoHolder.undoAutoCut();
                                        buildEditorCache();
                                        invalidate();
                                    }
                                })
                                .setNegativeButton("Cancel", null)
                                .show();
                    }
                    else {
                        buildEditorCache();
                    }
            }
                break;
        }
        invalidate();
    }

    private void undoColorKill() {
        // A null result means there was nothing to undo; the toast text is looked up through
        // RsLocale.
        Object undo = myColorKillerHolder.undo();
        if (undo == null) {
            Toast.makeText(
                    getContext(),
                    RsLocale.get("Список изменений пуст!"),
                    Toast.LENGTH_SHORT).show();
        }
        else {
            // When the last command is gone in color-killer mode, the UI callback is told that
            // area selection ended.
            if (myColorKillerHolder.getLastCommand() == null) {
                if (myIsColorKillerMode) {
                    myOnColorKillUiCallback.onSelectAreaModeDisabled();
                }
            }
            buildEditorCache();
        }
    }

    public void disableColorKillerMode() {
        // Drops all color-killer history, hides the colors view and returns to SIMPLE_EDIT with
        // the pen before rebuilding the cache.
        myColorKillerHolder.recycle();
        myIsColorKillerMode = false;
        if(myColorsView != null) {
            myColorsView.setVisibility(View.INVISIBLE);
        }
        if (myState == State.COLOR_KILL_AREA) {
            myState = State.SIMPLE_EDIT;
        } else {
            myState = State.SIMPLE_EDIT;
        }
        setBrushType(BrushType.PEN);
        buildEditorCache();
    }

    private MagnifyGlassDrawable getMagnifyGlassDrawable() {
        // Returns a glass with a center cross for COLOR_ERASER and COLOR_KILL_PIXEL and null
        // otherwise, matching isMagnifyGlassNeeded so callers that check it first never get null.
        MagnifyGlassDrawable d = null;
        switch (myState) {
            case COLOR_ERASER:
            case COLOR_KILL_PIXEL:
                d = new MagnifyGlassDrawable();
                d.setCenterCrossEnabled(true);
                break;
        }
        return d;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before a photo exists lets the touch pass to other views.
        if (!hasPhoto) {
            return false;
        }

        float eventX = event.getX();
        float eventY = event.getY();
        // Maps the screen point into layout space; subtracting the padding later gives photo pixel
        // coordinates.
        float[] mappedPoints = new float[] { eventX, eventY };
        myInvertedDrawMatrix.mapPoints(mappedPoints);
        float mappedPointsX = mappedPoints[0];
        float mappedPointsY = mappedPoints[1];

        // Scale's gesture handler.
        myScaleDetector.onTouchEvent(event);

        // Navigation's gesture handler.
        if (myMotionType == MotionType.END || myMotionType == MotionType.DRAG) {
            // The scale detector sees every event; a two-finger event handled here as a drag
            // abandons any stroke, marker, eraser path or pending pick.
            if (handleDragGesture(event)) {
                myShowColorKillerHint = false;
                cancelDrawing();
                return true;
            }
        }

        // After a pinch or two-finger drag, events are consumed until the last finger lifts, so
        // the remaining finger never starts a stroke.
        if (myMotionType == MotionType.PRE_END && event.getAction() == MotionEvent.ACTION_UP) {
            myMotionType = MotionType.END;
        }
        if (myMotionType != MotionType.END) {
            cancelDrawing();
            return true;
        }

        // In preview mode touches only go to changeTimeHandler and nothing is drawn.
        if (myIsPreviewModeOn) {
            changeTimeHandler(event);
            return true;
         }

        // Used to keep the magnifier border at about 1 dp on screen.
        float density = context.getResources().getDisplayMetrics().density;

        // Photo pixel coordinates; these can be outside the photo, which each state's handler
        // checks or passes on.
        int x = (int) (mappedPointsX - myPaddingX);
        int y = (int) (mappedPointsY - myPaddingY);

        // Visible area excludes the bottom bar.
        Rect emptyRect = new Rect(0,0,myScreenWidth ,myScreenHeight - myBottomBarHeight);

        // Magnifier lifecycle: created on DOWN only in the two picker states, moved with the
        // finger, and recycled on UP.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isMagnifyGlassNeeded()) {
                    myMagnifyGlassDrawable = getMagnifyGlassDrawable();
                    myMagnifyGlassDrawable.setVisibleArea(emptyRect);
                    // The glass is drawn inside the zoomed canvas, so the width is divided by the
                    // zoom; density 3 at zoom 1.5 gives (int) 2.0 = 2.
                    myMagnifyGlassDrawable.setGlassBorderWidth((int) (1 * density / myScaleFactor) );
                    myMagnifyGlassDrawable.move(eventX, eventY);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (myMagnifyGlassDrawable != null) {
                    myMagnifyGlassDrawable.move(eventX, eventY);
                }
                break;
            case MotionEvent.ACTION_UP:
                removeMagnifyingGlass();
                break;
        }

        // Picker states take over the event entirely; horizon mode comes next, and every other
        // case draws a stroke.
        if (myState == State.COLOR_KILL_PIXEL) {
            handleTouchInColorPixelState(event, eventX, eventY, mappedPointsX, mappedPointsY, x, y);
            return true;
        }
        else if (myState == State.COLOR_ERASER) {
            handleTouchInColorEraserState(event, x, y);
            return true;
        }
        else if (myIsInHorizonMode) {
            // Clamps to a valid photo row: with photo height 1000 and padding 100, a mapped y of
            // 1250 gives 999 and a mapped y of 50 gives 0.
            int startY = (int)mappedPointsY - myPaddingY;
            if (startY < 0) {
                startY = 0;
            } else if (startY >= myPhotoHeight) {
                startY = myPhotoHeight - 1;
            }
            myHorizonLevel = startY;
            // myHorizonChangeCallback is called without a null check, so it must be set before
            // horizon mode is used.
            myHorizonChangeCallback.onChange(myHorizonLevel);
            buildEditorCache();
            invalidate();
            return true;
        } else {
            if(myColorsView != null) {
                myColorsView.setVisibility(View.INVISIBLE);
            }

            // The listener is notified on every drawing event, not only when a stroke starts.
            if (myEditEventListener != null) {
                myEditEventListener.onDrawingEdit();
            }

            // Read once per event so a zoom change between strokes affects only the next DOWN,
            // where the width is applied to both paints.
            float strokeWidth = getPenStrokeWidth();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    myDrawPath.moveTo(mappedPointsX, mappedPointsY);
                    // The tiny segment makes a plain tap non-empty, so it is drawn and saved as a
                    // round dot.
                    myDrawPath.rLineTo(0.1f, 0.1f);
                    myDrawPaint.setStrokeWidth(strokeWidth);
                    myMaskPaint.setStrokeWidth(strokeWidth);
                    break;
                case MotionEvent.ACTION_MOVE:
                    myDrawPath.lineTo(mappedPointsX, mappedPointsY);
                    break;
                case MotionEvent.ACTION_UP:
                    if (!myDrawPath.isEmpty()) {
                        // Area strokes go to the color-killer holder, and only while a session is
                        // open; all other strokes go to the main undo history.
                        if (myState != State.COLOR_KILL_AREA) {
                            undoHolder.savePath(myDrawPath, myDrawPaint, myMaskPaint, myPaddingY, myPaddingX);
                        } else {
                            if (myColorKillerHolder.isSessionStarted()) {
                                myColorKillerHolder.savePath(myDrawPath, myDrawPaint, myMaskPaint, myPaddingY, myPaddingX);
                            }
                        }
                        // Only SIMPLE_EDIT rebuilds the cache from strokes; the color-kill overlay
                        // is composed in onDraw.
                        if (myState == State.SIMPLE_EDIT) {
                            buildEditorCache();
                        }
                        myDrawPath.reset();
                    }
                    break;
                default:
                    // Other actions, such as a second pointer going down, are reported as
                    // unhandled.
                    return false;
            }
            // DOWN and MOVE rebuild the cache so the stroke in progress shows; UP already rebuilt
            // before the path was reset.
            if (myState == State.SIMPLE_EDIT &&  !(event.getAction() == MotionEvent.ACTION_UP)) {
                buildEditorCache();
            }
            invalidate();
            return true;
        }
    }

    private float getStrokeWidth(float width) {
        float dipsConv = context.getResources().getDisplayMetrics().density;
        // Divides by the zoom so the width stays constant on screen: 50 dp at density 3 and zoom
        // 0.5 gives 300 layout units, which show as 150 px; the result is never below 1.
        return Math.max(1, width * dipsConv / myScaleFactor);
    }

    private float getSkyEraserStrokeWidth() {
        return getStrokeWidth(SKY_ERASER_STROKE_WIDTH);
    }

    private float getPenStrokeWidth() {
        return getStrokeWidth(myIsInPzMode ? PZ_STROKE_WIDTH : PEN_STROKE_WIDTH);
    }

    /**
     * Starts a kill only for a DOWN and UP pair with no gesture between them, and only when the
     * lift point lies inside the photo.
     */
    private void handleTouchInColorPixelState(MotionEvent event, float eventX, float eventY, float mappedPointsX, float mappedPointsY, int x, int y) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            myShowColorKillerHint = true;
            myColorKillPixelStarted = true;
        } else if (action == MotionEvent.ACTION_UP) {
            if (myColorKillPixelStarted) {
                if (myPhotoRect.contains(x, y)) {
                    onStartColorKill(x, y);
                }
            }
            myColorKillPixelStarted = false;
        }
        invalidate();
    }


    private void startColorSelectMarker(float eventX, float eventY) {

        myMarkerColorMarkerPathDrawable = new ColorMarkerPathDrawable();
        myMarkerColorMarkerPathDrawable.setPathCalculationStep(
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 3,
                        getContext().getResources().getDisplayMetrics()));
        myMarkerColorMarkerPathDrawable.setMinimumPointDistance(
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                        getContext().getResources().getDisplayMetrics()));

        myMarkerColorMarkerPathDrawable.setOffsets(myPaddingX, myPaddingY);
        myMarkerColorMarkerPathDrawable.setPointFilterRect(new Rect(myPaddingX, myPaddingY,
                myPaddingX + myPhotoWidth, myPaddingY + myPhotoHeight));

        myMarkerColorMarkerPathDrawable.addPoint(eventX, eventY);
        myMarkerDrawBuffer.eraseColor(Color.TRANSPARENT);
    }

    private void handleTouchInColorEraserState(MotionEvent event, int x, int y) {
        // Uses the masked action, so events tagged with a pointer index still match DOWN, UP and
        // MOVE.
        int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_DOWN) { // Picking.
            Logger.v(LOG_TAG, "handleTouchInColorEraserState: picking");
            if (mySkyColorEraser != null) {
                mySkyColorEraserWorking = true;
                // The eraser width is refreshed from the current zoom on each DOWN, so it follows
                // zoom changes between paths.
                mySkyColorEraser.setStrokeWidth(getSkyEraserStrokeWidth());
                mySkyColorEraser.startPath();
                // Erasing works in photo pixel coordinates against the current photo bitmap.
                mySkyColorEraser.eraseColor(myPhoto, x, y);
            }
            buildEditorCache();
        } else if (action == MotionEvent.ACTION_UP) {
            // Ends the eraser path and clears the flag so later MOVE events without a new DOWN are
            // ignored.
            mySkyColorEraser.stopPath();
            mySkyColorEraserWorking = false;
        } else if (action == MotionEvent.ACTION_MOVE) { // Eraser' path.
            // Ignore cases, when finger is moved and there is not previous DOWN-action.
            if(mySkyColorEraser != null) {
                if (mySkyColorEraserWorking) {
                    mySkyColorEraser.eraseColor(myPhoto, x, y);
                }
            }
            buildEditorCache();
        }
        invalidate();
    }

    /**
     * Releases the bitmaps, the hint, the eraser and the undo history and quits the worker looper;
     * a new setPhoto is needed before the view can draw again.
     */
    public void recycle() {
        if (myColorKillerHint != null) {
            myColorKillerHint.recycle();
            myColorKillerHint = null;
        }

        if (mySkyColorEraser != null) {
            mySkyColorEraser.recycle();
            mySkyColorEraser = null;
        }
        if (myWorkerHandler != null) {
            myWorkerHandler.getLooper().quit();
            myWorkerHandler = null;
        }
        if (undoHolder != null) {
            undoHolder.recycleBitmaps();
            undoHolder = null;
        }
        if (myFadeBmp != null) {
            myFadeBmp.recycle();
            myFadeBmp = null;
        }

        if (myScreenBufferBitmap != null) {
            myScreenBufferBitmap.recycle();
            myScreenBufferBitmap = null;
        }

        if (myMarkerDrawBuffer != null) {
            myMarkerDrawBuffer.recycle();
            myMarkerDrawBuffer = null;
        }
        if (myMarkerDrawBuffer != null) {
            myMarkerDrawBuffer.recycle();
            myMarkerDrawBuffer = null;
        }
        if (myCachedPreviewPhoto != null) {
            myCachedPreviewPhoto.recycle();
            myCachedPreviewPhoto = null;
        }
        if (myEditorCache != null) {
            myEditorCache.recycle();
            myEditorCache = null;
        }
        if (myRedDrawBuffer != null) {
            myRedDrawBuffer.recycle();
            myRedDrawBuffer = null;
        }
    }

    public int getColorKillerMode() {
        return myColorKillerMode;
    }

    /**
     * Values other than the two ColorKillerMode constants make MSG_KILL_COLORS skip the kill call
     * while still posting the finish message.
     */
    public void setColorKillerMode(int colorKillerMode) {
        myColorKillerMode = colorKillerMode;
    }

    /**
     * Dispatches each pipeline step and posts the next one; messages run on the thread of the
     * handler they were sent through.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Logger.v(LOG_TAG, "handleMessage: %s", msg);
        switch (msg.what) {
            case MSG_GET_COLORS_TO_KILL:
                // Reads the pixel color stored by onStartColorKill and wraps it in a new context
                // for this run.
                int colorToKill = myColorKillerHolder.getColorToKill();
                myColorKillerContext = new ColorKillerContext();
                myColorKillerContext.setColorToKill(colorToKill);
                myUIHandler.obtainMessage(MSG_PRE_COLOR_KILL).sendToTarget();
                break;
            case MSG_PRE_COLOR_KILL:
                // Hands the red buffer and the undo holder's red bitmap to the callback on the UI
                // thread before the worker starts the kill.
                myColorKillerCallback.onPreColorKill(myRedDrawBuffer, undoHolder.drawRedBitmap());
                myWorkerHandler.obtainMessage(MSG_KILL_COLORS).sendToTarget();
                break;
            case MSG_KILL_COLORS:
                // Runs on the worker thread, so the callback's kill methods must not touch UI
                // objects directly.
                myColorKillerCallback.updateThreshold(myColorKillerContext.getColorToKill());
                switch (myColorKillerMode) {
                    case MODE_CONTIGUOS:
                        myColorKillerCallback.onColorKillClosedArea(myColorKillerHolder.getColorPoint());
                        break;
                    case MODE_NON_CONTIGUOS:
                        myColorKillerCallback.onColorKill(myColorKillerHolder.getColorPoint().x,
                                myColorKillerHolder.getColorPoint().y);
                        break;
                }
                // The finish step goes back to the UI handler so onColorKillFinished can update UI
                // callbacks.
                myUIHandler.obtainMessage(MSG_POST_COLOR_KILL).sendToTarget();
                break;
            case MSG_POST_COLOR_KILL:
                onColorKillFinished();
                break;
            case MSG_RESTART_COLOR_KILL:
                // Jumps back into the pipeline at the pre-kill step, reusing the color stored in
                // the current context.
                myUIHandler.obtainMessage(MSG_PRE_COLOR_KILL, myColorKillerContext.getColorsToKill()).sendToTarget();
                break;
        }
        return true;
    }

    private void removeMarkerPathDrawable() {
        myMarkerColorMarkerPathDrawable.reset();
        myMarkerColorMarkerPathDrawable = null;
    }

    /**
     * Completion is reported, and the in-progress flag cleared, only when the view is still in
     * COLOR_KILL_PIXEL.
     */
    private void onColorKillFinished() {
        if (myState == State.COLOR_KILL_PIXEL) {
            myColorKillerCallback.onPostColorKill();
            myColorKillerContext.setInProgress(false);
            if (myOnColorKillUiCallback != null) {
                myOnColorKillUiCallback.onColorKillFinished();
            }
        }
    }

    public void restartColorKill() {
        Logger.v(LOG_TAG, "restartColorKill:");
        // No context means no pick was made yet, so there is nothing to restart.
        if (myColorKillerContext != null) {
            if (myColorKillerHolder.isSessionEmpty()) {
                Logger.v(LOG_TAG, "restartColorKill: session is empty");
                return;
            }
            // The in-progress flag prevents a second run while one is still on the message queues.
            if (myColorKillerContext.isInProgress()) {
                Logger.v(LOG_TAG, "restartColorKill: is in progress");
                return;
            }

            myColorKillerContext.setInProgress(true);
            if (myOnColorKillUiCallback != null) {
                myOnColorKillUiCallback.onColorKillStarted();
            }
            if (myColorKillerHolder != null) {
                // Removes the previous mask command from the history before the kill runs again.
                myColorKillerHolder.undoMaskCommand();
            }
            if (myIsColorKillerMode) {
                // COLOR_KILLER moves the state to COLOR_KILL_PIXEL, which onColorKillFinished
                // requires to report completion.
                setBrushType(BrushType.COLOR_KILLER);
            }
            myWorkerHandler.obtainMessage(MSG_RESTART_COLOR_KILL).sendToTarget();
        }
    }

    private void onStartColorKill(int x, int y) {
        // x and y are photo pixel coordinates that have already passed the myPhotoRect check, so
        // getPixel stays in range.
        myColorKillerHolder.setColorToKill(myPhoto.getPixel(x, y));
        myColorKillerHolder.setColorPoint(new Point(x, y));

        if (myOnColorKillUiCallback != null) {
            myOnColorKillUiCallback.onColorKillStarted();
        }

        removeMagnifyingGlass();

        if (myShowColorKillerHint) {
            myShowColorKillerHint = false;
        }
        // Posted to the UI handler rather than called directly, so the pipeline starts after this
        // touch event returns.
        myUIHandler.obtainMessage(MSG_GET_COLORS_TO_KILL).sendToTarget();
    }

    private int[] getColorsToKill() {
        int left = myPaddingX;
        int top = myPaddingY;
        int right = myPaddingX + myPhotoWidth;
        int bottom = myPaddingY + myPhotoHeight;
        Rect r = new Rect(left, top, right, bottom);
        Deque<Point> pathHistory = myMarkerColorMarkerPathDrawable.getPathHistory();
        int historySize = pathHistory.size();
        List<Point> points = myMarkerColorMarkerPathDrawable.getPathPoints(r);
        Logger.v(LOG_TAG, "getColorsToKill: points to kill %d, history points %d",
                points.size(), historySize);
        List<PixelHolder> holders = new ArrayList<>();
        int[] pixels = new int[myPhoto.getWidth() * myPhoto.getHeight()];
        myPhoto.getPixels(pixels, 0, myPhoto.getWidth(), 0, 0, myPhoto.getWidth(), myPhoto.getHeight());
        int skipped = 0;
        for (int i = 0; i < points.size(); i++) {
            int offset = (myPhoto.getWidth() * points.get(i).y);
            int color = pixels[points.get(i).x + offset];
            PixelHolder h = new PixelHolder(color);
            if (holders.contains(h)) {
                skipped++;
            } else {
                holders.add(h);
            }
        }
        Logger.v(LOG_TAG, "getColorsToKill: filtered colors to kill %d, skipped %d",
                holders.size(), skipped);
        int[] colors = new int[holders.size()];
        for (int i = 0; i < holders.size(); i++) {
            colors[i] = holders.get(i).myColor;
        }
        return colors;
    }

    private PointsHolder getColorPointsToKill() {
        Deque<Point> pathHistory = myMarkerColorMarkerPathDrawable.getPathHistory();

        Logger.v(LOG_TAG, "getColorPointsToKill: path size=%d", pathHistory.size());

        List<Point> points = new ArrayList<>();
        Rect r = new Rect(myPaddingX, myPaddingY,
                myPaddingX + myPhotoWidth, myPaddingY + myPhotoHeight);

        for (Point p = pathHistory.pollFirst(); p != null; p = pathHistory.pollFirst()) {
            Logger.v(LOG_TAG, "getColorPointsToKill: processing point %s", p);
            if (!r.contains(p.x, p.y)) {
                Logger.v(LOG_TAG, "getColorPointsToKill: skipping cause out of rect");
                continue;
            }

            p = new Point(p.x - myPaddingX, p.y - myPaddingY);

            if (points.contains(p)) {
                Logger.v(LOG_TAG, "getColorPointsToKill: skipping cause already have such point");
                continue;
            }
            else {
                points.add(p);
            }
        }
        Logger.v(LOG_TAG, "getColorPointsToKill: points to kill %d", points.size());

        int[] x = new int[points.size()];
        int[] y = new int[points.size()];
        for (int i = 0; i < points.size(); i++) {
            x[i] = points.get(i).x;
            y[i] = points.get(i).y;
        }
        PointsHolder result = new PointsHolder();
        result.myXHolder = x;
        result.myYHolder = y;
        return result;
    }

    /**
     * Abandons any partial input: clears the stroke and rebuilds the cache if there was one, drops
     * the marker and magnifier, and clears the eraser and pick flags.
     */
    private void cancelDrawing() {
        if (!myDrawPath.isEmpty()) {
            myDrawPath.reset();
            buildEditorCache();
        }
        if (myMarkerColorMarkerPathDrawable != null) {
            myMarkerColorMarkerPathDrawable.reset();
        }
        myMarkerColorMarkerPathDrawable = null;
        removeMagnifyingGlass();
        mySkyColorEraserWorking = false;
        myColorKillPixelStarted = false;
    }

    private void removeMagnifyingGlass() {
        if (myMagnifyGlassDrawable != null) {
            myMagnifyGlassDrawable.recycle();
        }
        myMagnifyGlassDrawable = null;
    }

    private void changeTimeHandler(MotionEvent event) {
        /*
         * TimeSelector based on movements of finger
         * That is single_point_gesture
         */
        float dx;
        if (event.getAction() == MotionEvent.ACTION_DOWN ) {
            myPrevMoveX = (int)event.getX();
        }
        else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            dx = event.getX() - myPrevMoveX;
            float dipsConv = context.getResources().getDisplayMetrics().density;
            dx *= dipsConv;
            dx *= 0.01f;
            myPrevMoveX = (int)event.getX();
            invalidate();
        }
        else if(event.getAction() == MotionEvent.ACTION_UP)
            myPrevMoveX = 0;
    }

    private boolean isKillPossible(float x, float y) {
        int h = myRedDrawBuffer.getHeight();
        int w = myRedDrawBuffer.getWidth();
        if (x < 0 || x > w || y < 0 || y > h) {
            Logger.v(LOG_TAG, "DW reject. Reason - image dims");
            return false;
        }
        int rb = myRedDrawBuffer.getPixel((int)x, (int)y);
        if (rb == RED) {
            Logger.v(LOG_TAG, "DW reject. Reason - color");
            return false;
        }
        return true;
    }

    /**
     * Returns true only for events with exactly two pointers; a two-finger event first records the
     * focus and sets DRAG, and later moves translate the view.
     */
    private boolean handleDragGesture(MotionEvent event) {
        boolean result = true;

        if (event.getPointerCount() != 2) {
            result = false;
        }
        else {
            float x = event.getX();
            float y = event.getY();

            switch (event.getActionMasked()) {
                // Falls through to the default; a pointer lift only marks the end, and the next
                // switch then matches neither case.
                case MotionEvent.ACTION_POINTER_UP:
                    myMotionType = MotionType.PRE_END;
                default:
                    break;
            }

            switch (myMotionType) {
                case END:
                    myScaleListener.myLastFocusX = x;
                    myScaleListener.myLastFocusY = y;
                    myMotionType = MotionType.DRAG;
                    break;

                case DRAG:
                    myDragMatrix.reset();
                    // Translating by (-x, -y) and then by (dx + x, dy + y) nets a shift of (dx,
                    // dy): a finger at 130 after 100 moves the view 30 px right.
                    myDragMatrix.postTranslate(-x, -y);

                    float dx = x - myScaleListener.myLastFocusX;
                    float dy = y - myScaleListener.myLastFocusY;
                    myDragMatrix.postTranslate(dx + x, dy + y);

                    myScaleListener.myLastFocusX = x;
                    myScaleListener.myLastFocusY = y;

                    // Post-concatenation applies the shift in screen space on top of the current
                    // zoom.
                    myDrawMatrix.postConcat(myDragMatrix);
                    myDrawMatrix.invert(myInvertedDrawMatrix);
                    invalidate();
                    break;
            }
        }
        return result;
    }

    /**
     * Draws everything into myScreenBufferCanvas through myDrawMatrix and then copies that buffer
     * to the canvas; the magnifier samples the same buffer.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasPhoto) {
            return;
        }

        Canvas c = myScreenBufferCanvas;

        c.drawColor(Color.WHITE);
        c.save();

        // From here on, drawing uses layout coordinates, so photo-sized bitmaps are placed at the
        // padding offset.
        c.concat(myDrawMatrix);

        if (undoHolder != null) {
            Bitmap output = myPhoto;
            if (myIsPreviewModeOn) {
                if (myCachedPreviewPhoto == null) {
                    myCachedPreviewPhoto = drawPreviewBlurredPhoto(output);
                }
                // LightingColorFilter multiplies each RGB channel by the matching channel of the
                // ambient color and adds nothing; 0xFF808080 roughly halves brightness.
                LightingColorFilter f = new LightingColorFilter(myAmbientLight, 0);
                myCanvasPhotoPaint.setColorFilter(f);
                c.drawBitmap(myCachedPreviewPhoto, myPaddingX, myPaddingY, myCanvasPhotoPaint);
                c.restore();
                return;
            } else {
                // Dropping the cached preview on normal frames ensures the next preview reflects
                // the current mask.
                myCachedPreviewPhoto = null;
            }
            myCanvasPhotoPaint.setColorFilter(null);
            if (myEditorCache != null) {
                c.drawBitmap(myEditorCache, myPaddingX, myPaddingY, null);
            }
            // The marker is rendered into its own buffer, then composited at the padding offset.
            if (myMarkerColorMarkerPathDrawable != null) {
                myMarkerColorMarkerPathDrawable.draw(myMarkerDrawBufferCanvas);
                c.drawBitmap(myMarkerDrawBuffer, myPaddingX, myPaddingY, myMarkerDrawPaint);
            }
            // The color-killer layers overwrite the red buffer on each frame while the holder is
            // visible and holds data.
            if (myColorKillerHolder.isVisible() && !myColorKillerHolder.isEmpty()) {
                myRedDrawBuffer.eraseColor(Color.TRANSPARENT);
                if (myColorKillerHolder.isSessionEmpty()) {
                    myRedDrawBufferCanvas.drawBitmap(myColorKillerHolder.drawPath(), 0, 0, null);
                } else {
                    myRedDrawBufferCanvas.drawBitmap(myColorKillerHolder.drawSessionPath(), 0, 0, null);

                    // The stroke is kept in layout space, so it is shifted into photo space for
                    // drawing and shifted back so later touch points still line up.
                    myDrawPath.offset(-myPaddingX, -myPaddingY);
                    myColorKillerHolder.drawPathInProgress(myRedDrawBuffer, myDrawPath, myDrawPaint);
                    myDrawPath.offset(myPaddingX, myPaddingY);

                    myRedDrawBufferCanvas.drawBitmap(myColorKillerHolder.drawPreviousSessionsPath(), 0, 0, null);
                    myRedDrawBufferCanvas.drawBitmap(myColorKillerHolder.drawMask(), 0, 0, myColorKillerMaskPaint);
                }

                // The red buffer is drawn with the mask paint, at partial alpha or with CLEAR in
                // preview.
                c.drawBitmap(myRedDrawBuffer, myPaddingX, myPaddingY, myRedCanvasPathPaint);
            }
            if (myMagnifyGlassDrawable != null) {
                // The glass receives the screen buffer as its shader source and the inverse matrix
                // to locate the touch within it.
                myMagnifyGlassDrawable.setInvertedMatrix(myInvertedDrawMatrix);
                myMagnifyGlassDrawable.setShaderBitmap(myScreenBufferBitmap);
                myMagnifyGlassDrawable.draw(c);
            }
            if (myColorKillerHint != null && myShowColorKillerHint) {
            }
        }

        c.restore();
        canvas.drawBitmap(myScreenBufferBitmap, 0, 0, myScreenBufferBitmapPaint);
    }

    /**
     * Composes the photo, the red marks and, in COLOR_KILL_AREA, the fade overlay into a
     * photo-sized cache. The cache bitmap is created once per photo.
     */
    private void buildEditorCache() {
        // The cache is created once per photo; setPhoto sets it to null so a new photo size gets a
        // new bitmap.
        if (myEditorCache == null) {
            myEditorCache = Bitmap.createBitmap(myPhotoWidth, myPhotoHeight, Bitmap.Config.ARGB_8888);
            myEditorCacheCanvas = new Canvas(myEditorCache);
        }

        // Each rebuild starts from the untouched photo, so earlier composites never accumulate.
        myEditorCacheCanvas.drawBitmap(myPhoto, 0, 0, myCanvasPhotoPaint);

        drawRedPaths();

        if (myState == State.SIMPLE_EDIT) {
            // Draws the stroke in progress into the mask in photo space, clipped to its bounds
            // grown by the stroke width plus 1 on every side; bounds (100,100)-(200,150) with
            // width 20 give (79,79)-(221,171).
            myDrawPath.offset(-myPaddingX, -myPaddingY);
            myRedDrawBufferCanvas.save();
            myDrawPath.computeBounds(myPathClipRect, true);
            float inflateValue = myDrawPaint.getStrokeWidth() + 1;
            myPathClipRect.union(
                    myPathClipRect.left - inflateValue, myPathClipRect.top - inflateValue,
                    myPathClipRect.right + inflateValue, myPathClipRect.bottom + inflateValue);
            myRedDrawBufferCanvas.clipRect(myPathClipRect, Region.Op.REPLACE);
            myRedDrawBufferCanvas.drawPath(myDrawPath, myDrawPaint);
            myRedDrawBufferCanvas.restore();
            myDrawPath.offset(myPaddingX, myPaddingY);
        }
        // The mask is laid over the photo at RED_CANVAS_ALPHA, or with CLEAR in preview.
        myEditorCacheCanvas.drawBitmap(myRedDrawBuffer, 0, 0, myRedCanvasPathPaint);
        // The fade overlay darkens the photo only while areas are being chosen in COLOR_KILL_AREA.
        if (myState == State.COLOR_KILL_AREA) {
            if (myFadeBmp != null) {
                myEditorCacheCanvas.drawBitmap(myFadeBmp, 0, 0, myPzCanvasPathPaint);
            }
        }
    }

    /**
     * Produces the photo with marked pixels cut out and softened edges: it halves and restores the
     * size, e.g. 1000x800 to 500x400 and back, to blur, then lays the sharp copy on top.
     */
    private Bitmap drawPreviewBlurredPhoto(Bitmap bitmap) {
        Bitmap output = drawPreviewPhoto(bitmap);

        Bitmap overlay = output.copy(output.getConfig(), true);

        int width = output.getWidth();
        int height = output.getHeight();

        Bitmap scaledSmall =
                Bitmap.createScaledBitmap(
                        output,
                        width / 2,
                        height / 2,
                        true);
        output.recycle();

        // scale up
        output = Bitmap.createScaledBitmap(
                scaledSmall,
                width,
                height,
                true);
        scaledSmall.recycle();
        Canvas canvas = new Canvas();
        canvas.setBitmap(output);

        Paint paint = new Paint();
        // SRC_ATOP keeps the blurred image's alpha but takes color from the sharp copy where it is
        // opaque, so mostly the mask edge is softened.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        canvas.drawBitmap(overlay, 0, 0, paint);
        overlay.recycle();

        return output;
    }

    /**
     * Returns a new mutable copy of the given bitmap in which DST_OUT removes each pixel in
     * proportion to the red mask's alpha there; the source bitmap stays unchanged.
     */
    private Bitmap drawPreviewPhoto(Bitmap bitmap) {
        Bitmap output = bitmap.copy(bitmap.getConfig(), true);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(myRedDrawBuffer, 0, 0, paint);
        return output;
    }

    /**
     * Refreshes the mask from the undo holder only between strokes; during a stroke the buffer is
     * kept, so the path can be redrawn onto it.
     */
    private void drawRedPaths() {
        if (myDrawPath.isEmpty()) {
            myRedDrawBuffer.eraseColor(Color.TRANSPARENT);
            Bitmap redBitmap = undoHolder.drawRedBitmap();
            if (redBitmap != null) {
                myRedDrawBufferCanvas.drawBitmap(redBitmap, 0, 0, null);
            }
        }
    }

    /**
     * Acts only in COLOR_KILL_PIXEL: switches to COLOR_KILL_AREA, replaces any previous fade
     * overlay with a new gray-out of the given bitmap and rebuilds the cache.
     */
    private void initFadeBmp(Bitmap photoBmp) {
        if (myState == State.COLOR_KILL_PIXEL) {
            myState = State.COLOR_KILL_AREA;
            if (myFadeBmp != null) {
                myFadeBmp.recycle();
            }
            myFadeBmp = ImageProcessing.grayOut(photoBmp, RED, FADE_COLOR);

            buildEditorCache();
        }
    }

    /**
     * Start color pixel killer state.
     */
    public void startColorKillPixel() {
        // COLOR_KILLER moves the state to COLOR_KILL_PIXEL; ending the session keeps earlier area
        // strokes from joining the next pick.
        setBrushType(BrushType.COLOR_KILLER);
        myColorKillerHolder.endColorKillSession();
        buildEditorCache();
    }

    /**
     * Start color pen killer state.
     */
    public void startColorKillArea() {

        // Only the pixel state changes to area; other states are kept and only the brush becomes
        // the pen.
        if (myState == State.COLOR_KILL_PIXEL) {
            myState = State.COLOR_KILL_AREA;
        }
        setBrushType(BrushType.PEN);
        buildEditorCache();
    }

    /**
     * Start color eraser killer state.
     */
    public void startColorKillAreaEraser() {
        // Enters the area state from any state and selects the transparent eraser brush.
        myState = State.COLOR_KILL_AREA;
        setBrushType(BrushType.ERASER);
        buildEditorCache();
    }
    
    /**
     * Setup brush.
     * State setting depends on brush type.
     */
    public void setBrushType(BrushType brushType) {
        invalidate();
        // Leaving the smart eraser returns to SIMPLE_EDIT only for PEN or ERASER; any other brush
        // keeps COLOR_ERASER.
        if (myState == State.COLOR_ERASER) {
            switch (brushType) {
                case PEN:
                case ERASER:
                    myState = State.SIMPLE_EDIT;
                    break;
            }
        }
        // Each brush sets the stroke color and RED for the mask; SMART_ERASER also saves the state
        // it leaves and enters COLOR_ERASER, and COLOR_KILLER only changes the state.
        switch(brushType){
            case PEN:
                myDrawPaint.setColor(PEN_BRUSH_COLOR);
                myMaskPaint.setColor(RED);
                break;
            case SKY:
                myDrawPaint.setColor(SKY_BRUSH_COLOR);
                myMaskPaint.setColor(RED);
                break;
            case LAND:
                myDrawPaint.setColor(LAND_BRUSH_COLOR);
                myMaskPaint.setColor(RED);
                break;
            case PROBLEM_ZONE:
                myDrawPaint.setColor(PROBLEM_ZONE_BRUSH_COLOR);
                myMaskPaint.setColor(RED);
                break;
            case PROBLEM_ZONE_ERASER:
                myDrawPaint.setColor(ERASER_BRUSH_COLOR);
                myMaskPaint.setColor(RED);
                break;
            case ERASER:
                myDrawPaint.setColor(ERASER_BRUSH_COLOR);
                myMaskPaint.setColor(RED);
                break;
            case SMART_ERASER:
                myDrawPaint.setColor(SMART_ERASER_BRUSH_COLOR);
                myMaskPaint.setColor(RED);
                myPreviousState = myState;
                myState = State.COLOR_ERASER;
                break;
            case COLOR_KILLER:
                myState = State.COLOR_KILL_PIXEL;
                break;
            default:
                break;
        }

        // Horizon mode is a flag next to myState, so picking HORIZON does not change the state.
        myIsInHorizonMode = brushType == BrushType.HORIZON;
        Logger.v("BRUSH TYPE", "is set to " + brushType);
        myBrushType = brushType;
        invalidate();
    }

    private boolean isMagnifyGlassNeeded() {
        boolean result = true;
        switch (myState) {
            case COLOR_KILL_PIXEL:
            case COLOR_ERASER:
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Save change in color killer mode and update undo holder.
     * Hide kill mask.
     */
    public void commitColorKill() {
        // The result is committed to the undo history only when the holder holds more than one
        // entry; the mode is left either way.
        if (myColorKillerHolder.getSize() > 1) {
            undoHolder.commitColorKill(myColorKillerHolder.getResult());
        }
        disableColorKillerMode();
    }


    /**
     * Phases of a multi-touch gesture; see myMotionType for the transitions.
     */
    private enum MotionType{
        SCALE, DRAG, PRE_END, END
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        Logger.v(getClass().getCanonicalName(),
                String.format("onMeasure w: %d h: %d; scale: %f",
                        width, height, myScaleFactor));

        if (myPhoto != null) {
            // The first measure after a photo is loaded puts the focus point at the view center.
            if (myFocusPoint == null) {
                myFocusPoint = new Point(width / 2, height / 2);
            }

            // Shifts the content by the move of the view center in layout units: old center (540,
            // 960) with a 1920x1080 size gives dx = -420 and dy = 420, so the matrix moves by (420
            // / zoom, -420 / zoom).
            int dx = myFocusPoint.x - width / 2;
            int dy = myFocusPoint.y - height / 2;
            myFocusPoint.x -= dx;
            myFocusPoint.y -= dy;

            myDrawMatrix.postTranslate(-dx / myScaleFactor, -dy / myScaleFactor);
            myDrawMatrix.invert(myInvertedDrawMatrix);
        }
    }

    /**
     * Resets all per-photo state, including the undo history, matrices, mask buffers, eraser, zoom
     * and padding, then builds the cache and requests layout; the screen size and context must be
     * set first.
     */
    public void setPhoto(Bitmap photo) {
        Logger.v(LOG_TAG, "setPhoto: %s", photo);
        if(undoHolder!= null)
            undoHolder.recycleBitmaps();
        undoHolder = new UndoHolderImplNew();

        // New matrices drop any earlier zoom and pan; the fit scale is applied below.
        myDrawMatrix = new Matrix();
        myInvertedDrawMatrix = new Matrix();

        myScaleListener.reset();

        // A blank photo-sized bitmap that seeds the undo holder; the mask and marker buffers are
        // mutable copies of it.
        Bitmap redBitmap = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        myRedDrawBuffer = redBitmap.copy(Bitmap.Config.ARGB_8888, true);
        myRedDrawBuffer.eraseColor(Color.TRANSPARENT);
        myRedDrawBufferCanvas = new Canvas(myRedDrawBuffer);

        // getSkyEraserStrokeWidth reads the zoom before it is recomputed below, so the first width
        // uses the previous photo's zoom; each DOWN in the eraser refreshes it.
        mySkyColorEraser = new SkyColorEraser(getSkyEraserStrokeWidth());
        mySkyColorEraser.setUndoHolder(undoHolder);

        myMarkerDrawBuffer = redBitmap.copy(Bitmap.Config.ARGB_8888, true);
        myMarkerDrawBufferCanvas = new Canvas(myMarkerDrawBuffer);

        myMarkerDrawPaint = new Paint();

        // Scales around the screen center, so the photo, centered by the padding below, stays
        // centered when the zoom applies.
        myScaleFactor = ImageProcessing.getScaleFactor(photo, myScreenWidth, myScreenHeight);
        myDrawMatrix.postScale(myScaleFactor, myScaleFactor, myScreenWidth / 2, myScreenHeight / 2);
        myDrawMatrix.invert(myInvertedDrawMatrix);
        myScreenCenter = new float[] { myScreenWidth / 2, myScreenHeight / 2 };

        // The screen buffer is sized from the set screen dimensions; onSizeChanged replaces it
        // with the real view size later.
        initScreenBuffer(myScreenWidth, myScreenHeight);

        myPhoto = photo;
        undoHolder.initRedBitmap(redBitmap);

        // Centers the photo in layout space; the values are negative when the photo is larger than
        // the screen.
        myPaddingY = (myScreenHeight - photo.getHeight()) / 2;
        myPaddingX = (myScreenWidth - photo.getWidth()) / 2;
        myPhotoHeight = photo.getHeight();
        myPhotoWidth = photo.getWidth();

        myPhotoRect = new Rect(0, 0, myPhotoWidth, myPhotoHeight);
        myEditorCache = null;

        Logger.v("SkyEraser", "Photo width: " + myPhotoWidth + " height: " + myPhotoHeight);

        // The hint shares the red buffer, so it sees later strokes.
        myColorKillerHint = new ColorKillerHint(photo, myRedDrawBuffer, RED, RED_CANVAS_ALPHA);

        // Set before buildEditorCache and invalidate so the first frame is drawn.
        hasPhoto = true;

        buildEditorCache();

        requestLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Re-creates the screen buffer at the new view size on every size change.
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.v(LOG_TAG, "onSizeChanged: w=%d, h=%d", w, h);

        initScreenBuffer(w, h);
    }

    private void initScreenBuffer(int w, int h) {
        // Recycles the previous buffer before replacing it; the canvas is rebuilt because it was
        // bound to the old bitmap.
        if (myScreenBufferBitmap != null) {
            myScreenBufferBitmap.recycle();
        }

        myScreenBufferBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        myScreenBufferBitmap.eraseColor(Color.TRANSPARENT);
        myScreenBufferBitmapPaint = new Paint();
        myScreenBufferBitmapPaint.setAntiAlias(true);
        myScreenBufferCanvas = new Canvas(myScreenBufferBitmap);
    }

    /**
     * Set context.
     * Set context, where {@link yo.skyeraser.core.DrawingView} object is placed
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Applies pinch zoom to myDrawMatrix and drives myMotionType through SCALE and PRE_END.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Last focus point of the gesture in screen pixels; handleDragGesture also reads and
         * writes these fields.
         */
        private float myLastFocusX = 0.0f;
        private float myLastFocusY = 0.0f;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float newScale = myScaleFactor * scaleFactor;
            // A step outside the range is dropped while the gesture goes on: zoom 90 times 1.2
            // would be 108, so the matrix stays as it is.
            if (newScale < MIN_SCALE_FACTOR || newScale > MAX_SCALE_FACTOR) {
                return true;
            }
            myScaleFactor = newScale;

            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();

            // Net effect is p' = s(p - f) + f + (f - last): zoom about the current focus plus a
            // pan by how far the focus moved, e.g. s = 1.1 with the focus moving from (200,300) to
            // (210,300) zooms about (210,300) and shifts 10 px right.
            Matrix transformMatrix = new Matrix();
            transformMatrix.postTranslate(-focusX, -focusY);
            transformMatrix.postScale(scaleFactor, scaleFactor);
            transformMatrix.postTranslate(focusX - myLastFocusX + focusX, focusY - myLastFocusY + focusY);

            myLastFocusX = focusX;
            myLastFocusY = focusY;
            myDrawMatrix.postConcat(transformMatrix);
            myDrawMatrix.invert(myInvertedDrawMatrix);

            invalidate();
            return true; // handled.
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // PRE_END keeps further events consumed until the last finger lifts.
            myMotionType = MotionType.PRE_END;
            Logger.v(LOG_TAG, "onScaleEnd: MotionType has been set to PRE_END");
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            myMotionType = MotionType.SCALE;
            Logger.v(LOG_TAG, "onScaleBegin: MotionType has been set to SCALE");
            // Starts the focus from the pinch center so the first onScale step adds no pan.
            myLastFocusX = detector.getFocusX();
            myLastFocusY = detector.getFocusY();
            return super.onScaleBegin(detector);
        }


        /**
         * Called by setPhoto so a new photo does not inherit the last gesture's focus.
         */
        public void reset() {
            myLastFocusX = 0.0f;
            myLastFocusY = 0.0f;
        }
    }

    public boolean hasPhoto() {
        return hasPhoto;
    }

    public BrushType getBrushType() {
        return myBrushType;
    }

    public float getPhotoY() {
        return myPaddingY;
    }

    public float getPhotoX() {
        return myPaddingX;
    }
    /**
     * Maps the point (photo width, photo height) through the draw matrix and returns its y; the
     * padding is not added before mapping.
     */
    public float getPhotoHeight() {
        float[] v = new float[]{ myPhotoWidth, myPhotoHeight };
        myDrawMatrix.mapPoints(v,v);
        return v[1];
    }

    /**
     * Same mapping as getPhotoHeight, returning the x of that point.
     */
    public float getPhotoWidth() {
        float[] v = new float[]{ myPhotoWidth, myPhotoHeight };
        myDrawMatrix.mapPoints(v, v);
        return v[0];
    }

    public void setScreenHeight(int myScreenHeight) {
        this.myScreenHeight = myScreenHeight;
    }

    public void setScreenWidth(int myScreenWidth) {
        this.myScreenWidth = myScreenWidth;
    }

    public void setCutoutCallback(View.OnClickListener cutoutCallback) {
        myCutoutCallback = cutoutCallback;
    }

    public void setColorKillerCallback(ColorKillerCallback callback) {
        myColorKillerCallback = callback;
    }

    public void setPzMode(boolean isInPzMode) {
        myIsInPzMode = isInPzMode;
    }

    public boolean isInPzMode() {
        return myIsInPzMode;
    }

    public int getMaskColor() {
        return Color.YELLOW;
    }

    public boolean isInColorKillerAreaState() {
        if (myState == State.COLOR_KILL_AREA) {
            return true;
        }
        return false;
    }

    public Bitmap getPhoto() {
        return myPhoto;
    }

    /**
     * Returns a new copy of the photo with the masked pixels removed, using drawPreviewPhoto.
     */
    public Bitmap getReleasePhoto() {
        return drawPreviewPhoto(myPhoto);
    }

    /**
     * Returns the live mask buffer itself, so later strokes keep changing it.
     */
    public Bitmap getReleaseMask() {
        return this.myRedDrawBuffer;
    }

    public void setColorsView(ColorsView colorsView) {
        myColorsView = colorsView;
    }

    /**
     * Stores the current center, swaps its x and y, maps the swapped point through the inverse
     * matrix, subtracts the stored center and post-translates by the result; a center of (540,
     * 960) becomes (960, 540).
     */
    public void adjustPhoto() {
        if (hasPhoto()) {
            myGlobalFocusPoint = myScreenCenter.clone();

            myScreenCenter = new float[] { myScreenCenter[1], myScreenCenter[0] };

            float[] delta = myScreenCenter.clone();
            myInvertedDrawMatrix.mapPoints(delta, delta);

            delta[0] -= myGlobalFocusPoint[0];
            delta[1] -= myGlobalFocusPoint[1];

            myDrawMatrix.postTranslate(delta[0], delta[1]);
            myDrawMatrix.invert(myInvertedDrawMatrix);

        }
    }

    /**
     * Rebinds the existing mask canvas to the new bitmap, so it must be mutable and photo-sized
     * like the buffer it replaces.
     */
    public void setReleaseMask(Bitmap releaseMask) {
        myRedDrawBuffer = releaseMask;
        myRedDrawBufferCanvas.setBitmap(releaseMask);
    }

    /**
     * A null bitmap is ignored; otherwise the undo holder's cached mask is replaced and the cache
     * is rebuilt.
     */
    public void setDefaultMask(Bitmap bitmap) {
        if (bitmap != null) {
            undoHolder.setCachedRedBitmap(bitmap);
            buildEditorCache();
        }
    }

    /**
     * SIMPLE_EDIT draws mask strokes, COLOR_KILL_PIXEL picks a pixel to kill, COLOR_KILL_AREA
     * stores strokes in the color-killer session, and COLOR_ERASER runs the sky color eraser.
     */
    public enum State {
        SIMPLE_EDIT, COLOR_KILL_PIXEL, COLOR_KILL_AREA, COLOR_ERASER
    }



    public void setColorKillerUiCallback(Callback onColorKillCallback) {
        myOnColorKillUiCallback = onColorKillCallback;
    }

    public void setAbmbientLight(int ambientLight) {
        myAmbientLight = ambientLight;
    }

    /**
     * Only SMART_ERASER and COLOR_KILLER change myState and HORIZON sets a flag; the other brushes
     * only change paint colors.
     */
    public enum BrushType { SKY, LAND, COLOR_KILLER, PROBLEM_ZONE, PEN, ERASER, PROBLEM_ZONE_ERASER, HORIZON, SMART_ERASER }

    public void setHorizonLevel(int level) {
        myHorizonLevel = level;
    }

    public void setHorizonChangeCallback(HorizonChangeCallback cb) {
        myHorizonChangeCallback = cb;
    }

    /**
     * Receives the mask from a finished kill: opens a session if none is open, adds the mask,
     * shows the colors view and switches to the pen so areas can be marked.
     */
    public void onColorKillPixelSelected(Bitmap changes) {
        myIsColorKillerMode = true;
        if (!myColorKillerHolder.isSessionStarted()) {
            myColorKillerHolder.startColorKillSession();
        }

        myColorKillerHolder.addMask(changes);

        if(myColorsView != null) {
            myColorsView.setVisibility(View.VISIBLE);
        }

        myColorKillerHolder.setVisible(true);
        buildEditorCache();
        setBrushType(BrushType.PEN);
        if (myOnColorKillUiCallback != null) {
            myOnColorKillUiCallback.onSelectAreaModeEnabled();
        }
        invalidate();
    }

    /**
     * initFadeBmp runs while the state is still COLOR_KILL_PIXEL, so it builds the fade overlay and
     * moves the state to COLOR_KILL_AREA.
     */
    public void turnIntoColorKillerMode(Bitmap autoSelect) {
        // setBrushType(PEN) only changes colors here, and it leaves the state alone unless it is
        // COLOR_ERASER, so a COLOR_KILL_PIXEL state reaches initFadeBmp unchanged.
        setBrushType(BrushType.PEN);
        invalidate();
        myIsColorKillerMode = true;
        initFadeBmp(autoSelect);
        if (myState == State.COLOR_KILL_PIXEL) {
            myState = State.COLOR_KILL_AREA;
            if (myFadeBmp != null) {
                myFadeBmp.recycle();
            }
        }
        // Seeds the color-killer history with the given bitmap before the overlay becomes visible
        // and the cache is rebuilt.
        myColorKillerHolder.init(autoSelect);
        if (myOnColorKillUiCallback != null) {
            myOnColorKillUiCallback.onSelectAreaModeEnabled();
        }
        if(myColorsView != null) {
            myColorsView.setVisibility(View.VISIBLE);
        }
        myColorKillerHolder.setVisible(true);
        buildEditorCache();
    }

    public State getState() {
        return myState;
    }

    public void setOnEditEventListener(OnEditEventListener listener) {
        myEditEventListener = listener;
    }

    public ColorsView getColorsView() {
        return myColorsView;
    }

    /**
     * Uses the same more-than-one-entry test that commitColorKill applies before committing.
     */
    public boolean isPixelSelected() {
        return myColorKillerHolder != null && myColorKillerHolder.getSize() > 1;
    }


    /**
     * Notified on each touch event that reaches the stroke drawing branch.
     */
    public interface OnEditEventListener {
        void onDrawingEdit();
    }

    /**
     * Color-kill UI events: area mode on or off and the start and end of a kill run.
     */
    public interface Callback {
        void onSelectAreaModeEnabled();
        void onSelectAreaModeDisabled();

        void onColorKillStarted();

        void onColorKillFinished();
    }

    private class PixelHolder {
        public PixelHolder(int color) {
            myColor = color;
        }

        @Override
        public boolean equals(Object o) {
            boolean res = true;
            if (o == this) {
            } else if (!(o instanceof PixelHolder)) {
                res = false;
            } else {
                PixelHolder oo = (PixelHolder)o;
                if (myColor != oo.myColor) {
                    res = false;
                }
            }
            return  res;
        }

        int myColor;
    }

    private class PointsHolder {
        int[] myXHolder;
        int[] myYHolder;
    }

    /**
     * Source-only IntDef that limits myColorKillerMode to the two mode constants at compile time.
     */
    @IntDef({MODE_CONTIGUOS, MODE_NON_CONTIGUOS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ColorKillerMode {}
}
