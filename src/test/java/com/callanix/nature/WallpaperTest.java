/*
 * Runs the wallpaper's engine, GameThread and Renderer against hosts that play the system's
 * surface: tests create and show engines, wait for a count of posted frames, then check a
 * snapshot's pixels or the per-frame records a RecordingHost keeps of where the background, clock
 * and leaves were drawn. Touches go straight to the engine's onTouchEvent, and reads of a host's
 * records hold its lock, since the drawing thread appends under that lock.
 */
package com.callanix.nature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The live wallpaper as the system runs it: the service's engine, its GameThread and Renderer.
 * Sizes and colours below are those of the placeholder drawables; phones decode them at half size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperHost.ShadowEngine.class)
public class WallpaperTest {

	/**
	 * A host whose canvas notes, for every frame, where the background and the clock are drawn,
	 * the leaves (height and alpha), and the bitmaps drawn into a RectF.
	 */
	static class RecordingHost extends WallpaperHost {
		/**
		 * One record per locked canvas, filled by the canvas overrides as the Renderer draws.
		 */
		static class Frame {
			/**
			 * dst.left of the last bitmap drawn from a source Rect into a RectF in that frame.
			 */
			float backgroundLeft;
			/**
			 * Top of the 300-wide clock bitmap's destination; stays 0 in a frame that does not
			 * draw it.
			 */
			int clockTop;
			/**
			 * One pair per bitmap drawn at a point with a Paint: the screen y of the canvas origin
			 * under the current matrix, then the paint's alpha.
			 */
			final List<float[]> leaves = new ArrayList<>();
			final List<Bitmap> bitmaps = new ArrayList<>();
		}

		/**
		 * Appended under the host's lock, so the test thread synchronizes on the host to read it.
		 */
		final List<Frame> drawn = new ArrayList<>();
		private Frame current;

		RecordingHost(int width, int height) {
			super(width, height);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			current = new Frame();
			return new Canvas(bitmap) {
				@Override
				public void drawBitmap(Bitmap b, Rect src, RectF dst, Paint paint) {
					// Only draws with a source Rect set the background's position; when several
					// do, the frame's last one counts.
					if (src != null) {
						current.backgroundLeft = dst.left;
					}
					current.bitmaps.add(b);
					super.drawBitmap(b, src, dst, paint);
				}

				@Override
				public void drawBitmap(Bitmap b, Rect src, Rect dst, Paint paint) {
					// The clock is the only bitmap 300 wide; the lizard is drawn into a Rect too.
					if (b.getWidth() == 300) {
						current.clockTop = dst.top;
					}
					super.drawBitmap(b, src, dst, paint);
				}

				@Override
				public void drawBitmap(Bitmap b, float left, float top, Paint paint) {
					// Mapping (0, 0) through the canvas matrix gives where translations put the
					// bitmap, e.g. a matrix translated by (240, 760) gives y 760.
					if (paint != null) {
						float[] origin = {0, 0};
						getMatrix().mapPoints(origin);
						current.leaves.add(new float[] {origin[1], paint.getAlpha()});
					}
					super.drawBitmap(b, left, top, paint);
				}
			};
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			// The record is added before the count rises, so a thread woken in awaitFrames always
			// finds it.
			drawn.add(current);
			super.unlockCanvasAndPost(canvas);
		}

		synchronized Frame last() {
			return drawn.get(drawn.size() - 1);
		}
	}

	/**
	 * Stops what a test left drawing, since the Renderer's state is shared by every engine.
	 */
	@After
	public void stopGameThreads() throws InterruptedException {
		// Every live GameThread is stopped and joined, so none keeps drawing into the next test's
		// shared Renderer state.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof GameThread) {
				((GameThread) t).setRunning(false);
				t.join();
			}
		}
	}

	private static long gameThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof GameThread).count();
	}

	private static void touch(wallpaper.UdaipurEngine engine, int action, float x, float y) {
		// Down time and event time are both now; each call makes a new event at (x, y).
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static void drag(wallpaper.UdaipurEngine engine, float fromX, float toX) {
		touch(engine, MotionEvent.ACTION_DOWN, fromX, 500);
		touch(engine, MotionEvent.ACTION_MOVE, toX, 500);
		touch(engine, MotionEvent.ACTION_UP, toX, 500);
	}

	private static void assertColor(String what, int expected, Bitmap frame, int x, int y) {
		int actual = frame.getPixel(x, y);
		// Passes when red, green and blue each differ from the expected colour by at most 11;
		// alpha is ignored.
		assertTrue(what + ": " + Integer.toHexString(actual),
				Math.abs(Color.red(actual) - Color.red(expected)) < 12
						&& Math.abs(Color.green(actual) - Color.green(expected)) < 12
						&& Math.abs(Color.blue(actual) - Color.blue(expected)) < 12);
	}

	/**
	 * Counts pixels with all three channels above 200 in the 250 by 150 area at x 1030 to 1279, y
	 * 0 to 149, so frames must be at least 1280 wide.
	 */
	private static int whiteOnBoard(Bitmap frame) {
		int white = 0;
		for (int x = 1030; x < 1280; x++) {
			for (int y = 0; y < 150; y++) {
				int c = frame.getPixel(x, y);
				white += Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200 ? 1 : 0;
			}
		}
		return white;
	}

	@Test
	public void drawsWhileShownStopsWhenHiddenAndReloadsAfterAPreviewIsDestroyed() throws Exception {
		RecordingHost host = new RecordingHost(480, 800);
		wallpaper.UdaipurEngine engine = host.start();
		host.awaitFrames(2);
		List<Bitmap> used = host.last().bitmaps;
		// Hiding joins the thread, so the count read next is final.
		engine.onVisibilityChanged(false);
		int frames = host.frames();
		Thread.sleep(200);
		assertEquals(frames, host.frames());
		assertEquals(0, gameThreads());
		for (Bitmap b : used) {
			assertTrue(b.isRecycled());
		}

		// A second engine, shown and then destroyed while visible, frees the shared bitmaps again,
		// which showing the first engine must reload.
		WallpaperHost preview = new WallpaperHost(480, 800);
		wallpaper.UdaipurEngine previewEngine = preview.start();
		preview.awaitFrames(2);
		previewEngine.onDestroy();

		engine.onVisibilityChanged(true);
		host.awaitFrames(2);
		// The background, its back layer and the six butterflies' two halves, none freed.
		assertEquals(14, host.last().bitmaps.size());
		for (Bitmap b : host.last().bitmaps) {
			assertFalse(b.isRecycled());
		}

		Renderer before = engine.renderer;
		WallpaperHost turned = new WallpaperHost(800, 480);
		// A new surface size builds a new Renderer, and drawing moves to the new host.
		engine.onSurfaceChanged(turned, PixelFormat.RGBA_8888, 800, 480);
		assertNotSame(before, engine.renderer);
		turned.awaitFrames(2);

		engine.onDestroy();
		assertEquals(0, gameThreads());
		assertNull(engine.renderer);
	}

	@Test
	public void drawsTheSceneWithTheClockAtTheHostsTime() throws Exception {
		Calendar at = Calendar.getInstance();
		at.clear();
		at.set(2026, Calendar.JUNE, 1, 3, 0, 30);
		SystemClock.setCurrentTimeMillis(at.getTimeInMillis());
		RecordingHost host = new RecordingHost(1280, 720);
		host.start();
		host.awaitFrames(3);
		Bitmap frame = host.snapshot();

		assertColor("sky", 0xff5b7fa8, frame, 500, 300);
		assertColor("ground", 0xff3f6b2a, frame, 640, 550);
		assertColor("branch", 0xff1f4d1f, frame, 150, 50);
		assertColor("board", 0xff3b2412, frame, 1040, 140);
		assertTrue(whiteOnBoard(frame) > 500);
		assertColor("lizard", 0xff9e9d24, frame, 120, 420);
		assertColor("plant", 0xff2e8b57, frame, 1215, 690);
		assertColor("flower", 0xffe040fb, frame, 1100, 645);
		assertColor("grass", 0xff7cc242, frame, 400, 700);
		assertColor("mushroom", 0xffd32f2f, frame, 50, 700);
		assertColor("clock", 0xfffff3c4, frame, 700, 100);
		// At 3:00:30 the hands turn about the dial centre (790, 217): hour right, minute up,
		// second down.
		assertColor("hour hand", 0xff1a237e, frame, 820, 217);
		assertColor("minute hand", 0xff111111, frame, 793, 157);
		assertColor("second hand", 0xffd50000, frame, 790, 267);

		// Centre pixels of the bitmaps drawn into a RectF in the last frame; each of the six
		// listed colours must be among them.
		Set<Integer> butterflies = new HashSet<>();
		synchronized (host) {
			for (Bitmap b : host.last().bitmaps) {
				butterflies.add(b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
			}
		}
		for (int colour : new int[] {0xffff5722, 0xff2196f3, 0xffffc107, 0xff9c27b0, 0xff00bcd4, 0xffe91e63}) {
			assertTrue(Integer.toHexString(colour), butterflies.contains(colour));
		}
	}

	@Test
	public void movingAFingerSpawnsLeavesThatFallFadeAndGo() throws Exception {
		RecordingHost host = new RecordingHost(480, 800);
		wallpaper.UdaipurEngine engine = host.create();
		// Before the first frame the scene is not loaded, so this touch is ignored.
		touch(engine, MotionEvent.ACTION_MOVE, 240, 760);
		engine.onVisibilityChanged(true);
		host.awaitFrames(2);
		int first;
		// Holding the host's lock while touching means no frame is posted between the down and the
		// twenty moves, so index first is the first frame posted after them.
		synchronized (host) {
			for (RecordingHost.Frame f : host.drawn) {
				assertTrue(f.leaves.isEmpty());
			}
			first = host.drawn.size();
			touch(engine, MotionEvent.ACTION_DOWN, 240, 760);
			for (int i = 0; i < 20; i++) {
				touch(engine, MotionEvent.ACTION_MOVE, 240, 760);
			}
		}
		host.awaitFrames(30);
		synchronized (host) {
			List<float[]> spawned = host.drawn.get(first).leaves;
			List<float[]> next = host.drawn.get(first + 1).leaves;
			assertEquals(20, spawned.size());
			assertEquals(20, next.size());
			// Leaves are matched by index: in the later frame each must be lower on screen and
			// drawn with a smaller alpha.
			for (int i = 0; i < 20; i++) {
				assertTrue(next.get(i)[0] > spawned.get(i)[0]);
				assertTrue(next.get(i)[1] < spawned.get(i)[1]);
			}
			// Each falls at least 2 px a frame, so all have passed the bottom edge by now.
			assertTrue(host.last().leaves.isEmpty());
		}
	}

	@Test
	public void sidewaysDragScrollsTheWideBackgroundInPortraitWithinItsEnds() throws Exception {
		RecordingHost host = new RecordingHost(480, 800);
		wallpaper.UdaipurEngine engine = host.start();
		// Three rightward drags of 360 px would move the background 1080 px right, but its left
		// edge stops at 0.
		for (int i = 0; i < 3; i++) {
			drag(engine, 100, 460);
		}
		host.awaitFrames(2);
		assertEquals(0, host.last().backgroundLeft, 0);
		drag(engine, 460, 300);
		host.awaitFrames(2);
		assertEquals(-160, host.last().backgroundLeft, 0);
		// Four drags of 460 px would reach -160 - 1840 = -2000; the edge stops at 480 - 1440 =
		// -960, where the 1440 px background's right edge meets the screen's.
		for (int i = 0; i < 4; i++) {
			drag(engine, 460, 0);
		}
		host.awaitFrames(2);
		assertEquals(480 - 1440, host.last().backgroundLeft, 0);
		engine.onDestroy();

		// In landscape a 500 px leftward drag leaves the background at 0.
		RecordingHost wide = new RecordingHost(1280, 720);
		drag(wide.start(), 600, 100);
		wide.awaitFrames(2);
		assertEquals(0, wide.last().backgroundLeft, 0);
	}

	@Test
	public void pulledClockSwingsAndSettlesWhereItHung() throws Exception {
		RecordingHost host = new RecordingHost(480, 800);
		wallpaper.UdaipurEngine engine = host.start();
		host.awaitFrames(2);
		int hung = host.last().clockTop;
		// A tap on the clock without a pull leaves it hanging.
		touch(engine, MotionEvent.ACTION_DOWN, 390, 200);
		touch(engine, MotionEvent.ACTION_UP, 390, 200);
		host.awaitFrames(3);
		assertEquals(hung, host.last().clockTop);

		touch(engine, MotionEvent.ACTION_DOWN, 390, 200);
		// Held after a 400 px pull, the clock's top is at -10.
		touch(engine, MotionEvent.ACTION_MOVE, 390, 600);
		host.awaitFrames(2);
		assertEquals(-10, host.last().clockTop);
		int released;
		// As with the leaves, the lock makes index released the first frame posted after the
		// release.
		synchronized (host) {
			released = host.drawn.size();
			touch(engine, MotionEvent.ACTION_UP, 390, 600);
		}
		host.awaitFrames(130);
		synchronized (host) {
			int highest = 0;
			int lowestAfter = Integer.MIN_VALUE;
			// Over the frames after the release, less the last ten, the clock must swing above
			// -580 and then come back below -200; highest tracks the smallest top, lowestAfter the
			// largest top after that.
			for (RecordingHost.Frame f : host.drawn.subList(released, host.drawn.size() - 10)) {
				highest = Math.min(highest, f.clockTop);
				if (highest < -580) {
					lowestAfter = Math.max(lowestAfter, f.clockTop);
				}
			}
			assertTrue(highest < -580);
			assertTrue(lowestAfter > -200);
			for (RecordingHost.Frame f : host.drawn.subList(host.drawn.size() - 10, host.drawn.size())) {
				assertEquals(hung, f.clockTop);
			}
		}
	}

	@Test
	public void savedBoardTextReloadsTheScene() throws Exception {
		WallpaperHost host = new WallpaperHost(1280, 720);
		host.start();
		host.awaitFrames(2);
		int before = whiteOnBoard(host.snapshot());
		// The text is saved while the engine runs, with no call to the engine afterwards.
		RuntimeEnvironment.getApplication().getSharedPreferences("wallpaperpreference", 0).edit()
				.putString("edittext", "I").putString("edittext1", "").commit();
		host.awaitFrames(3);
		int after = whiteOnBoard(host.snapshot());
		assertTrue(after > 0);
		// One short word leaves some white on the board but under a quarter of what the text
		// before drew.
		assertTrue(after < before / 4);
	}
}
