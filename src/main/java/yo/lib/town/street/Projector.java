package yo.lib.town.street;

/**
 * A perspective projection of the street map (x along the streets, z the depth) to the screen:
 * the ground at depth z lies at screen y = horizonY + k / z, and things there are drawn at
 * identityScaleZ / z of their size. With X projection off, x is the screen x.
 */
public class Projector {
	private float myCenterX;
	private float myHorizonY;
	private float myK;
	private float myIdentityScaleZ = 1;
	private boolean myIsXProjectionEnabled = true;

	public Projector(float centerX) {
		myCenterX = centerX;
	}

	/** Fits the ground line through two points (screen y, depth z). */
	public void initFromYZLine(float y1, float z1, float y2, float z2) {
		myK = (y1 - y2) / (1 / z1 - 1 / z2);
		myHorizonY = y1 - myK / z1;
	}

	public void setIdentityScaleZ(float value) {
		myIdentityScaleZ = value;
	}

	public void setXProjectionEnabled(boolean value) {
		myIsXProjectionEnabled = value;
	}

	public float getScale(float z) {
		return myIdentityScaleZ / z;
	}

	public float projectX(float x, float z) {
		return myIsXProjectionEnabled ? myCenterX + (x - myCenterX) * getScale(z) : x;
	}

	public float projectY(float z) {
		return myHorizonY + myK / z;
	}

	public void dispose() {
	}
}
