package rs.lib.pixi;

import rs.lib.color.CtvUtil;
import rs.lib.event.Signal;

/**
 * Stand-in for the maker's display object (rs.lib, a renderer, not available). It keeps the state
 * the code sets (name, position, scale, visibility, colour transform) and draws nothing. A leaf
 * covers a placeholder rectangle in its own coordinates; an interactive object hit by a tap
 * dispatches the tap on onMotion.
 */
public class DisplayObject {
	public String name;
	public boolean interactive = false;
	public final Signal onMotion = new Signal();
	DisplayObjectContainer myParent;
	private float myX, myY;
	private float myScaleX = 1, myScaleY = 1;
	private boolean myIsVisible = true;
	private final float[] myColorTransform = CtvUtil.create();
	private final float[] myRect = new float[4];

	/** The placeholder rectangle: left, top, width and height. */
	public void setRect(float x, float y, float width, float height) {
		myRect[0] = x;
		myRect[1] = y;
		myRect[2] = width;
		myRect[3] = height;
	}

	public DisplayObjectContainer getParent() {
		return myParent;
	}

	public float getX() {
		return myX;
	}

	public void setX(float x) {
		myX = x;
	}

	public float getY() {
		return myY;
	}

	public void setY(float y) {
		myY = y;
	}

	public float getScaleX() {
		return myScaleX;
	}

	public void setScaleX(float value) {
		myScaleX = value;
	}

	public float getScaleY() {
		return myScaleY;
	}

	public void setScaleY(float value) {
		myScaleY = value;
	}

	public boolean isVisible() {
		return myIsVisible;
	}

	public void setVisible(boolean value) {
		myIsVisible = value;
	}

	/** Copies the transform, so the caller may reuse its array. */
	public void setColorTransform(float[] ct) {
		CtvUtil.copy(ct, myColorTransform);
	}

	public float[] getColorTransform() {
		return myColorTransform;
	}

	/**
	 * Offers a tap at (x, y) in the parent's coordinates; returns true once an interactive object
	 * took it.
	 */
	public boolean dispatchMotion(RsMotionEvent e, float x, float y) {
		if (!myIsVisible)
			return false;
		float lx = (x - myX) / myScaleX;
		float ly = (y - myY) / myScaleY;
		if (dispatchMotionLocal(e, lx, ly))
			return true;
		if (interactive && hitTestLocal(lx, ly)) {
			onMotion.dispatch(e);
			return true;
		}
		return false;
	}

	protected boolean dispatchMotionLocal(RsMotionEvent e, float x, float y) {
		return false;
	}

	protected boolean hitTestLocal(float x, float y) {
		return x >= myRect[0] && x < myRect[0] + myRect[2] && y >= myRect[1] && y < myRect[1] + myRect[3];
	}
}
