package yo.lib.landscape.americana.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

import rs.lib.task.CompositeTask;

import yo.lib.landscape.americana.AmericanaFixture;
import yo.lib.stage.StageModel;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.Landscape;
import yo.lib.town.car.Car;
import yo.lib.town.car.CarStreet;
import yo.lib.town.street.StreetLocation;

public class AmericanaStreetLifeTest {
	private final AmericanaFixture f = new AmericanaFixture(12);

	@After
	public void tearDown() {
		f.dispose();
	}

	/**
	 * Formats each location as name@rounded x, joined by spaces, so one string comparison checks
	 * the whole ordered list.
	 */
	private static String names(java.util.List<StreetLocation> locations) {
		ArrayList<String> names = new ArrayList<String>();
		for (StreetLocation location : locations)
			names.add(location.name + "@" + Math.round(location.x));
		return String.join(" ", names);
	}

	@Test
	public void startsItsMapDoorwaysCafeAndCarsAndDisposes() {
		AmericanaStreetLife life = f.start().landscape.streetLife;
		assertTrue(f.log.toString().isEmpty());

		CarStreet street0 = (CarStreet)life.streets.get(0);
		CarStreet street3 = (CarStreet)life.streets.get(3);
		assertEquals("house1@100 house2@300 shop@496 cafe@690 house3@880 house4@1080", names(street0.lanes[0].pois));
		assertEquals("church@230 townHall.door1@560 townHall.door2@700 house2@1030", names(street3.lanes[0].pois));
		// A null list, not an empty one, is what a lane without points of interest has here.
		assertNull(street0.lanes[1].pois);
		assertNull(street3.lanes[1].pois);

		assertEquals(2, life.cafe.tables.size());
		assertEquals(4, life.cafe.chairs.size());
		assertEquals(2, life.cafe.tables.get(1).chairs.size());
		// Each chair refers back to the cafe that holds it.
		assertEquals(life.cafe, life.cafe.chairs.get(3).cafe);

		ArrayList<Car> cars = life.getCarsController().getCars();
		assertEquals(1, cars.size());
		Car first = cars.get(0);
		boolean arrived = false;
		// Ticks in 16 ms steps for up to 30 s of landscape time and stops once any car other than
		// the first is in the list.
		for (int t = 0; t < 30000 && !arrived; t += 16) {
			f.landscape.tick(16);
			for (Car car : cars)
				arrived |= car != first;
		}
		assertTrue(arrived);
		// By now the list may start with a different car, and whichever car it starts with must be
		// drawn inside the street life's content.
		assertTrue(life.getContentDob().getChildren().contains(cars.get(0).getContainer()));

		f.landscape.dispose();
		// Cleared so that the fixture's dispose does not dispose the landscape a second time.
		f.landscape = null;
		// The same list object checked earlier must now be empty, so disposal empties it in place.
		assertTrue(cars.isEmpty());
		assertNull(life.getCarsController());
	}

	@Test
	public void aSkeletonLoadWithoutResultIsLogged() {
		StageModel model = new StageModel("/landscape/bare");
		Landscape landscape = new Landscape("bare", model);
		AmericanaStreetLife life = new AmericanaStreetLife("streetLife");
		landscape.add(life);
		CompositeTask preload = new CompositeTask();
		landscape.contributePreloadTask(preload, new YoStage(model));
		preload.start();
		// A SEVERE line with no occurrence of Exception means the empty load result is reported as
		// a message, not as a stack trace.
		assertTrue(f.log.toString().contains("SEVERE"));
		assertFalse(f.log.toString().contains("Exception"));
	}
}
