package rs.lib.pixi;

import java.util.ArrayList;

/**
 * Stand-in for the maker's display container (rs.lib, a renderer, not available): named children
 * in drawing order; it covers what its visible children cover.
 */
public class DisplayObjectContainer extends DisplayObject {
	private final ArrayList<DisplayObject> myChildren = new ArrayList<DisplayObject>();

	public void addChild(DisplayObject child) {
		if (child.myParent != null)
			child.myParent.removeChild(child);
		myChildren.add(child);
		child.myParent = this;
	}

	public void removeChild(DisplayObject child) {
		if (myChildren.remove(child))
			child.myParent = null;
	}

	public ArrayList<DisplayObject> getChildren() {
		return myChildren;
	}

	public DisplayObject getChildByName(String name) {
		for (DisplayObject child : myChildren) {
			if (name.equals(child.name))
				return child;
		}
		return null;
	}

	@Override
	protected boolean dispatchMotionLocal(RsMotionEvent e, float x, float y) {
		for (int i = myChildren.size() - 1; i >= 0; i--) {
			if (myChildren.get(i).dispatchMotion(e, x, y))
				return true;
		}
		return false;
	}

	@Override
	protected boolean hitTestLocal(float x, float y) {
		for (DisplayObject child : myChildren) {
			if (child.isVisible() && child.hitTestLocal((x - child.getX()) / child.getScaleX(), (y - child.getY()) / child.getScaleY()))
				return true;
		}
		return false;
	}
}
