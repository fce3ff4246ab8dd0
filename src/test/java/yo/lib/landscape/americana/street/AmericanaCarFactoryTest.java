/*
 * Draws many randomised cars from the Americana factory at noon. It compares each kind's share
 * with its weight divided by the total of all weights, then checks that one randomised car gains
 * speed on the east lane. A second test checks that warm weather brings the open Morris Minor.
 */
package yo.lib.landscape.americana.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import yo.lib.town.car.Car;
import yo.lib.town.car.FordCrown;
import yo.lib.town.car.MorrisMinor;
import yo.lib.town.street.TownFixture;

public class AmericanaCarFactoryTest {
	/**
	 * The share of the most frequent kind, about 0.14, has a sampling spread near 0.0055 at 4000
	 * draws, well inside the 0.03 tolerance.
	 */
	private static final int N = 4000;
	private final TownFixture f = new TownFixture(12);

	@After
	public void tearDown() {
		f.dispose();
	}

	private Map<String, Float> shares() {
		AmericanaCarFactory factory = new AmericanaCarFactory(f.life);
		HashMap<String, Float> shares = new HashMap<String, Float>();
		for (int i = 0; i < N; i++) {
			Car car = factory.randomise();
			String kind = car.getClass().getSimpleName();
			// Morris Minors are split by style and police Ford Crowns are counted apart, so each
			// key matches an entry of the weight table.
			if (car instanceof MorrisMinor)
				kind += ((MorrisMinor)car).style;
			else if (car instanceof FordCrown && ((FordCrown)car).police)
				kind = "Police";
			// Each draw adds 1/N, so the shares sum to 1.
			shares.merge(kind, 1f / N, Float::sum);
		}
		return shares;
	}

	@Test
	public void picksEachCarOfTheMixByItsWeightAndRandomisesIt() {
		// The table has no MorrisMinor1 entry, and the size check below would catch that style if
		// it appeared.
		f.model.weather.precipitation = true;
		Map<String, Float> shares = shares();
		// Weights as listed; the ambulance is a Hippobus, the rover a Lorry.
		Object[][] weights = { {"Pobeda", .2f}, {"MorrisMinor0", .1f}, {"MorrisMinor2", .1f}, {"WvBug", .2f},
				{"FordCrown", .1f}, {"Fiat500", .2f}, {"Taxi", .2f}, {"Lorry", .15f}, {"Bus", .05f},
				{"Hippobus", .02f}, {"SchoolBus", .1f}, {"Police", .01f} };
		for (Object[] w : weights)
			assertEquals((String)w[0], (Float)w[1] / 1.43f, shares.getOrDefault(w[0], 0f), 0.03f);
		assertEquals(weights.length, shares.size());

		Car car = new AmericanaCarFactory(f.life).randomise();
		f.life.getCarsController().addCar(car, f.street.lanes[TownFixture.EAST]);
		f.tick(500);
		assertTrue(car.xSpeed > 0);
	}

	@Test
	public void convertibleWeatherBringsTheOpenMorrisMinor() {
		f.model.weather.temperature = 25;
		assertEquals(0.1f, shares().getOrDefault("MorrisMinor1", 0f), 0.03f);
	}
}
