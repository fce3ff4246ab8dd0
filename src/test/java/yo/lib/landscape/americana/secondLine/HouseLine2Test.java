/*
 * Checks that the second house line, started with the Americana landscape at noon, holds its eight
 * named children in draw order, all visible. It also checks that the church door's entry point
 * sits at screen y 1050, and that the flag is not interactive, so a tap on it is not handled.
 */
package yo.lib.landscape.americana.secondLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

import rs.lib.pixi.DisplayObject;

import yo.lib.landscape.americana.AmericanaFixture;

public class HouseLine2Test {
	private final AmericanaFixture f = new AmericanaFixture(12);

	@After
	public void tearDown() {
		f.dispose();
	}

	@Test
	public void buildsItsHousesAndLetsTapsThroughTheFlag() {
		HouseLine2 line = f.start().landscape.houseLine2;
		ArrayList<String> names = new ArrayList<String>();
		for (DisplayObject dob : line.getContentDob().getChildren()) {
			assertTrue(dob.isVisible());
			names.add(dob.name);
		}
		assertEquals("[second_line_house_1, church, cinema, town_hall, flag, school, second_line_house_2, second_line_house_3]", names.toString());
		assertEquals(1050, line.church.door.enterScreenPoint.y, 0);

		DisplayObject flag = line.getContentDob().getChildByName("flag");
		assertFalse(flag.interactive);
		// false means no object handled the tap at the flag's point.
		assertFalse(f.stage.tap(762, 720));
	}
}
