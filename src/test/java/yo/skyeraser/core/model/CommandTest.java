/*
 * Exercises both undo chains on 10x10 bitmaps. UndoHolderImplNew layers strokes, colour kills and
 * cutouts over a base; drawRedBitmap composes the layers, undo pops the latest, and an automatic
 * cut goes only through undoAutoCut. ColorKillerHolder keeps a session of masks and strokes; a
 * stroke reaches the result only inside the mask, and recycle reaches the first mask added.
 */
package yo.skyeraser.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yo.skyeraser.core.UndoStatus;

/**
 * The undo chains: composition of results, the padding order of saved strokes, undo steps.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandTest {
	static final int RED = 0xFFDC0000;
	// Screen-buffer padding of a 10x10 photo: x 30, y 50.
	static final int PAD_X = 30, PAD_Y = 50;

	static Paint paint(int color) {
		Paint p = new Paint();
		p.setColor(color);
		return p;
	}

	/** Photo rect (l, t) - (r, b) in screen-buffer coordinates. */
	static Path rect(int l, int t, int r, int b) {
		Path p = new Path();
		// rect(0, 0, 2, 2) becomes (30, 50) to (32, 52), and the tests find it again at photo (1,
		// 1), so savePath takes the padding back off.
		p.addRect(l + PAD_X, t + PAD_Y, r + PAD_X, b + PAD_Y, Path.Direction.CW);
		return p;
	}

	static Bitmap blank() {
		return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
	}

	static Bitmap filled(int color) {
		Bitmap b = blank();
		b.eraseColor(color);
		return b;
	}

	@Test
	public void undoHolderComposesAndStepsBack() {
		UndoHolderImplNew holder = new UndoHolderImplNew();
		holder.initRedBitmap(blank());
		// Called as DrawingView calls it: (path, drawPaint, maskPaint, paddingY, paddingX).
		holder.savePath(rect(0, 0, 2, 2), paint(RED), paint(Color.BLUE), PAD_Y, PAD_X);
		Bitmap kill = blank();
		kill.setPixel(5, 5, RED);
		// The kill layer's single pixel at (5, 5) is composed over the stroke below it.
		holder.commitColorKill(kill);
		Bitmap red = holder.drawRedBitmap();
		assertEquals(RED, red.getPixel(1, 1));
		assertEquals("kill over the stroke", RED, red.getPixel(5, 5));

		// The first undo drops the kill, the second the stroke.
		assertEquals(UndoStatus.OK, holder.undo());
		assertEquals(0, holder.drawRedBitmap().getPixel(5, 5));
		assertEquals(UndoStatus.OK, holder.undo());
		assertEquals(0, holder.drawRedBitmap().getPixel(1, 1));
		assertEquals("the base stays", UndoStatus.NOTHING, holder.undo());
		assertEquals(0, holder.drawRedBitmap().getPixel(1, 1));

		// A cutout is undone in two steps: plain undo answers WARNING_UNDO_AUTO, then undoAutoCut
		// returns OK and the red layer is gone.
		holder.commitCutout(blank(), filled(RED), null);
		assertEquals(RED, holder.drawRedBitmap().getPixel(1, 1));
		assertEquals(UndoStatus.WARNING_UNDO_AUTO, holder.undo());
		assertEquals(UndoStatus.OK, holder.undoAutoCut());
		assertEquals(0, holder.drawRedBitmap().getPixel(1, 1));
	}

	@Test
	public void sessionCutsInsideMaskAndUndoesInOrder() {
		ColorKillerHolder holder = new ColorKillerHolder();
		holder.init(blank());
		assertEquals("no session yet", 0, holder.drawPath().getPixel(1, 1));
		holder.startColorKillSession();
		// The mask covers columns 0 to 4 of every row, so strokes count only there.
		Bitmap mask = blank();
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 5; x++) {
				mask.setPixel(x, y, Color.YELLOW);
			}
		}
		holder.addMask(mask);
		// Called as DrawingView calls it: (path, drawPaint, maskPaint, paddingY, paddingX).
		holder.savePath(rect(0, 0, 10, 3), paint(RED), paint(RED), PAD_Y, PAD_X);
		holder.savePath(rect(0, 2, 10, 3), paint(Color.TRANSPARENT), paint(RED), PAD_Y, PAD_X);
		assertEquals("base, mask, base, two strokes", 1 + 2 + 3, holder.getSize());
		Bitmap result = holder.getResult();
		assertEquals(RED, result.getPixel(1, 1));
		assertEquals("outside the mask", 0, result.getPixel(7, 1));
		assertEquals(RED, result.getPixel(1, 2));

		// holder.undo() pops the latest item and returns it, and that item's own undo reports the
		// status; here only the second stroke goes.
		assertEquals(UndoStatus.OK, holder.undo().undo());
		// The first stroke still covers row 0, so it stays red.
		assertEquals(RED, holder.getResult().getPixel(1, 0));
		holder.undo();
		assertEquals(0, holder.getResult().getPixel(1, 0));
		holder.undo();
		assertTrue(holder.isSessionEmpty());
		// Once the session is empty, undo returns null.
		assertNull(holder.undo());

		Bitmap first = filled(Color.YELLOW);
		holder.addMask(first);
		holder.addMask(filled(Color.YELLOW));
		holder.recycle();
		assertTrue("recycle walks the whole chain", first.isRecycled());
	}
}
