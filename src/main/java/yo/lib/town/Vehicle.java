package yo.lib.town;

import rs.lib.Range;
import rs.lib.RsDirection;
import rs.lib.actor.Actor2d;
import rs.lib.actor.Actor2dEvent;
import rs.lib.color.CtvUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.sound.SoundManager;
import rs.lib.util.RandomUtil;

import yo.lib.stage.StageModel;
import yo.lib.stage.landscape.Landscape;
import yo.lib.town.street.StreetLane;
import yo.lib.town.street.StreetLife;

/**
 * A vehicle on a street lane, built from its symbol. State 0 is new, 1 moving, 2 halted. x is
 * along the street, direction 2 toward larger x; xSpeed is the speed's size in units per
 * millisecond. The symbol faces direction 2 and is mirrored for direction 1.
 *
 * The owner calls setLane, init, findVacantX, added, then ticks; removed and dispose at the end.
 */
public class Vehicle extends Actor2d {
	protected StreetLife myStreetLife;
	protected Landscape myLandscape;
	protected StreetLane myLane;
	/** The depth of the lane's middle. */
	protected float myZ;
	protected int myState = 0;
	public float xSpeed = 0;
	protected Range mySpeedRange;
	protected float myPreferredSpeed;
	protected float myPreferredAcceleration;
	public Signal onStart = new Signal();
	protected float myIdentityWidth;
	protected DisplayObject myHeadLightMc;
	protected Point myGroundLightPoint;
	protected float myWheelRadius;
	protected int myColor = 0xffffff;
	public String[] hornSoundNames;
	/** The light of lit objects and of the air, from the stage model, and a colour in that light. */
	protected float[] myLight = CtvUtil.create();
	protected float[] myAirLight = CtvUtil.create();
	protected float[] myColorLight = CtvUtil.create();
	protected boolean myIsDark = false;
	private int myDirection = RsDirection.RIGHT;

	private EventListener onStageChange = new EventListener() {
		@Override
		public void onEvent(Event event) {
			updateLight();
		}
	};

	public Vehicle(StreetLife streetLife, String symbolName) {
		super((DisplayObjectContainer)streetLife.getLandscape().getLand().spriteTree.buildDobForKey(symbolName));
		myStreetLife = streetLife;
		myLandscape = streetLife.getLandscape();
		getContainer().interactive = true;
		getContainer().onMotion.add(new EventListener() {
			@Override
			public void onEvent(Event event) {
				onTap((RsMotionEvent)event);
			}
		});
	}

	public Landscape getLandscape() {
		return myLandscape;
	}

	public StreetLane getLane() {
		return myLane;
	}

	/**
	 * Puts the vehicle on the lane, driving the lane's direction along its middle, at the screen y
	 * the street life's projector gives that depth.
	 */
	public void setLane(StreetLane lane) {
		myLane = lane;
		myZ = (lane.z1 + lane.z2) / 2;
		setDirection(lane.direction);
		setY(myStreetLife.projector.projectY(myZ));
	}

	public int getDirection() {
		return myDirection;
	}

	public void setDirection(int value) {
		myDirection = value;
		getContainer().setScaleX(RsDirection.getSign(value));
	}

	protected float getDirectionSign() {
		return RsDirection.getSign(myDirection);
	}

	public float getScreenX() {
		return myStreetLife.projector.projectX(getX(), myZ);
	}

	public float getBoundsWidth() {
		return myIdentityWidth;
	}

	public int getState() {
		return myState;
	}

	public Range getSpeedRange() {
		return mySpeedRange;
	}

	public void setColor(int color) {
		myColor = color;
	}

	protected void setWheelRadius(float value) {
		myWheelRadius = value;
	}

	protected void setHeadLightMc(DisplayObject headLight) {
		myHeadLightMc = headLight;
		getContainer().addChild(headLight);
	}

	/** Picks the preferred speed from the speed range. */
	public void randomise() {
		myPreferredSpeed = RandomUtil.range(mySpeedRange);
	}

	public void init() {
		doInitVehicle();
	}

	protected void doInitVehicle() {
	}

	public void added() {
		doAdded();
	}

	protected void doAdded() {
		myLandscape.getStageModel().onChange.add(onStageChange);
		updateLight();
	}

	public void removed() {
		doRemoved();
	}

	protected void doRemoved() {
		myLandscape.getStageModel().onChange.remove(onStageChange);
	}

	public void dispose() {
		doDispose();
	}

	public void doDispose() {
	}

	public void start() {
		myState = 1;
		onStart.dispatch(new Actor2dEvent("start", this));
	}

	protected void stop() {
		myState = 2;
		xSpeed = 0;
	}

	/**
	 * Moves xSpeed toward the preferred speed by the acceleration per millisecond, never past it.
	 */
	protected void tickSpeed(float delta, float preferredSpeed, float preferredAcceleration) {
		float step = preferredAcceleration * delta;
		if (xSpeed < preferredSpeed)
			xSpeed = Math.min(preferredSpeed, xSpeed + step);
		else
			xSpeed = Math.max(preferredSpeed, xSpeed - step);
	}

	protected void tickMotion(float delta) {
		setX(getX() + xSpeed * getDirectionSign() * delta);
	}

	/** The x where the vehicle may enter near x without overlapping the vehicles there. */
	public float findVacantX(float x) {
		return doFindVacantX(x);
	}

	protected float doFindVacantX(float x) {
		return x;
	}

	/**
	 * Takes the stage's light: "body" gets the light, "colorLayer" the colour in that light; the
	 * head light shines in the dark.
	 */
	protected void updateLight() {
		StageModel model = myLandscape.getStageModel();
		myIsDark = model.isDark();
		CtvUtil.copy(model.getLight(), myLight);
		CtvUtil.copy(model.getAirLight(), myAirLight);

		DisplayObject bodyMc = getContainer().getChildByName("body");
		if (bodyMc != null)
			bodyMc.setColorTransform(myLight);
		DisplayObject colorMc = getContainer().getChildByName("colorLayer");
		if (colorMc != null) {
			CtvUtil.colorLightTransform(myColorLight, myColor);
			CtvUtil.concatTransforms(myColorLight, myLight);
			colorMc.setColorTransform(myColorLight);
		}
		if (myHeadLightMc != null)
			myHeadLightMc.setVisible(myIsDark);
	}

	/** Plays one of the horn sounds. */
	protected void honk() {
		honk(hornSoundNames[(int)(Math.random() * hornSoundNames.length)]);
	}

	protected void honk(String soundName) {
		SoundManager.play(soundName);
	}

	protected void onTap(RsMotionEvent event) {
		doTouchSound();
	}

	protected void doTouchSound() {
		honk();
	}
}
