/*
 * Tests DrawingView directly, with a real ColorKiller wired in through ColorKillerCallback and a
 * UI callback that only counts finished kills. Strokes and taps are given in photo coordinates and
 * turned into touch events by touch. Results are read from the release mask through red(), or from
 * the whole view drawn into a 200x300 bitmap through screen(). Colour kills finish asynchronously,
 * so tap and waitKill poll the main looper until myKills rises.
 */
package yo.skyeraser.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yo.skyeraser.cv.ColorKiller;
import yo.skyeraser.ui.callback.ColorKillerCallback;

/**
 * Drives the view as the sky eraser screen does. The 100x100 photo fits a 200x300 screen at scale 2,
 * so photo pixel (x, y) is at screen (2x, 2y + 50).
 */
@RunWith(RobolectricTestRunner.class)
public class DrawingViewTest {
	/**
	 * SKY and SKY2 differ only in green (0x80 against 0x70): the default wand threshold keeps them
	 * apart, and a composite threshold of 60 merges them.
	 */
	static final int SKY = 0xFF4080FF, SKY2 = 0xFF4070FF, LAND = 0xFF206020;
	DrawingView myView;
	ColorKiller myKiller;
	/**
	 * Counts onColorKillFinished calls; waitKill compares it with the count taken before the
	 * touch.
	 */
	int myKills;

	@Before
	public void setUp() {
		myView = new DrawingView(RuntimeEnvironment.getApplication(), null);
		myKiller = new ColorKiller(myView.getMaskColor());
		myView.setContext(RuntimeEnvironment.getApplication());
		myView.setScreenWidth(200);
		myView.setScreenHeight(300);
		myView.setColorKillerCallback(new ColorKillerCallback(myKiller, myView));
		myView.setColorKillerUiCallback(new DrawingView.Callback() {
			public void onSelectAreaModeEnabled() {}
			public void onSelectAreaModeDisabled() {}
			public void onColorKillStarted() {}
			public void onColorKillFinished() { myKills++; }
		});
		// Sky rows 0-39 (rows 20-39 a slightly other blue), land rows 40-59, a sky patch rows 60-79, land below.
		Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(LAND);
		fill(photo, 0, 20, SKY);
		fill(photo, 20, 40, SKY2);
		fill(photo, 60, 80, SKY);
		myView.setPhoto(photo);
	}

	/**
	 * Paints whole rows from fromRow inclusive to toRow exclusive.
	 */
	static void fill(Bitmap b, int fromRow, int toRow, int color) {
		for (int y = fromRow; y < toRow; y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				b.setPixel(x, y, color);
			}
		}
	}

	void touch(int action, float px, float py) {
		long t = SystemClock.uptimeMillis();
		// The 100x100 photo at scale 2 is 200 high, centred in 300, which leaves 50 above it;
		// hence 2 * py + 50.
		MotionEvent e = MotionEvent.obtain(t, t, action, 2 * px, 2 * py + 50, 0);
		myView.onTouchEvent(e);
		e.recycle();
	}

	void stroke(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		// The midpoint move gives the path a segment between the down and the up.
		touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		touch(MotionEvent.ACTION_MOVE, x1, y1);
		touch(MotionEvent.ACTION_UP, x1, y1);
	}

	void tap(float px, float py) throws InterruptedException {
		int kills = myKills;
		touch(MotionEvent.ACTION_DOWN, px, py);
		touch(MotionEvent.ACTION_UP, px, py);
		waitKill(kills);
	}

	void waitKill(int kills) throws InterruptedException {
		// Stops once myKills changes or after 2000 tries of 5 ms; a timeout doesn't fail here, so
		// the later asserts catch a kill that never finished.
		for (int i = 0; i < 2000 && myKills == kills; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	int red(int x, int y) {
		return myView.getReleaseMask().getPixel(x, y);
	}

	Bitmap screen() {
		Bitmap b = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		myView.draw(new Canvas(b));
		return b;
	}

	@Test
	public void penEraserUndoAndReleasePhoto() {
		// A pen stroke along photo row 10 marks the mask and makes the release photo transparent
		// there, while untouched land keeps its colour.
		stroke(10, 10, 90, 10);
		assertEquals(0xFFDC0000, red(50, 10));
		assertEquals(0, red(50, 60));
		Bitmap release = myView.getReleasePhoto();
		assertEquals(0, Color.alpha(release.getPixel(50, 10)));
		assertEquals(LAND, release.getPixel(50, 50));

		myView.setBrushType(DrawingView.BrushType.ERASER);
		// The eraser over x 40 to 60 clears only that stretch, so x 20 of the pen stroke stays
		// marked.
		stroke(40, 10, 60, 10);
		assertEquals(0, red(50, 10));
		assertEquals(0xFFDC0000, red(20, 10));

		// Undo pops one stroke at a time, eraser then pen; the third undo meets an empty stack,
		// and the next pen stroke must still register.
		myView.undo();
		assertEquals(0xFFDC0000, red(50, 10));
		myView.undo();
		assertEquals(0, red(20, 10));
		myView.undo();
		myView.setBrushType(DrawingView.BrushType.PEN);
		stroke(10, 50, 90, 50);
		assertEquals("the stack still works after an empty undo", 0xFFDC0000, red(50, 50));

		Bitmap mask = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// The next stroke draws into this very bitmap.
		myView.setReleaseMask(mask);
		stroke(10, 90, 90, 90);
		assertEquals("strokes reach a mask that is set", 0xFFDC0000, mask.getPixel(50, 90));
	}

	@Test
	public void adjustPhotoMovesThePhotoAndASecondPhotoIsDrawnWhole() {
		// Moved by the swapped center (150, 100) in canvas space, (125, 125), less (100, 150).
		myView.adjustPhoto();
		// After the shift of (25, -25), screen (100, 125) maps to photo (37.5, 50), inside the
		// land rows 40 to 59; before it, the same point was SKY2.
		assertEquals(LAND, screen().getPixel(100, 125));

		Bitmap tall = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
		tall.eraseColor(LAND);
		// The new size refits: the scale is min(200 / 100, 300 / 200) = 1.5, so the photo is 150
		// wide, starting at screen x 25.
		myView.setPhoto(tall);
		// At scale 1.5, photo (50, 150) is at screen (100, 225).
		assertEquals(LAND, screen().getPixel(100, 225));
	}

	@Test
	public void colorKillerModeFadesWhatTheSelectionLeavesOut() {
		myView.startColorKillPixel();
		Bitmap selection = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		fill(selection, 0, 20, 0xFFDC0000);
		myView.turnIntoColorKillerMode(selection);
		assertTrue(myView.isInColorKillerAreaState());
		// Screen (100, 60) is photo row 5, inside the selection, shown at full SKY; screen (100,
		// 150) is photo row 50, land outside it, whose green falls below half.
		assertEquals(SKY, screen().getPixel(100, 60));
		assertTrue(Color.green(screen().getPixel(100, 150)) < Color.green(LAND) / 2);
	}

	@Test
	public void smartEraserErasesByColourAndUndoes() {
		myView.setBrushType(DrawingView.BrushType.SMART_ERASER);
		// The stroke on SKY2 at row 30 marks down to row 38, but the land from row 40 differs in
		// colour and stays unmarked.
		stroke(50, 30, 52, 30);
		assertEquals(0xFFDC0000, red(50, 30));
		assertEquals(0xFFDC0000, red(50, 38));
		assertEquals("land in the brush is kept", 0, red(50, 42));
		assertEquals("outside the brush", 0, red(50, 2));
		myView.undo();
		assertEquals(0, red(50, 30));
	}

	@Test
	public void magicWandSelectsByColour() throws InterruptedException {
		myView.startColorKillPixel();
		// Photo y -10 maps to screen y 30, above the photo, so no kill starts.
		touch(MotionEvent.ACTION_DOWN, 50, -10);
		touch(MotionEvent.ACTION_UP, 50, -10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("outside the photo", 0, myKills);
		assertFalse(myView.isPixelSelected());

		// The default mode takes matching pixels anywhere: the separate sky patch at rows 60 to 79
		// is marked too, while SKY2 at row 30 is not.
		tap(50, 5);
		assertTrue(myView.isPixelSelected());
		screen();
		assertEquals(Color.YELLOW, red(50, 5));
		assertEquals("other patch", Color.YELLOW, red(10, 70));
		assertEquals("other blue", 0, red(50, 30));
		assertEquals(0, red(50, 50));

		// Restarting with threshold 60 reruns the kill from the same point; waitKill(1) waits for
		// the count to pass the single kill so far.
		myKiller.setCompositeThreshold(60);
		myView.restartColorKill();
		waitKill(1);
		screen();
		assertEquals(Color.YELLOW, red(50, 30));
		assertEquals(0, red(50, 50));

		myView.commitColorKill();
		// In contiguous mode only the region connected to the tap is taken, so the patch at (10,
		// 70) stays unmarked.
		myView.setColorKillerMode(DrawingView.MODE_CONTIGUOS);
		myView.startColorKillPixel();
		tap(50, 5);
		screen();
		assertEquals(Color.YELLOW, red(50, 5));
		assertEquals(0, red(10, 70));
	}

	@Test
	public void magnifyGlassShowsZoomedPatchWhileFingerDown() {
		myView.startColorKillPixel();
		// A finger on land at photo (50, 85), screen (100, 220): the glass is above it, around screen (100, 126),
		// where the photo has sky; zoomed 2 times, the glass shows the land under the finger.
		touch(MotionEvent.ACTION_DOWN, 50, 85);
		assertEquals(LAND, screen().getPixel(105, 121));
		touch(MotionEvent.ACTION_UP, 50, 85);
		// With the finger up the glass is gone and screen (105, 121) shows photo (52.5, 35.5), in
		// the SKY2 rows.
		assertEquals(SKY2, screen().getPixel(105, 121));
	}

	@Test
	public void areaStepCutsInsideSelectionAndCommits() throws InterruptedException {
		myView.startColorKillPixel();
		tap(50, 5);
		myView.startColorKillArea();
		assertTrue(myView.isInColorKillerAreaState());
		// The area stroke runs from row 1 down to 99, across sky, land and the patch; only the
		// part inside the wand selection should survive.
		touch(MotionEvent.ACTION_DOWN, 50, 1);
		touch(MotionEvent.ACTION_MOVE, 50, 50);
		screen();
		assertEquals("the stroke in progress", 0xFFDC0000, red(50, 5));
		touch(MotionEvent.ACTION_MOVE, 50, 99);
		touch(MotionEvent.ACTION_UP, 50, 99);
		myView.startColorKillAreaEraser();
		// This eraser stroke over rows 1 to 15 is undone, so the top stays cut; the next one over
		// rows 62 to 99 removes the stroke from the patch.
		stroke(50, 1, 50, 15);
		myView.undo();
		stroke(50, 62, 50, 99);
		myView.commitColorKill();
		assertEquals(DrawingView.State.SIMPLE_EDIT, myView.getState());
		assertEquals(0xFFDC0000, red(50, 10));
		// Row 50 is land, outside the wand selection, so the stroke left no mark there.
		assertEquals("not selected", 0, red(50, 50));
		assertEquals("erased", 0, red(50, 70));
		assertEquals("beside the stroke", 0, red(10, 10));
	}
}
