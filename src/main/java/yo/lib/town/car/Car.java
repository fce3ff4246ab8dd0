/*
 * Drives a car along its street lane. In state 1, tick works out a preferred speed and
 * acceleration from a tap-requested stop, a point of interest ahead and the nearest same-direction
 * car ahead, then applies them through tickSpeed and tickMotion. In state 2 it counts down a honk
 * delay and a start delay, then restarts the car. start() looks up the car ahead again and listens
 * to its onStart, so that this car schedules its own random start when that car moves off.
 * doFindVacantX pushes a spawn x behind cars it would overlap. updateLight tints the cabin, the
 * flasher and the beacon.
 */
package yo.lib.town.car;

import java.util.ArrayList;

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
import rs.lib.util.RandomUtil;

import yo.lib.effects.beaconLight.BeaconLight;
import yo.lib.town.Vehicle;
import yo.lib.town.street.Street;
import yo.lib.town.street.StreetLife;
import yo.lib.town.street.StreetLocation;

public class Car extends Vehicle {
	public final static float TOWN_CAR_IDENTITY_SCALE = 0.85f;
	private final static float DEFAULT_ACCELERATION = 0.0001f;
	/**
	 * Ranges from 0.08 to 0.15 before the constructor multiplies it by the vector scale.
	 */
	private static final Range DEFAULT_SPEED_RANGE = new Range(0.04f * 2, 0.075f * 2);
	protected BeaconLight myBeaconLight;
	/**
	 * Ranges from 60000 to 90000 ms; it becomes the start delay after a stop requested by a tap.
	 */
	private final static Range MANUAL_STOP_RANGE = new Range(1000 * 60, 1500 * 60);
	private StreetLocation myPoi;
	public static final int RED_FLASHER_COLOR = 0xff4e4a;
	public static final int BLUE_FLASHER_COLOR = 0x70a6ff;
	private Car myPreviousCar;
	public static final String EVENT_POI_STOP = "poiStop";
	
	/**
	 * Acts only while this car is in state 2. In 20% of cases it starts at once; otherwise it
	 * waits up to 2000 ms, and about 0.8% of all events instead wait between 5000 and 15000 ms.
	 */
	private EventListener onPreviousCarStart = new EventListener() {
		@Override
		public void onEvent(Event event) {
			if (myState == 2) {
				// sometimes start immediately when the prev. car starts
				if (Math.random() < 0.2)
					myStartDelayMs = 0;
				else {
					myStartDelayMs = (long)(2000.0 * Math.random());

					// rarely wait much longer
					if (Math.random() < 0.01) {
						myStartDelayMs = (long)((5.0 + 10.0 * Math.random()) * 1000);
					}
				}
			}
		}
	};

	public Signal onPoiStop = new Signal();
	
	private boolean myIsStopRequested = false;
	/**
	 * -1 means no start is pending; state 2 in tick counts it down in the same units as delta.
	 */
	private long myStartDelayMs = -1;
	private long myRequestedStopDelayMs = -1;
	/** Pulled from the myPoi.x as a handy float value */
	private float myPoiX = Float.NaN;
	/**
	 * -1 means no honk is pending at the car ahead.
	 */
	private long myPreviousCarStopHonkToleranceMs = -1;
	private float mySafeStopDistance = 0;
	private float mySafeDriveDistance = 0;
	/**
	 * A scratch list that doFindVacantX clears and refills on each call.
	 */
	private ArrayList<Car> myTempCars = new ArrayList<Car>();
	private boolean myIsBeaconOn = false;
	/**
	 * 0xffffffff means the flasher lamp is left untinted and uses the air light.
	 */
	protected int myFlasherColor = 0xffffffff;

	public Car(StreetLife streetLife, String symbolName) {
		super(streetLife, symbolName);
		
		float scale = getLandscape().getVectorScale();
		mySpeedRange = new Range(DEFAULT_SPEED_RANGE.getStart() * scale, DEFAULT_SPEED_RANGE.getEnd() * scale);
		myPreferredAcceleration = DEFAULT_ACCELERATION * scale;
		// Randomized per car: the stop gap is 20 to 100 and the drive gap 50 to 100, both times
		// the vector scale.
		mySafeStopDistance = (float)(20 * scale + 80.0 * scale * Math.random());
		mySafeDriveDistance = (float)(50 * scale + 50.0 * scale * Math.random());
	}
	
	@Override
	public void doDispose() {
		// Unsubscribes so the car ahead no longer calls into this disposed car.
		if (myPreviousCar != null)
			myPreviousCar.onStart.remove(onPreviousCarStart);
		super.doDispose();
	}

	@Override
	protected void doInitVehicle() {
		// Computed only once. myHeadLightMc must already be set here, as each subclass constructor
		// does.
		if (myGroundLightPoint == null) {
			float scale = myLandscape.getVectorScale() * TOWN_CAR_IDENTITY_SCALE;
			myGroundLightPoint = new Point(myHeadLightMc.getX() + 35 * scale, myHeadLightMc.getY() + 12 * scale);
		}		
	}
	
	@Override
	protected void doAdded() {
		super.doAdded();
		updateBeaconVisibility();
	}
	
	@Override
	public void tick(float delta) {
		super.tick(delta);
		
		float scale = getLandscape().getVectorScale();

		switch (myState) {
		case 1:
			float screenX = getScreenX();
			float directionSign = getDirectionSign();
			float preferredSpeed = myPreferredSpeed;
			float preferredAcceleration = myPreferredAcceleration;
			
			if (myIsStopRequested)
				preferredSpeed = 0;
			
			boolean isPreviousCarCandidateForStopHonk = false;
			
			if (!Float.isNaN(myPoiX)) {
				float poiDistance = (myPoiX - screenX) * directionSign;

				// A negative distance means the point has been passed: the car stops, clears the
				// point and dispatches EVENT_POI_STOP.
				if (poiDistance < 0) {
					stop();
					myPoi = null;
					myPoiX = Float.NaN;
					handlePoiStop();
					return;
				}
				
				// Braking distance is v²/2a. For example, xSpeed 0.1 with acceleration 0.0001
				// gives 50; if the point is only 40 away, the acceleration becomes 0.01 / 40 / 2 =
				// 0.000125, enough to stop in time.
				float poiBrakingDistance = (xSpeed * xSpeed) / myPreferredAcceleration / 2;
				if (poiBrakingDistance > poiDistance) {
					preferredAcceleration = (xSpeed * xSpeed) / poiDistance / 2;
				}
				
				// Keeps a small positive target speed, so the car crawls on until poiDistance
				// turns negative and the branch above stops it.
				if (poiDistance < poiBrakingDistance)
					preferredSpeed = Math.min(preferredSpeed, 0.01f * scale);
			}
			
			if (myPreviousCar != null) {
				float distance = getDistance(myPreviousCar, this);
				// Positive while this car closes in on the car ahead.
				float deltaSpeed = xSpeed - myPreviousCar.xSpeed;
				float previousCarBrakingDistance = (deltaSpeed * deltaSpeed) / preferredAcceleration / 2;

				// Inside the safe gap plus the braking distance, the target speed is capped at the
				// speed of the car ahead.
				if (distance <= (mySafeStopDistance + previousCarBrakingDistance)) {
					preferredSpeed = Math.min(preferredSpeed, myPreviousCar.xSpeed);
					
					// The same v²/2d rule, measured against the gap left beyond
					// mySafeStopDistance; with no gap left the speed is matched at once.
					if (deltaSpeed > 0 && previousCarBrakingDistance > distance - mySafeStopDistance)
						preferredAcceleration = (deltaSpeed * deltaSpeed) / Math.max(0, distance - mySafeStopDistance) / 2;
					
					// this is a honk worthy case
					if (preferredSpeed <= xSpeed && myPreviousCar.myState == 2)
						isPreviousCarCandidateForStopHonk = true;
				}
			}
			
			// Speed is updated before motion, so the move in this tick already uses the new speed.
			tickSpeed(delta, preferredSpeed, preferredAcceleration);
			
			tickMotion(delta);
			
			/// handle car stop
			if (Math.abs(xSpeed) < DEFAULT_ACCELERATION * scale) {
				
				if (myIsStopRequested) {
					stop();
					// This is set after stop(), because stop() resets myStartDelayMs to -1.
					myStartDelayMs = myRequestedStopDelayMs;
				} else if (isPreviousCarCandidateForStopHonk) {
					// At scale 1 this is 1000 to 1005 ms. stop() does not clear this field, so the
					// countdown survives into state 2.
					myPreviousCarStopHonkToleranceMs = (long)((1000 + Math.random() * 5) * scale);
					stop();
				}
			}
			break;
		case 2:
			if (myPreviousCarStopHonkToleranceMs != -1) {
				myPreviousCarStopHonkToleranceMs -= delta;

				if (myPreviousCarStopHonkToleranceMs < 0) {
					myPreviousCarStopHonkToleranceMs = -1;
					
					honk();
				}
			}
			
			if (myStartDelayMs != -1) {
				myStartDelayMs -= delta;
				
				if (myStartDelayMs < 0) {
					myStartDelayMs = -1;
					start();
				}
				// Leaves the switch so the beacon still ticks; with no start pending, the return
				// below skips the beacon tick.
				break;
			}

			// no start pending, tick nothing
			return;
			
		}
		
		if (myBeaconLight != null && myBeaconLight.isVisible())
			myBeaconLight.tick(delta);

	}

	private void handlePoiStop() {
		Actor2dEvent event = new Actor2dEvent(EVENT_POI_STOP, this);
		onPoiStop.dispatch(event);
	}

	/**
	 * Gap between the facing edges of a and b, positive while a is ahead of b. RIGHT travels
	 * toward larger x.
	 */
	private static float getDistance(Car a, Car b) {
		// Example: a moves RIGHT at x 500 with width 100, and b is at 300 with width 80; the gap
		// is 200 - 50 - 40 = 110.
		float adx = a.getDirection() == RsDirection.RIGHT
				? a.getScreenX() - b.getScreenX()
				: b.getScreenX() - a.getScreenX();
		return adx - a.getBoundsWidth() / 2 - b.getBoundsWidth() / 2;
	}
	
	
	@Override
	protected void updateLight() {
		super.updateLight();
		// the cabin is colored separately
		DisplayObject cabinMc = getContainer().getChildByName("cabin");
		if (cabinMc != null) {
			doUpdateCabinLight(cabinMc);
		}
		
		
		// flasher
		DisplayObject flasherMc = getContainer().getChildByName("flasher");
		if (flasherMc != null && flasherMc.isVisible()) {
			DisplayObject flasherBodyMc = null;
			DisplayObject flasherLampMc = null;
			// A flasher that is a container with body and lamp children gets its body and lamp
			// tinted separately; otherwise the flasher itself takes myLight.
			if (flasherMc instanceof DisplayObjectContainer) {
				flasherBodyMc = ((DisplayObjectContainer)flasherMc).getChildByName("body");
				flasherLampMc = ((DisplayObjectContainer)flasherMc).getChildByName("lamp");
			}
			if (flasherBodyMc != null)
				flasherMc = flasherBodyMc;
			
			if (flasherMc != null)
				flasherMc.setColorTransform(myLight);
			
			if (flasherLampMc != null) {
				float[] light = myAirLight;
				// A set flasher color is turned into a color light and then combined with the
				// scene light, so the lamp darkens with the scene.
				if (myFlasherColor != 0xffffffff) {
					light = myColorLight;
					CtvUtil.colorLightTransform(myColorLight, myFlasherColor);
					CtvUtil.concatTransforms(myColorLight, myLight);
				}
				flasherLampMc.setColorTransform(light);
			}
		}
		
		if (myBeaconLight != null)
			updateBeaconLight();
		
	}
	
	protected void doUpdateCabinLight(DisplayObject cabinMc) {
		cabinMc.setColorTransform(myAirLight);		
	}

	@Override
	protected void onTap(RsMotionEvent event) {
		super.onTap(event);
		// A tap on a moving car requests a stop that holds for 60 to 90 s. myState stays 1 here,
		// so the start branch below does not also fire.
		if (myState == 1) {
			myIsStopRequested = true;
			myRequestedStopDelayMs = (long)RandomUtil.range(MANUAL_STOP_RANGE);
		}
		if (myState == 2 || myState == 0) {
			start();
		}
	}


	/**
	 * Returns the nearest same-direction car ahead on the street, or null. At equal x a car counts
	 * as ahead only for directions other than RIGHT.
	 */
	private Car findPreviousCar() {
		Car res = null;
		float minimalDistance = Float.MAX_VALUE;
		
		ArrayList<Actor2d> actors = myLane.street.getActors();
		int len = actors.size();
		for (int i = 0; i < len; i++) {
			Actor2d actor = actors.get(i);
			if (!(actor instanceof Car))
				continue;
			
			Car car = (Car)actor;
			if (this == car)
				continue;
			
			if (getDirection() != car.getDirection())
				continue;
			
			if ((car.getX() > getX()) != (getDirection() == RsDirection.RIGHT))
				continue;
			
			// The nearest car is chosen by the distance between centre x values, not by the gap
			// between edges.
			float distance = Math.abs(car.getX() - getX());
			if (res == null || distance < minimalDistance) {   
				minimalDistance = distance;
				res = car;
			}
			
		}
		return res;
	}

	
	@Override
	protected float doFindVacantX(float x) {
		myTempCars.clear();
		
		Street street = myLane.street;
		int len = street.getActors().size();
		for (int i = 0; i < len; i++) {
			Actor2d actor = street.getActors().get(i);
			if (actor instanceof Car) {
				Car car = (Car)actor;
				if (this == car)
					continue;
				
				if (getDirection() != car.getDirection())
					continue;
				
				// Insertion sort: for RIGHT the list runs in descending x, otherwise in ascending
				// x, so the front-most car comes first.
				int sortedCount = myTempCars.size();
				int insertAt = 0;
				for (insertAt = 0; insertAt < sortedCount; insertAt++) {
					Car neighbor = myTempCars.get(insertAt);
					if ((car.getX() > neighbor.getX()) == (car.getDirection() == RsDirection.RIGHT))
						break;					
				}
				myTempCars.add(insertAt, car);
			}
			
		}
		
		float sign = RsDirection.getSign(getDirection());
		
		int sortedCount = myTempCars.size();
		for (int i = 0; i < sortedCount; i++) {
			Car car = myTempCars.get(i);
			// A car is skipped when x is clear of it on either side. Otherwise x moves to just
			// behind it. Because the list runs front to back, each later car is checked against
			// the moved x. Example for RIGHT: a car at 500 with width 100, our width 80 and a
			// drive gap of 60 give a spacing of 150, so x = 450 becomes 350.
			if ((car.getX() - x) * sign - (car.getBoundsWidth() / 2 + getBoundsWidth() / 2 + mySafeDriveDistance) > 0 ||
				(x - car.getX()) * sign - (car.getBoundsWidth() / 2 + getBoundsWidth() / 2 + car.mySafeDriveDistance) > 0)
				continue;
			
			x = car.getX() - (car.getBoundsWidth() / 2 + getBoundsWidth() / 2 + mySafeDriveDistance) * sign;
		}
		
		return x;
	}

	public void setPoi(StreetLocation poi) {
		float scale = myLandscape.getVectorScale();
		
		// Any previous point is cleared first, so a rejected or null poi leaves the car with none.
		myPoi = null;
		myPoiX = Float.NaN;
		if (poi == null)
			return;
		
		float directionSign = getDirectionSign();
		float targetX = getScreenX() + directionSign * 50 * scale;
		// The point must lie more than 50 * scale ahead. Example for RIGHT at screen x 100 with
		// scale 1: poi.x 200 is accepted, 140 is ignored.
		if ((poi.x - targetX) * directionSign > 0) {
			myPoi = poi;
			myPoiX = poi.x;
		}
	}

	
	@Override
	public void start() {
		super.start();
		if (myPreviousCar != null)
			myPreviousCar.onStart.remove(onPreviousCarStart);

		// Looks up the car ahead again on every start, so only the current car ahead can trigger
		// this car's delayed start.
		myPreviousCar = findPreviousCar();
		if (myPreviousCar != null)
			myPreviousCar.onStart.add(onPreviousCarStart);
	}

	
	@Override
	protected void stop() {
		// Clears a pending request and start delay; callers that want a delay set it after calling
		// stop().
		myIsStopRequested = false;
		myStartDelayMs = -1;
		super.stop();
	}

	public void setBeaconOn(boolean value) {
		if (myIsBeaconOn == value)
			return;
		
		myIsBeaconOn = value;
		updateBeaconVisibility();
	}


	protected void updateBeaconVisibility() {
		if (myBeaconLight == null)
			return;
		
		myBeaconLight.setVisible(myIsBeaconOn);
		if (myIsBeaconOn)
			updateBeaconLight();
	}
	
	protected void updateBeaconLight() {
		if (myBeaconLight == null)
			return;
		
		// The beacon gets the current air light and is then told that its transform changed.
		CtvUtil.copy(myAirLight, myBeaconLight.ctv);
		myBeaconLight.ctvUpdated();
	}

}
