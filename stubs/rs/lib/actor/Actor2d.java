package rs.lib.actor;

import rs.lib.pixi.DisplayObjectContainer;

/**
 * Stand-in for the maker's 2d actor (rs.lib, not available): an x and y carried by a display
 * container, ticked by its owner.
 */
public class Actor2d {
	private final DisplayObjectContainer myContainer;
	private float myX;

	public Actor2d(DisplayObjectContainer container) {
		myContainer = container;
	}

	public DisplayObjectContainer getContainer() {
		return myContainer;
	}

	public float getX() {
		return myX;
	}

	public void setX(float x) {
		myX = x;
		myContainer.setX(x);
	}

	public void setY(float y) {
		myContainer.setY(y);
	}

	public void tick(float delta) {
	}
}
