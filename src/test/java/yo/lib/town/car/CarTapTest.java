/*
 * Checks taps on cars in the town fixture. A tapped moving Pobeda honks, brakes to a halt and
 * restarts after at least a minute. A tapped bus and a tapped police car play their touch sounds
 * while moving, halt, and start again on a second tap with different sounds.
 */
package yo.lib.town.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

import yo.lib.town.street.TownFixture;

public class CarTapTest {
	private final TownFixture f = new TownFixture(12);

	@After
	public void tearDown() {
		f.dispose();
	}

	private boolean tap(Car car) {
		return f.stage.tap(car.getScreenX(), TownFixture.CAR_Y);
	}

	@Test
	public void aTappedMovingCarBrakesToAHaltAndStartsAgainAfterOneToOneAndAHalfMinutes() {
		Pobeda car = new Pobeda(f.life);
		// The speed is fixed at 0.15, so the braking per tick can be computed exactly.
		car.getSpeedRange().set(0.15f, 0.15f);
		f.place(car, TownFixture.WEST, 1000);
		f.tick(2000);
		assertTrue(tap(car));
		assertTrue(f.sounds.contains("honk-chrysler"));

		f.tick(16);
		assertEquals(1, car.getState());
		// One 16 ms tick of braking takes 0.0016 off 0.15, a deceleration of 0.0001 per ms.
		assertEquals(0.15f - 0.0016f, car.xSpeed, 1e-4f);
		// In these assertions, state 1 is driving and 2 is halted. Braking from 0.15 at 0.0001 per
		// ms takes about 1500 ms, within the 1600 ms limit.
		assertTrue(f.tickUntil(1600, () -> car.getState() == 2));
		float haltedAt = f.time;
		assertTrue(f.tickUntil(91000, () -> car.getState() == 1));
		// The 16 ms slack allows for tickUntil seeing each state change up to one tick late.
		assertTrue(f.time - haltedAt >= 60000 - 16);
	}

	@Test
	public void busAndPoliceTouchSoundsFollowTheStateAndATapStartsAHaltedCar() {
		// A point at y 100, far from the cars' y of 1160, is not handled.
		assertFalse(f.stage.tap(600, 100));
		FordCrown police = new FordCrown(f.life);
		police.police = true;
		f.place(police, TownFixture.WEST, 500);
		Bus bus = f.place(new Bus(f.life), TownFixture.WEST, 1000);
		f.tick(1000);
		assertTrue(tap(bus));
		assertTrue(tap(police));
		assertTrue(f.tickUntil(3000, () -> bus.getState() == 2 && police.getState() == 2));
		assertTrue(tap(bus));
		assertTrue(tap(police));
		assertEquals(1, bus.getState());
		assertEquals(1, police.getState());
		// Only the bus_ and police_ sounds are kept, in the order they played: the touch sounds of
		// the moving cars first, then the sounds of the halted cars.
		assertEquals(Arrays.asList("bus_ouch", "police_siren", "bus_applause", "police_radio"),
				f.sounds.stream().filter(s -> s.startsWith("bus_") || s.startsWith("police_")).collect(Collectors.toList()));
	}
}
