package yo.lib.town.street;

import java.util.ArrayList;

import rs.lib.Range;
import rs.lib.RsDirection;
import rs.lib.util.RandomUtil;

import yo.lib.town.car.Car;
import yo.lib.town.car.CarStreet;

/**
 * Brings the factory's cars onto the lanes of the car streets, now and then, behind the cars at
 * the entry. Some are handed one of the lane's points of interest. Cars that leave their street
 * are removed.
 */
public class CarsController {
	/** Milliseconds between two cars coming. */
	private static final Range SPAWN_DELAY_RANGE = new Range(2000, 10000);
	private static final float POI_CHANCE = 0.3f;

	private final StreetLife myStreetLife;
	private CarFactory myFactory;
	private final ArrayList<Car> myCars = new ArrayList<Car>();
	private float mySpawnDelayMs = 0;

	public CarsController(StreetLife streetLife) {
		myStreetLife = streetLife;
	}

	public void setFactory(CarFactory factory) {
		myFactory = factory;
	}

	public void start() {
		spawnCar();
		mySpawnDelayMs = RandomUtil.range(SPAWN_DELAY_RANGE);
	}

	public ArrayList<Car> getCars() {
		return myCars;
	}

	public void tick(float delta) {
		mySpawnDelayMs -= delta;
		if (mySpawnDelayMs < 0) {
			spawnCar();
			mySpawnDelayMs = RandomUtil.range(SPAWN_DELAY_RANGE);
		}

		for (Car car : new ArrayList<Car>(myCars)) {
			car.tick(delta);
			Street street = car.getLane().street;
			float halfWidth = car.getBoundsWidth() / 2;
			if (car.getDirection() == RsDirection.RIGHT ? car.getX() - halfWidth > street.x2 : car.getX() + halfWidth < street.x1)
				removeCar(car);
		}
	}

	private void spawnCar() {
		ArrayList<CarStreet> carStreets = new ArrayList<CarStreet>();
		for (Street street : myStreetLife.streets) {
			if (street instanceof CarStreet)
				carStreets.add((CarStreet)street);
		}
		CarStreet street = carStreets.get((int)(Math.random() * carStreets.size()));
		StreetLane lane = street.lanes[(int)(Math.random() * street.lanes.length)];
		Car car = myFactory.randomise();
		addCar(car, lane);
		if (lane.pois != null && Math.random() < POI_CHANCE)
			car.setPoi(lane.pois.get((int)(Math.random() * lane.pois.size())));
	}

	/** Puts the car at the lane's entry, behind the cars there, and starts it. */
	public void addCar(Car car, StreetLane lane) {
		car.setLane(lane);
		car.init();
		Street street = lane.street;
		float halfWidth = car.getBoundsWidth() / 2;
		car.setX(car.findVacantX(lane.direction == RsDirection.RIGHT ? street.x1 - halfWidth : street.x2 + halfWidth));
		street.getActors().add(car);
		myStreetLife.getContentDob().addChild(car.getContainer());
		myCars.add(car);
		car.added();
		car.start();
	}

	private void removeCar(Car car) {
		myCars.remove(car);
		car.getLane().street.getActors().remove(car);
		myStreetLife.getContentDob().removeChild(car.getContainer());
		car.removed();
		car.dispose();
	}

	public void dispose() {
		for (Car car : new ArrayList<Car>(myCars))
			removeCar(car);
	}
}
