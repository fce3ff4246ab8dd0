package yo.lib.stage.landscape;

import java.util.ArrayList;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.task.CompositeTask;

import yo.lib.stage.StageModel;
import yo.lib.stage.YoStage;

/**
 * A part of a landscape, in a tree of parts under the Landscape. Attaching builds the content dob
 * from the symbol named like the part (an empty container when there is none), puts it into the
 * parent's content and attaches the children.
 */
public class LandscapePart {
	public final String name;
	protected StageModel stageModel;
	private LandscapePart myParent;
	private final ArrayList<LandscapePart> myChildren = new ArrayList<LandscapePart>();
	private float myDistance;
	private boolean myIsVisible = true;
	private DisplayObjectContainer myContentDob;

	public LandscapePart(String name) {
		this.name = name;
	}

	public void add(LandscapePart part) {
		part.myParent = this;
		myChildren.add(part);
	}

	public Landscape getLandscape() {
		return myParent == null ? null : myParent.getLandscape();
	}

	public float getVectorScale() {
		return getLandscape().getVectorScale();
	}

	public void setDistance(float value) {
		myDistance = value;
	}

	public void setVisible(boolean value) {
		myIsVisible = value;
		if (myContentDob != null)
			myContentDob.setVisible(value);
	}

	public DisplayObjectContainer getContentDob() {
		return myContentDob;
	}

	public void contributePreloadTask(CompositeTask tasks, YoStage stage) {
		doContributePreloadTask(tasks, stage);
		for (LandscapePart part : myChildren)
			part.contributePreloadTask(tasks, stage);
	}

	protected void doContributePreloadTask(CompositeTask tasks, YoStage stage) {
	}

	public void attach() {
		Landscape landscape = getLandscape();
		stageModel = landscape.getStageModel();
		DisplayObject dob = landscape.getLand().spriteTree.buildDobForKey(name);
		myContentDob = dob instanceof DisplayObjectContainer ? (DisplayObjectContainer)dob : new DisplayObjectContainer();
		myContentDob.name = name;
		myContentDob.setVisible(myIsVisible);
		if (myParent != null)
			myParent.myContentDob.addChild(myContentDob);
		doAttach();
		for (LandscapePart part : myChildren)
			part.attach();
	}

	protected void doAttach() {
	}

	/** Ticks the part and its children by delta milliseconds. */
	public void tick(float delta) {
		doTick(delta);
		for (LandscapePart part : myChildren)
			part.tick(delta);
	}

	protected void doTick(float delta) {
	}

	public void dispose() {
		for (LandscapePart part : myChildren)
			part.dispose();
		doDispose();
	}

	protected void doDispose() {
	}
}
