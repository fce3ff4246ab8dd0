package yo.lib.stage;

import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.RsMotionEvent;

import yo.lib.stage.landscape.Landscape;

/**
 * The stage: its model and the display list of the landscape shown. A tap at a screen point
 * reaches the interactive object under it.
 */
public class YoStage {
	public final StageModel model;
	public final DisplayObjectContainer dob = new DisplayObjectContainer();

	public YoStage(StageModel model) {
		this.model = model;
	}

	/** Attaches the landscape and shows its content. */
	public void setLandscape(Landscape landscape) {
		landscape.attach();
		dob.addChild(landscape.getContentDob());
	}

	public boolean tap(float x, float y) {
		return dob.dispatchMotion(new RsMotionEvent(x, y), x, y);
	}
}
