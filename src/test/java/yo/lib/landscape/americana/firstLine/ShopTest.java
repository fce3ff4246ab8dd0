/*
 * Checks the shop on the first line over one day. The door is shut at seven and opens with one
 * opening sound by eight past eight. It is still open late in the evening with its windows lit
 * above the ambient light, and it is shut by ten with a closing sound. The test then steps the
 * landscape's ticker to sample the garland's two frames.
 */
package yo.lib.landscape.americana.firstLine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;

import yo.lib.landscape.americana.AmericanaFixture;

public class ShopTest {
	/**
	 * Starting at seven puts the shop before opening time, so the first setTime steps cross the
	 * opening.
	 */
	private final AmericanaFixture f = new AmericanaFixture(7);

	@After
	public void tearDown() {
		f.dispose();
	}

	@Test
	public void opensAtEightClosesByTenLightsItsWindowsAndBlinksItsGarland() {
		Shop shop = f.start().landscape.houseLine1.shopArea.house;
		DisplayObject w1 = shop.getContentDob().getChildByName("w1");
		DisplayObject doorMc = shop.getContentDob().getChildByName("door");
		assertFalse(shop.door.getController().isOpen());
		assertEquals(496, shop.door.enterScreenPoint.x, 0);
		assertEquals(1119, shop.door.enterScreenPoint.y, 0);

		// One minute before eight nothing has played yet, so the opening happens between this step
		// and the next.
		f.setTime(7, 59);
		assertTrue(f.sounds.isEmpty());
		f.setTime(8, 7);
		assertTrue(shop.door.getController().isOpen());
		assertEquals(Arrays.asList("door_open-01"), f.sounds);
		// While the door is open its clip is mirrored and halved in x; when shut it is back to
		// scale 1.
		assertEquals(-0.5f, doorMc.getScaleX(), 1e-6f);
		assertArrayEquals(f.model.getLight(), w1.getColorTransform(), 0);

		f.setTime(20, 59);
		assertTrue(shop.door.getController().isOpen());
		// A red multiplier above the ambient one means the window is lit.
		assertTrue(w1.getColorTransform()[0] > f.model.getLight()[0]);

		f.setTime(22, 0);
		assertFalse(shop.door.getController().isOpen());
		assertEquals(Arrays.asList("door_open-01", "door_close-01"), f.sounds);
		assertEquals(1, doorMc.getScaleX(), 0);
		assertArrayEquals(f.model.getLight(), shop.getContentDob().getChildByName("w2").getColorTransform(), 0);

		// Period 2000 ms, off for its first 200 ms, then frame 1 for 900 ms and frame 2.
		DisplayObjectContainer garland = (DisplayObjectContainer)shop.getContentDob().getChildByName("garland");
		boolean[][] frames = new boolean[4][];
		// Each tick advances by the gap to the previous sample, so samples fall at 100, 500, 1500
		// and 2100 ms. These give off, frame 1, frame 2, and off again 100 ms into the next
		// period.
		int[] at = {100, 500, 1500, 2100};
		int time = 0;
		for (int i = 0; i < at.length; i++) {
			f.landscape.tick(at[i] - time);
			time = at[i];
			frames[i] = new boolean[] {garland.getChildByName("frame1").isVisible(), garland.getChildByName("frame2").isVisible()};
		}
		assertArrayEquals(new boolean[][] {{false, false}, {true, false}, {false, true}, {false, false}}, frames);
	}
}
