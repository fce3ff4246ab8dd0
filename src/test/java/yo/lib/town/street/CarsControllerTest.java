/*
 * Checks the cars controller's driving rules on the town fixture. A car accelerates to its
 * preferred speed and is removed once it leaves the street, and a fast car keeps a gap behind a
 * slower one. A car halting at its point of interest stops the car behind, which honks after a
 * while and starts only after the leader does. The last test checks that addCar puts a second car
 * behind the first, outside the street's entry end.
 */
package yo.lib.town.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

import yo.lib.town.car.Car;
import yo.lib.town.car.Pobeda;

public class CarsControllerTest {
	private final TownFixture f = new TownFixture(12);

	@After
	public void tearDown() {
		f.dispose();
	}

	/**
	 * Setting both ends of the speed range to one value makes the preferred speed exactly that
	 * value.
	 */
	private Pobeda pobeda(float speed) {
		Pobeda car = new Pobeda(f.life);
		car.getSpeedRange().set(speed, speed);
		return car;
	}

	@Test
	public void acceleratesToItsPreferredSpeedAndIsRemovedWhenItLeavesTheStreet() {
		Pobeda car = f.place(pobeda(0.1f), TownFixture.EAST, 100);
		f.tick(320);
		// After 320 ms the speed is about 0.032, a rise of 0.0001 per ms, so 0.1 is reached after
		// about 1000 ms.
		assertEquals(0.032f, car.xSpeed, 0.002f);
		f.tick(2000);
		assertEquals(0.1f, car.xSpeed, 1e-6f);

		assertTrue(f.tickUntil(15000, () -> !f.street.getActors().contains(car)));
		// The car ends past x 1200, the far end of the street as the fixture builds it, driving on
		// the east lane.
		assertTrue(car.getX() > 1200);
		assertFalse(f.life.getCarsController().getCars().contains(car));
		// Removal also takes the car's container off its parent.
		assertNull(car.getContainer().getParent());
	}

	@Test
	public void keepsItsDistanceBehindASlowerCar() {
		Pobeda leader = f.place(pobeda(0.05f), TownFixture.EAST, 500);
		Pobeda follower = f.place(pobeda(0.15f), TownFixture.EAST, 150);
		float minGap = Float.MAX_VALUE;
		for (int i = 0; i < 400; i++) {
			f.tick(16);
			minGap = Math.min(minGap, TownFixture.gap(leader, follower));
		}
		// The follower settles at the leader's 0.05 rather than its own 0.15.
		assertEquals(0.05f, follower.xSpeed, 0.001f);
		// gap() measures edge to edge: the distance between centres minus half of both widths.
		assertTrue("gap " + minGap, minGap >= 10);
	}

	@Test
	public void haltsAtItsPoiAndTheCarBehindHaltsHonksAndStartsAfterIt() {
		Pobeda leader = f.place(pobeda(0.15f), TownFixture.EAST, 400);
		StreetLocation shop = new StreetLocation("shop", f.street, 700);
		leader.setPoi(shop);
		ArrayList<Object> poiStops = new ArrayList<Object>();
		leader.onPoiStop.add(e -> poiStops.add(e));
		Pobeda follower = f.place(pobeda(0.15f), TownFixture.EAST, 0);
		follower.hornSoundNames = new String[] { "honk-follower" };

		// This is an array so that the lambda below can update it.
		float[] minGap = { Float.MAX_VALUE };
		assertTrue(f.tickUntil(30000, () -> {
			minGap[0] = Math.min(minGap[0], TownFixture.gap(leader, follower));
			// Ticks until the follower halts, keeping the smallest edge gap seen along the way.
			return follower.getState() == 2;
		}));
		assertEquals(2, leader.getState());
		assertEquals(700, leader.getX(), 1);
		assertEquals(1, poiStops.size());
		// A gap of zero or more means the two cars never overlapped.
		assertTrue("gap " + minGap[0], minGap[0] >= 0);
		// The follower has not honked when it halts, but it honks within 1100 ms after.
		assertFalse(f.sounds.contains("honk-follower"));
		f.tick(1100);
		assertTrue(f.sounds.contains("honk-follower"));

		// The parked leader waits for a tap; the follower starts after it.
		f.tick(60000);
		assertEquals(2, leader.getState());
		assertTrue(f.stage.tap(leader.getScreenX(), TownFixture.CAR_Y));
		assertEquals(1, leader.getState());
		// The follower gets up to 15.1 s to start after the leader does.
		assertTrue(f.tickUntil(15100, () -> follower.getState() == 1));
	}

	@Test
	public void findVacantXPutsANewCarBehindTheCarsAtTheEntry() {
		CarsController controller = f.life.getCarsController();
		for (int lane = 0; lane < 2; lane++) {
			StreetLane streetLane = f.street.lanes[lane];
			Car first = new Pobeda(f.life);
			controller.addCar(first, streetLane);
			Car second = new Pobeda(f.life);
			controller.addCar(second, streetLane);
			// Direction 2 drives toward larger x, so the car behind has the smaller x; direction 1
			// is the reverse.
			float sign = streetLane.direction == 2 ? 1 : -1;
			// The centres must be at least half of both widths plus 50 apart, which is an edge gap
			// of 50.
			assertTrue((first.getX() - second.getX()) * sign >= (first.getBoundsWidth() + second.getBoundsWidth()) / 2 + 50);
			// The first car starts outside the entry end: left of x1 for direction 2, right of x2
			// for direction 1.
			assertTrue(sign > 0 ? first.getX() < f.street.x1 : first.getX() > f.street.x2);
		}
	}
}
