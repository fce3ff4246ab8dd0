package yo.lib.stage.landscape.parts.garland;

import yo.lib.stage.landscape.LandscapePart;

/**
 * A garland of lamps in two frames ("frame1", "frame2") that blinks. Each period starts with
 * every lamp off for the offPhase share of it; frameFraction of the rest shows the first frame,
 * the remainder the second. Style 0 lights both frames together, style 1 one frame at a time.
 */
public class GarlandPart extends LandscapePart {
	/** Milliseconds. */
	public float period = 1000;
	public float offPhase = 0;
	public float frameFraction = 0.5f;
	private int myStyle = 0;
	private float myTime = 0;

	public GarlandPart(String name) {
		super(name);
	}

	public void setStyle(int value) {
		myStyle = value;
	}

	@Override
	protected void doAttach() {
		update();
	}

	@Override
	protected void doTick(float delta) {
		myTime = (myTime + delta) % period;
		update();
	}

	private void update() {
		float phase = myTime / period;
		boolean on = phase >= offPhase;
		boolean first = (phase - offPhase) / (1 - offPhase) < frameFraction;
		getContentDob().getChildByName("frame1").setVisible(on && (myStyle == 0 || first));
		getContentDob().getChildByName("frame2").setVisible(on && (myStyle == 0 || !first));
	}
}
