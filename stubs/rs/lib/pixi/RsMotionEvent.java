package rs.lib.pixi;

import rs.lib.event.Event;

/**
 * Stand-in for the maker's touch event (rs.lib, not available): a tap at a screen point.
 */
public class RsMotionEvent extends Event {
	public final float x;
	public final float y;

	public RsMotionEvent(float x, float y) {
		super("motion");
		this.x = x;
		this.y = y;
	}
}
