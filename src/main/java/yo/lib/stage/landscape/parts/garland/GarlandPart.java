package yo.lib.stage.landscape.parts.garland;

import yo.lib.stage.landscape.LandscapePart;

/**
 * A garland of lamps in two frames ("frame1", "frame2") that blinks. Each period starts with
 * every lamp off for the offPhase share of it; frameFraction of the rest shows the first frame,
 * the remainder the second: one frame at a time (style 1, the only style used).
 */
public class GarlandPart extends LandscapePart {
	/** Milliseconds. */
	public float period = 1000;
	public float offPhase = 0;
	public float frameFraction = 0.5f;
	private float myTime = 0;

	public GarlandPart(String name) {
		super(name);
	}

	/** Only style 1 is drawn. */
	public void setStyle(int value) {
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
		getContentDob().getChildByName("frame1").setVisible(on && first);
		getContentDob().getChildByName("frame2").setVisible(on && !first);
	}
}
