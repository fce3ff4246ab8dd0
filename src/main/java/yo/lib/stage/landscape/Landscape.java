package yo.lib.stage.landscape;

import rs.lib.texture.SpriteTree;

import yo.lib.stage.StageModel;

/**
 * The root part of a landscape. Its symbols come from the symbol list "symbols.txt" in the stage
 * model's clipDir.
 */
public class Landscape extends LandscapePart {
	private final StageModel myStageModel;
	private final Land myLand;

	public Landscape(String name, StageModel stageModel) {
		super(name);
		myStageModel = stageModel;
		myLand = new Land(new SpriteTree(stageModel.clipDir + "/symbols.txt"));
	}

	@Override
	public Landscape getLandscape() {
		return this;
	}

	public StageModel getStageModel() {
		return myStageModel;
	}

	public Land getLand() {
		return myLand;
	}

	/** The art and the map are drawn at scale 1. */
	@Override
	public float getVectorScale() {
		return 1;
	}
}
