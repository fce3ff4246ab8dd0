/*
 * Checks the cinema on the second line. After a full start at noon, its poster frame holds one
 * poster after the frame art, lit like the day. At night the marquee keeps the ambient light,
 * while its lamps and the poster share a brighter light. A second test builds a cinema alone on a
 * bare landscape and checks that a missing poster symbol is logged and the cinema is still built.
 */
package yo.lib.landscape.americana.secondLine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;

import yo.lib.landscape.americana.AmericanaFixture;
import yo.lib.stage.StageModel;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.Landscape;

public class CinemaTest {
	/**
	 * The fixture's error redirection also captures the log of the bare landscape in the second
	 * test, which never starts the Americana landscape.
	 */
	private final AmericanaFixture f = new AmericanaFixture(12);

	@After
	public void tearDown() {
		f.dispose();
	}

	/**
	 * The poster, when one is added, is the second child of this container; a single child means
	 * no poster was added.
	 */
	private static ArrayList<DisplayObject> posterFrame(Cinema cinema) {
		return ((DisplayObjectContainer)cinema.getContentDob().getChildByName("posterFrame_container")).getChildren();
	}

	@Test
	public void showsThePosterOfTheWeekAndLightsTheMarqueeAtNight() {
		Cinema cinema = f.start().landscape.houseLine2.cinema;
		// 2026-12-24 is day 20811: week 2973, and 2973 % 14 = 5.
		ArrayList<DisplayObject> frame = posterFrame(cinema);
		assertEquals(2, frame.size());
		DisplayObject poster = frame.get(1);
		assertEquals("PosterLegend", poster.name);

		DisplayObjectContainer marquee = (DisplayObjectContainer)cinema.getContentDob().getChildByName("marquee");
		DisplayObject lamps = marquee.getChildByName("lamps");
		float[] dayLight = f.model.getLight();
		assertArrayEquals(dayLight, poster.getColorTransform(), 0);
		assertArrayEquals(dayLight, lamps.getColorTransform(), 0);

		f.setTime(22, 0);
		float[] nightLight = f.model.getLight();
		assertArrayEquals(nightLight, marquee.getColorTransform(), 0);
		// A red multiplier above the night ambient means the lamps are lit, and the poster takes
		// exactly the lamps' transform.
		assertTrue(lamps.getColorTransform()[0] > nightLight[0]);
		assertArrayEquals(lamps.getColorTransform(), poster.getColorTransform(), 0);
	}

	@Test
	public void aMissingPosterIsLoggedAndTheCinemaStillStands() {
		StageModel model = new StageModel("/landscape/bare");
		Landscape landscape = new Landscape("bare", model);
		Cinema cinema = new Cinema("cinema", HouseLine2.DISTANCE);
		landscape.add(cinema);
		new YoStage(model).setLandscape(landscape);
		assertTrue(f.log.toString().contains("myPoster is null, symbol=Poster"));
		assertEquals(1, posterFrame(cinema).size());
		// Changing the date after the failed load runs the cinema's time update without a poster
		// before disposal.
		model.getDay().setDate(new java.util.Date());
		landscape.dispose();
	}
}
