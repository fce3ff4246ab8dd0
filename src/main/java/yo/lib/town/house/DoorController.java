package yo.lib.town.house;

import rs.lib.pixi.DisplayObject;

/**
 * Swings a door leaf about its pivot axis (0 horizontal, 1 vertical) between closed and maxAngle
 * degrees; the leaf looks narrower by the cosine of the angle.
 */
public class DoorController {
	private DisplayObject myLeaf;
	private float myMaxAngle = 90;
	private int myPivotAxis = 1;
	private boolean myIsOpen = false;

	public DoorController(DisplayObject leaf) {
		myLeaf = leaf;
	}

	public void setMaxAngle(float value) {
		myMaxAngle = value;
	}

	public void setPivotAxis(int value) {
		myPivotAxis = value;
	}

	public boolean isOpen() {
		return myIsOpen;
	}

	void setOpen(boolean value) {
		myIsOpen = value;
		float scale = value ? (float)Math.cos(Math.toRadians(myMaxAngle)) : 1;
		if (myPivotAxis == 1) {
			myLeaf.setScaleX(scale);
		} else {
			myLeaf.setScaleY(scale);
		}
	}
}
