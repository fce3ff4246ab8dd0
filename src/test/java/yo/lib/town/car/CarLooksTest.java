/*
 * Checks how cars look once placed on the town fixture's street. It covers which deck parts a
 * single- or double-deck bus shows, and the police Ford Crown's white colour, beacon, flasher
 * colour by lane and mirrored logo. It also checks which parts each Morris Minor style shows, that
 * Pobedas take every Bug colour, and how day and night light tint a car and switch its headlight.
 * Each test reads named children of the car's container.
 */
package yo.lib.town.car;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.junit.After;
import org.junit.Test;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;

import yo.lib.town.street.TownFixture;

public class CarLooksTest {
	private final TownFixture f = new TownFixture(12);

	@After
	public void tearDown() {
		f.dispose();
	}

	/**
	 * Walks the names down from the car's container, casting each step to a container. A missing
	 * last name gives null, while a missing earlier name makes the next step throw.
	 */
	private static DisplayObject child(Car car, String... path) {
		DisplayObject dob = car.getContainer();
		for (String name : path)
			dob = ((DisplayObjectContainer)dob).getChildByName(name);
		return dob;
	}

	/**
	 * Packs the first three multipliers into 0xRRGGBB; for example {1, 1, 1} gives 0xffffff. Any
	 * later entries are ignored.
	 */
	private static int color(float[] ct) {
		return Math.round(ct[0] * 255) << 16 | Math.round(ct[1] * 255) << 8 | Math.round(ct[2] * 255);
	}

	@Test
	public void aSingleDeckBusHidesItsUpperDeck() {
		Bus single = f.place(new Bus(f.life), TownFixture.EAST, 300);
		Bus doubleDecker = new Bus(f.life);
		doubleDecker.doubleDecker = true;
		f.place(doubleDecker, TownFixture.WEST, 300);
		for (String[] path : new String[][] { {"body", "body2"}, {"body", "backOverlay2"}, {"body", "roof2"}, {"cabin", "cabin2"} }) {
			assertFalse(child(single, path).isVisible());
			assertTrue(child(doubleDecker, path).isVisible());
		}
	}

	@Test
	public void aPoliceFordCrownIsWhiteWithItsBeaconFlasherByDirectionAndMirroredLogo() {
		FordCrown west = new FordCrown(f.life);
		west.police = true;
		// Only the west car has its beacon on, so the beacon light's visibility tells the two
		// police cars apart.
		west.setBeaconOn(true);
		f.place(west, TownFixture.WEST, 600);
		FordCrown east = new FordCrown(f.life);
		east.police = true;
		f.place(east, TownFixture.EAST, 300);
		FordCrown plain = f.place(new FordCrown(f.life), TownFixture.EAST, 600);

		assertEquals(0xffffff, color(child(west, "colorLayer").getColorTransform()));
		assertTrue(child(west, "beaconLight_mc").isVisible());
		assertFalse(child(east, "beaconLight_mc").isVisible());
		// The flasher lamp is blue on the west lane, whose direction is 1, and red on the east
		// lane, whose direction is 2.
		assertEquals(Car.BLUE_FLASHER_COLOR, color(child(west, "flasher", "lamp").getColorTransform()));
		assertEquals(Car.RED_FLASHER_COLOR, color(child(east, "flasher", "lamp").getColorTransform()));
		// The logo is mirrored (scale -1) on the west lane and returns to scale 1 after
		// setDirection(2), the east lane's direction.
		assertEquals(-1, child(west, "policeLogo").getScaleX(), 0);
		west.setDirection(2);
		assertEquals(1, child(west, "policeLogo").getScaleX(), 0);

		assertFalse(child(plain, "flasher").isVisible());
		assertFalse(child(plain, "policeLogo").isVisible());
		// The plain car has no beacon light child at all, rather than a hidden one.
		assertNull(child(plain, "beaconLight_mc"));
	}

	@Test
	public void aMorrisMinorShowsOnlyTheBodyOfItsStyle() {
		// Styles 0, 1 and 2 are placed on the east lane at x 100, 400 and 700.
		for (int style = 0; style < 3; style++) {
			MorrisMinor car = new MorrisMinor(f.life);
			car.style = style;
			f.place(car, TownFixture.EAST, 100 + 300 * style);
			assertEquals(style == MorrisMinor.CLOSED, child(car, "colorLayer", "closed").isVisible());
			assertEquals(style == MorrisMinor.CLOSED, child(car, "back", "closed").isVisible());
			assertEquals(style == MorrisMinor.OPEN, child(car, "colorLayer", "open").isVisible());
			assertEquals(style == MorrisMinor.LORRY, child(car, "colorLorry").isVisible());
			// The lorry style's own colour layer copies the main layer's colour.
			if (style == MorrisMinor.LORRY)
				assertArrayEquals(child(car, "colorLayer").getColorTransform(), child(car, "colorLorry").getColorTransform(), 0);
		}
	}

	@Test
	public void aPobedaTakesEveryColourOfBug() {
		HashSet<Integer> bug = new HashSet<Integer>();
		for (int c : CarColor.BUG)
			bug.add(c);
		HashSet<Integer> seen = new HashSet<Integer>();
		// 400 fresh cars are each added, sampled and removed without being placed on a lane; the
		// set of colours seen must equal the Bug palette exactly.
		for (int i = 0; i < 400; i++) {
			Pobeda car = new Pobeda(f.life);
			car.added();
			seen.add(color(child(car, "colorLayer").getColorTransform()));
			car.removed();
		}
		assertEquals(bug, seen);
	}

	@Test
	public void updateLightDarkensTheCarAndLightsItsHeadLightAtNight() {
		Pobeda car = f.place(new Pobeda(f.life), TownFixture.EAST, 300);
		// The array is cloned so that the noon values stay fixed for the comparisons after the
		// hour changes.
		float[] day = child(car, "colorLayer").getColorTransform().clone();
		assertFalse(child(car, "HeadLight").isVisible());
		f.setHour(22);
		assertTrue(child(car, "HeadLight").isVisible());
		float[] night = child(car, "colorLayer").getColorTransform();
		// Darker here means a smaller sum of the red, green and blue multipliers.
		assertTrue(night[0] + night[1] + night[2] < day[0] + day[1] + day[2]);
		// The cabin takes the model's air light unchanged.
		assertArrayEquals(f.model.getAirLight(), child(car, "cabin").getColorTransform(), 0);
		f.setHour(8);
		// Back in daylight, the colour returns exactly to its noon value.
		assertArrayEquals(day, child(car, "colorLayer").getColorTransform(), 0);
	}
}
