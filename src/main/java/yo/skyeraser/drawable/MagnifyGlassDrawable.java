/*
 * Draws a circular magnifier that shows a scaled piece of a shader bitmap around a touch point,
 * placed just above that point. Callers supply the bitmap with setShaderBitmap, the point with
 * move and the canvas matrix with setInvertedMatrix. draw builds the circle in one reused
 * offscreen bitmap, keeps it inside an optional visible area and copies it onto the canvas. The
 * shader bitmap must be set before draw, and after recycle draw does nothing.
 */
package yo.skyeraser.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import rs.lib.DeviceProfile;

public class MagnifyGlassDrawable extends Drawable {

    public static final String LOG_TAG = "MagnifyGlassDrawable";

    private final Paint myShaderPaint;
    private final Paint myGlassShapePaint;
    private final Paint myGlassBorderPaint;
    private Bitmap myShaderBitmap;
    private float myScreenX;
    private float myScreenY;
    /**
     * One fifth of the widest display size, used as both width and height of the glass; 1000
     * pixels give a 200 pixel glass.
     */
    private final int myWidth = DeviceProfile.getMaxDisplayWidth()/5;
    private Matrix myInvertedMatrix;
    private Bitmap myGlassImageBitmap;
    private final Paint myBitmapPaint;
    private final Matrix myGlassDrawMatrix;
    private final Canvas myGlassImageCanvas;
    private boolean myCenterCrossEnabled;
    private Rect myVisibleArea;

    public MagnifyGlassDrawable() {
        myShaderPaint = new Paint();
        myShaderPaint.setAntiAlias(true);

        myGlassShapePaint = new Paint();
        myGlassShapePaint.setAntiAlias(true);
        myGlassShapePaint.setStrokeWidth(1);
        myGlassShapePaint.setColor(Color.BLACK);
        myGlassShapePaint.setStyle(Paint.Style.FILL);

        myGlassBorderPaint = new Paint();
        myGlassBorderPaint.setAntiAlias(false);
        myGlassBorderPaint.setColor(Color.BLACK);
        myGlassBorderPaint.setStyle(Paint.Style.STROKE);

        myBitmapPaint = new Paint();
        myBitmapPaint.setAntiAlias(true);
        myBitmapPaint.setDither(true);
        // SRC_IN keeps shader pixels only where the black circle is already drawn, which crops the
        // image to a disc.
        myBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        myGlassDrawMatrix = new Matrix();

        myGlassImageBitmap = Bitmap.createBitmap(myWidth, myWidth, Bitmap.Config.ARGB_8888);
        myGlassImageCanvas = new Canvas(myGlassImageBitmap);
    }

    public void recycle() {
        if(myGlassImageBitmap != null) {
            myGlassImageBitmap.recycle();
            myGlassImageBitmap = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {

        final Bitmap bitmap = getCircleBitmap(myShaderBitmap);
        if (bitmap != null) {

            final float radius = bitmap.getWidth() * 0.5f;

            // glass is placed above the touch point, snapped to whole pixels
            int x = (int) (myScreenX - bitmap.getWidth() / 2);
            // The glass sits a full radius above the touch point: with a 200 pixel glass and touch
            // y of 500, its top is 500 − 200 − 100 = 200.
            int y = (int) (myScreenY - bitmap.getHeight() - radius);

            if (myVisibleArea != null) {
                // When the glass would cross the top edge, it is pinned to that edge if it still
                // ends above the touch point; otherwise it flips to one radius below the point.
                if (y < myVisibleArea.top) {
                    if (myVisibleArea.top + bitmap.getHeight() < myScreenY) {
                        y = myVisibleArea.top;
                    } else {
                        y = (int) (myScreenY+radius);
                    }
                }
                // Horizontal overflow is handled by sliding the glass back inside the visible
                // area.
                if (x < myVisibleArea.left) {
                    x = myVisibleArea.left;
                } else if (x + bitmap.getWidth() > myVisibleArea.right) {
                    x = myVisibleArea.right - bitmap.getWidth();
                }

            }
            onDraw(canvas, x, y, bitmap);
        }
    }

    private void onDraw(Canvas canvas, float left, float top, Bitmap glass) {
        // save and restore keep the concatenated matrix from affecting later drawing on the same
        // canvas.
        canvas.save();
        canvas.concat(myInvertedMatrix);
        canvas.drawBitmap(glass, left, top, null);
        if(myCenterCrossEnabled) {
            final int centerX = (int) (left + glass.getWidth() / 2);
            final int centerY = (int) (top + glass.getHeight() / 2);
            // Each cross arm is a tenth of the glass width, so 20 pixels for a 200 pixel glass.
            final int crossSize = myWidth / 10;
            canvas.drawLine(centerX, centerY - crossSize, centerX, centerY + crossSize, myGlassBorderPaint);
            canvas.drawLine(centerX - crossSize, centerY, centerX + crossSize, centerY, myGlassBorderPaint);
        }
        canvas.restore();
    }

    private Bitmap getCircleBitmap(Bitmap shader) {
        if(myGlassImageBitmap == null) {
            return null;
        }

        // The bitmap is reused for every frame, so it is cleared first to remove the previous
        // disc.
        myGlassImageBitmap.eraseColor(Color.TRANSPARENT);
        final int centerPoint = myWidth/2;

        myGlassImageCanvas.drawCircle(centerPoint, centerPoint, centerPoint, myGlassShapePaint);

        // For example, a 1100 wide shader and a 200 wide glass give 5.5.
        final float scale = (float) shader.getWidth() / myWidth;
        final Matrix shaderMatrix = new Matrix();
        // Scaling about the glass center by shader width over glass width scales the area around
        // the touch point by that ratio.
        shaderMatrix.setScale(scale, scale, myWidth / 2, myWidth / 2);
        myGlassImageCanvas.save();
        myGlassImageCanvas.concat(shaderMatrix);
        // This offset puts the touch point at the glass center before the scale is applied.
        myGlassImageCanvas.drawBitmap(shader, -(myScreenX - centerPoint), -(myScreenY - centerPoint), myBitmapPaint);
        myGlassImageCanvas.restore();
        // The border is drawn last so it lies on top of the cropped image.
        myGlassImageCanvas.drawCircle(centerPoint, centerPoint, centerPoint, myGlassBorderPaint);

        return myGlassImageBitmap;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    public void setShaderBitmap(Bitmap shaderBitmap) {
        myShaderBitmap = shaderBitmap;
    }

    public void move(float x, float y) {
        myScreenX = x;
        myScreenY = y;
    }

    public void setGlassBorderWidth(int width) {
        myGlassBorderPaint.setStrokeWidth(width);
    }

    public void setInvertedMatrix(Matrix matrix) {
        myInvertedMatrix = matrix;
    }

    public void setVisibleArea(Rect visibleArea) {
        this.myVisibleArea = visibleArea;
    }

    public void setCenterCrossEnabled(boolean centerCrossEnabled) {
        myCenterCrossEnabled = centerCrossEnabled;
    }

}
