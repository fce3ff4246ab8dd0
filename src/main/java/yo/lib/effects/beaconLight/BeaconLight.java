package yo.lib.effects.beaconLight;

import rs.lib.color.CtvUtil;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;

/**
 * A turning beacon: a lamp and its ray, which sweeps around, seen from the side. ctv is the
 * ambient light the lamp takes (apply it with ctvUpdated); the ray shines in the beacon's colour.
 * The ray placeholder is one unit long and one unit wide.
 */
public class BeaconLight extends DisplayObjectContainer {
	/** Radians per millisecond: one turn in about a second. */
	private static final float TURN_SPEED = (float)(2 * Math.PI / 1000);

	public float[] ctv = CtvUtil.create();
	private final Sprite myLamp;
	private final Sprite myRay;
	private float myRayLength = 1;
	private float myAngleDelta = 1;
	private float myAngle = 0;
	private int myColor = 0xffffff;
	private final float[] myTempCtv = CtvUtil.create();

	public BeaconLight(Sprite lamp, Sprite ray) {
		myLamp = lamp;
		myRay = ray;
		addChild(ray);
		addChild(lamp);
		updateRay();
	}

	public void setRayLength(float value) {
		myRayLength = value;
		updateRay();
	}

	/** The width of the ray at its far end. */
	public void setAngleDelta(float value) {
		myAngleDelta = value;
		updateRay();
	}

	public void setColorLight(int color) {
		myColor = color;
		ctvUpdated();
	}

	public void ctvUpdated() {
		CtvUtil.colorLightTransform(myTempCtv, myColor);
		myRay.setColorTransform(myTempCtv);
		CtvUtil.concatTransforms(myTempCtv, ctv);
		myLamp.setColorTransform(myTempCtv);
	}

	public void tick(float delta) {
		myAngle = (myAngle + TURN_SPEED * delta) % (float)(2 * Math.PI);
		updateRay();
	}

	/** The ray's length shows as the cosine of its angle to the screen. */
	private void updateRay() {
		myRay.setScaleX(myRayLength * (float)Math.cos(myAngle));
		myRay.setScaleY(myAngleDelta);
	}

	public void dispose() {
		if (getParent() != null)
			getParent().removeChild(this);
	}
}
