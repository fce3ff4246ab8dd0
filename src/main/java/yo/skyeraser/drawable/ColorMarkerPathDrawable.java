package yo.skyeraser.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The marker line drawn over colours to pick. Points come in screen-buffer coordinates; the line
 * is drawn, and its points are given, shifted back by the offsets into photo coordinates.
 */
public class ColorMarkerPathDrawable extends Drawable {
	private final Deque<Point> myPathHistory = new ArrayDeque<>();
	private final Paint myPaint = new Paint();
	private int myPathCalculationStep = 1;
	private int myMinimumPointDistance;
	private int myOffsetX;
	private int myOffsetY;
	private Rect myPointFilterRect;

	public ColorMarkerPathDrawable() {
		myPaint.setColor(Color.YELLOW);
		myPaint.setStyle(Paint.Style.STROKE);
	}

	public void setPathCalculationStep(int step) {
		myPathCalculationStep = Math.max(1, step);
	}

	public void setMinimumPointDistance(int distance) {
		myMinimumPointDistance = distance;
	}

	public void setOffsets(int offsetX, int offsetY) {
		myOffsetX = offsetX;
		myOffsetY = offsetY;
	}

	public void setPointFilterRect(Rect rect) {
		myPointFilterRect = rect;
	}

	/**
	 * Points outside the filter rect, or nearer than the minimum distance to the last one, are
	 * dropped.
	 */
	public void addPoint(float x, float y) {
		Point p = new Point((int) x, (int) y);
		if (myPointFilterRect != null && !myPointFilterRect.contains(p.x, p.y)) {
			return;
		}
		Point last = myPathHistory.peekLast();
		if (last != null && Math.hypot(p.x - last.x, p.y - last.y) < myMinimumPointDistance) {
			return;
		}
		myPathHistory.addLast(p);
	}

	public Deque<Point> getPathHistory() {
		return myPathHistory;
	}

	/**
	 * Photo pixels along the line, one every calculation step, that lie within the rect (given in
	 * screen-buffer coordinates).
	 */
	public List<Point> getPathPoints(Rect rect) {
		List<Point> points = new ArrayList<>();
		Point prev = null;
		for (Point p : myPathHistory) {
			Point from = prev == null ? p : prev;
			int steps = Math.max(1, (int) (Math.hypot(p.x - from.x, p.y - from.y) / myPathCalculationStep));
			for (int i = prev == null ? 0 : 1; i <= steps; i++) {
				int x = from.x + (p.x - from.x) * i / steps;
				int y = from.y + (p.y - from.y) * i / steps;
				if (rect.contains(x, y)) {
					points.add(new Point(x - myOffsetX, y - myOffsetY));
				}
			}
			prev = p;
		}
		return points;
	}

	public void reset() {
		myPathHistory.clear();
	}

	@Override
	public void draw(Canvas canvas) {
		Path path = new Path();
		for (Point p : myPathHistory) {
			if (path.isEmpty()) {
				path.moveTo(p.x - myOffsetX, p.y - myOffsetY);
			}
			path.lineTo(p.x - myOffsetX, p.y - myOffsetY);
		}
		canvas.drawPath(path, myPaint);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
