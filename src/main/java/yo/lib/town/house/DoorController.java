package yo.lib.town.house;

import rs.lib.pixi.DisplayObject;

/**
 * Swings a door leaf about its vertical pivot axis (axis 1) between closed and maxAngle
 * degrees; the leaf looks narrower by the cosine of the angle.
 */
public class DoorController {
	private DisplayObject myLeaf;
	private float myMaxAngle = 90;
	private boolean myIsOpen = false;

	public DoorController(DisplayObject leaf) {
		myLeaf = leaf;
	}

	public void setMaxAngle(float value) {
		myMaxAngle = value;
	}

	/** Only axis 1, vertical, is used. */
	public void setPivotAxis(int value) {
	}

	public boolean isOpen() {
		return myIsOpen;
	}

	void setOpen(boolean value) {
		myIsOpen = value;
		float scale = value ? (float)Math.cos(Math.toRadians(myMaxAngle)) : 1;
		myLeaf.setScaleX(scale);
	}
}
