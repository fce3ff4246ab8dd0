package yo.lib.town.street;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;

import rs.lib.event.EventListener;
import rs.lib.sound.SoundManager;

import yo.lib.landscape.americana.AmericanaProjector;
import yo.lib.stage.StageModel;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.Landscape;
import yo.lib.town.car.Car;
import yo.lib.town.car.CarStreet;

/**
 * A street life with one car street like Americana's street 0 and Americana's projector, attached
 * to a stage and started; no cars come but those the tests add. It records the sounds played.
 */
public class TownFixture {
	public static final int WEST = 0;
	public static final int EAST = 1;
	/** Screen y inside a car standing on either lane: the lanes project to y 1166 and 1184. */
	public static final float CAR_Y = 1160;

	public final StageModel model = new StageModel("/landscape/americana");
	public final Landscape landscape = new Landscape("americana", model);
	public final CarStreet street = new CarStreet(0, 1200, 831, 810, new StreetLane[] {
			new StreetLane(1, 831, 831), new StreetLane(2, 800, 800) });
	public final StreetLife life = new StreetLife("streetLife") {
		@Override
		protected void doInit() {
		}

		@Override
		protected void doStart() {
			AmericanaProjector projector = new AmericanaProjector(getLandscape());
			projector.initFromYZLine(1051, 1097, 1200, 775);
			projector.setIdentityScaleZ(760);
			projector.setXProjectionEnabled(false);
			this.projector = projector;
			initMap(new Road[] { street }, new Intersection[0]);
		}

		@Override
		protected CarsController doCreateCarsController() {
			// The factory makes no car, so the controller brings none of its own.
			CarsController controller = new CarsController(this) {
				@Override
				public void addCar(Car car, StreetLane lane) {
					if (car != null)
						super.addCar(car, lane);
				}
			};
			controller.setFactory(new CarFactory(this) {
				@Override
				public Car randomise() {
					return null;
				}
			});
			return controller;
		}
	};
	public final YoStage stage = new YoStage(model);
	public final ArrayList<String> sounds = new ArrayList<String>();
	public float time = 0;
	private final EventListener mySoundListener = e -> sounds.add(e.type);

	public TownFixture(int hour) {
		setHour(hour);
		landscape.add(life);
		stage.setLandscape(landscape);
		SoundManager.onPlay.add(mySoundListener);
		life.start();
	}

	public void setHour(int hour) {
		model.getDay().setDate(new GregorianCalendar(2026, 11, 17, hour, 0).getTime());
	}

	/** Puts the car, randomised, on the lane at x, driving. */
	public <T extends Car> T place(T car, int lane, float x) {
		car.randomise();
		life.getCarsController().addCar(car, street.lanes[lane]);
		car.setX(x);
		car.start();
		return car;
	}

	public void tick(float ms) {
		tickUntil(ms, () -> false);
	}

	/** Ticks by 16 ms until the condition holds, for at most maxMs; returns whether it held. */
	public boolean tickUntil(float maxMs, BooleanSupplier condition) {
		for (float t = 0; t < maxMs; t += 16) {
			if (condition.getAsBoolean())
				return true;
			life.tick(16);
			time += 16;
		}
		return condition.getAsBoolean();
	}

	public static float gap(Car ahead, Car behind) {
		return Math.abs(ahead.getX() - behind.getX()) - (ahead.getBoundsWidth() + behind.getBoundsWidth()) / 2;
	}

	public void dispose() {
		life.dispose();
		SoundManager.onPlay.remove(mySoundListener);
	}
}
