/*
 * Animates a flock of winged sprites on a Canvas, each drawn as a left and a right bitmap half.
 * fillBitmapCache decodes drawables named f<i>_0 and f<i>_1 into a static cache and makes one
 * BirdGetSet per pair. birdAdd then places each sprite off-screen with a random size and speed
 * level, and sets speedfactor. birdDraw moves, wraps, turns, flaps and draws every sprite each
 * frame, and recycleBitmaps frees the cache. The list, cache, rects, context and decode options
 * are static, so all Bird instances share them, and each constructor call replaces the context and
 * options.
 */
package com.callanix.nature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Bird {
	/**
	 * Per-sprite state. bTransX/bTransY is the moving position; firstXRangeStart/firstYRangeStart
	 * is the anchor the halves are drawn from, copied from the position only when the sprite is
	 * not turning.
	 */
	static class BirdGetSet {
		private float bTransX;
		private float bTransY;
		private float firstXRangeStart;
		private float firstYRangeStart;
		private int minsize;
		private double rotation;
		private int transspeed;
		boolean touch = false;
		boolean touchTrans = false;
		int sizeh;
		int sizew;
		double ang;
		double firstRotate;
		private long framesToTurn = 0;
		int turnAngle, kInt, turnDirection;
		boolean isTurning = false;
		boolean startTurn = false;
		private float firstXRangeEnd, firstYRangeEnd;
		/**
		 * Resource ids of the two halves, which are also the keys into _bitmapCache.
		 */
		private int name_0;
		private int name_1;

		// ---- Attributi per il Volo ----
		boolean flap = true;// se true sbatte le ali
		int incFlap = 0;
		int incrementoVolo = 0;
		boolean versoVolo = false;// se false si allarga ali
		boolean inc_bool;
		// -----------------------------

		public BirdGetSet(int leftId, int rightId) {
			
			this.name_0 = leftId;
			this.name_1 = rightId;

		}

	}

	private static List<BirdGetSet> mBirdFlys = new ArrayList<BirdGetSet>();
	private static RectF leftRect;
	private static RectF rightRect;
	private static double newX;
	private static double newY;
	private static BitmapFactory.Options opt;
	
	private static Context con;
	
	private Random rn = new Random();

	/**
	 * Set to 1 or 2 by birdAdd. It scales the step length and the fold step, and nextInt(3 *
	 * speedfactor) throws IllegalArgumentException while it is 0.
	 */
	private static float speedfactor;

	private int touchCount;

	private float transspeed = 0;

	boolean isScale = false;

	boolean animRotation = true;

	@SuppressLint("UseSparseArrays")
	private static Map<Integer, Bitmap> _bitmapCache = new HashMap<Integer, Bitmap>();

	int MAX_SIZE = 300;
	int MIN_SIZE = 120;

	private Paint paint = new Paint();

	public Bird(Context mContext) {
		
		con = mContext;
		newX = 0;
		newY = 0;
		opt = new BitmapFactory.Options();
		opt.inDither = true;
		opt.inPurgeable = true;
		// On layouts that are neither large nor xlarge, inSampleSize 2 decodes bitmaps at half
		// width and half height, a quarter of the pixels.
		if(!isTablet(con))
			{
			opt.inSampleSize = 2;
			}
		leftRect = new RectF();
		rightRect = new RectF();

	}
	
	@SuppressLint("InlinedApi")
	public boolean isTablet(Context context) {
	    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
	    // Before Gingerbread only large is checked.
	    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	    return (xlarge || large);
	    } else {
	   return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	    }
	}
	public void randomSpeed() {

		for (BirdGetSet b : mBirdFlys) {
			b.transspeed = rn.nextInt(5);
		}

	}

	/**
	 * This only updates sprites already in mBirdFlys, so call it after fillBitmapCache. It also
	 * sets speedfactor, which birdDraw needs to be non-zero.
	 */
	public void birdAdd(int mBirdNo, int bgrW, int bgrH, int screenWidth) {
		

		// The halving acts on the current fields. On a 720-pixel screen the first call gives 150
		// and 60, and a second call gives 75 and 30.
		if (screenWidth < 750) {
			MAX_SIZE = MAX_SIZE / 2;// 150
			MIN_SIZE = MIN_SIZE / 2;// 60
			speedfactor = 1;
		} else {
			speedfactor = 2;
		}

		for (BirdGetSet b : mBirdFlys) {

			// Each sprite starts 100 to 249 pixels outside a randomly chosen edge, e.g. x in
			// -249..-100 or bgrW+100..bgrW+249.
			b.firstXRangeStart = rn.nextInt(2) == 1 ? -100 - rn.nextInt(150)
					: bgrW + 100 + rn.nextInt(150);
			b.firstYRangeStart = rn.nextInt(2) == 1 ? -100 - rn.nextInt(150)
					: bgrH + 100 + rn.nextInt(150);

			b.bTransX = b.firstXRangeStart;
			b.bTransY = b.firstYRangeStart;
			b.transspeed = rn.nextInt(5); // speed level, 0 is the fastest
			b.sizeh = rn.nextInt(MAX_SIZE);
			b.sizew = b.sizeh / 2;
			int minSize = rn.nextInt(MIN_SIZE);
			// Keeps the lower bound of the size oscillation away from zero. With speedfactor 2, a
			// draw of 35 becomes 55, while a draw of 45 stays.
			if (minSize < 20 * speedfactor) {
				minSize = minSize + 20;
			}
			b.minsize = minSize;
			b.ang = 0;
			b.framesToTurn = rn.nextInt(350);

		}

	}

	public void fillBitmapCache(int butterfly) {

		// removeAll on the list itself empties it. Cache entries are not cleared; put replaces the
		// entry for the same resource id.
		mBirdFlys.removeAll(mBirdFlys);

		for (int i = 1; i <= butterfly; i++) {
			String left = "f" + i + "_0";
			String right = "f" + i + "_1";

			int res_id_1 = con.getResources()
					.getIdentifier(left, "drawable", con.getPackageName());
			int res_id_2 = con.getResources().getIdentifier(right, "drawable",
					con.getPackageName());
			
			_bitmapCache.put(res_id_1, BitmapFactory.decodeResource(con.getResources(), res_id_1, opt));
			
			_bitmapCache.put(res_id_2, BitmapFactory.decodeResource(con.getResources(), res_id_2, opt));
			mBirdFlys.add(new BirdGetSet(res_id_1, res_id_2));

		}

	}

	public void birdTouch(float downX, float downY) {
		for (BirdGetSet b : mBirdFlys) {
			// Hit-tests against the anchor start and the End fields. touchCount alternates across
			// hits, so the first hit sets touchTrans, and the next hit clears touch and resets the
			// count.
			if (downX > b.firstXRangeStart && downX < b.firstXRangeEnd
					&& downY > b.firstYRangeStart && downY < b.firstYRangeEnd) {

				b.touch = true;

				if (touchCount == 0) {
					b.touchTrans = true;
					b.touch = true;
					touchCount++;
				} else {
					b.touch = false;
					touchCount = 0;
				}
			}

		}
	}

	public void birdDraw(Canvas canvas, int bgrW, int screenH) {
		
		
		System.out.println("sdk int :::::::::::::::::::" +Build.VERSION.SDK_INT);
		
		for (BirdGetSet b : mBirdFlys) {

			transspeed = 1;
			if (!b.isTurning) {
				// Maps speed level to pixels per frame: level 0 gives 5 * speedfactor and level 4
				// gives 1 * speedfactor, so level 1 with factor 2 moves 8 pixels.
				switch (b.transspeed) {
				case 0:
					transspeed = 5 * speedfactor;
					break;
				case 1:
					transspeed = 4 * speedfactor;
					break;
				case 2:
					transspeed = 3 * speedfactor;
					break;
				case 3:
					transspeed = 2 * speedfactor;
					break;
				case 4:
					transspeed = 1 * speedfactor;
					break;
				}

				newX = b.bTransX;
				newY = b.bTransY;

				// The step direction depends on ang, so a finished turn changes the path.
				newX += transspeed
						* Math.cos((float) ((225 + Math.toRadians(b.ang))));
				newY += transspeed
						* Math.sin((float) ((225 + Math.toRadians(b.ang))));
				if (animRotation) {

					// Keeps ang within one turn and records firstRotate as the base for the next
					// turn.
					b.rotation = b.ang % 360;
					b.ang = b.rotation;
					b.firstRotate = b.rotation;
				}

				b.bTransX = (float) newX;
				b.bTransY = (float) newY;

				// A sprite 150 pixels past an edge re-enters 150 pixels beyond the opposite edge
				// with a random heading. Exits past the right or top edge also draw a new speed
				// level.
				if (b.bTransX < -150) {
					b.bTransX = bgrW + 150;
					b.rotation = rn.nextInt(360);
					b.ang = b.rotation;
					b.firstRotate = b.rotation;
				}

				if (b.bTransY > screenH + 150) {
					b.bTransY = -150;
					b.rotation = rn.nextInt(360);
					b.ang = b.rotation;
					b.firstRotate = b.rotation;
				}

				if (b.bTransX > bgrW + 150) {
					b.bTransX = -150;
					b.rotation = rn.nextInt(360);
					b.ang = b.rotation;
					b.firstRotate = b.rotation;
					b.transspeed = rn.nextInt(5);

				}
				if (b.bTransY < -150) {
					b.bTransY = screenH + 150;
					b.rotation = rn.nextInt(360);
					b.ang = b.rotation;
					b.firstRotate = b.rotation;
					b.transspeed = rn.nextInt(5);
				}
			}

			// ---- Rect per farfalle 0 e farfalla 1

			leftRect.set((int) b.firstXRangeStart - b.sizew
					+ b.incrementoVolo, (int) b.firstYRangeStart,
					(int) b.firstXRangeStart,
					(int) b.firstYRangeStart + b.sizeh);
			rightRect.set((int) b.firstXRangeStart, (int) b.firstYRangeStart,
					(int) b.firstXRangeStart + b.sizew - b.incrementoVolo,
					(int) b.firstYRangeStart + b.sizeh);

			// ---- incrementa contatori Volo
			incrementaContatoriVolo(b);
			// -----------------------------

			if (b.framesToTurn <= 0) {
				b.framesToTurn = rn.nextInt(200);
				b.startTurn = true;
				b.kInt = 0;
			} else {
				b.framesToTurn = b.framesToTurn - 1;
			}
			// While flapping, the height moves one pixel per frame between minsize and MAX_SIZE;
			// inc_bool true means shrinking.
			if (b.flap) {
				if (b.sizeh >= MAX_SIZE) {
					b.inc_bool = true;
				}
				if (b.sizeh <= b.minsize) {
					b.inc_bool = false;
				}
				if (b.inc_bool) {
					// scaling
					b.sizeh = b.sizeh - 1;
				} else {
					// scaling
					b.sizeh = b.sizeh + 1;
				}
				// aspect ratio
				b.sizew = b.sizeh / 2;
			}
			if (b.startTurn) {
				// kInt is only ever set to 0, so case 0 picks a turn of 0 to 79 degrees and a
				// direction in the same frame.
				switch (b.kInt) {
				case 0:
					b.turnAngle = rn.nextInt(80);
					b.turnDirection = rn.nextInt(2);
					b.isTurning = true;
					b.startTurn = false;
					break;
				}
			}

			// During a turn, ang changes by 0.4 per frame, and position and anchor stay frozen
			// (see the !isTurning blocks).
			if (b.isTurning) {
				// Example: firstRotate 100 with turnAngle 30 ends a direction-0 turn once ang %
				// 360 reaches 130, after 75 frames.
				switch (b.turnDirection) {
				case 0:
					b.ang += 0.4f;
					if (b.ang % 360 >= (b.firstRotate + b.turnAngle) % 360) {
						b.isTurning = false;
					}
					b.rotation = b.ang % 360;
					break;
				case 1:
					b.ang -= 0.4f;
					if (b.ang % 360 <= (b.firstRotate - b.turnAngle) % 360) {
						b.isTurning = false;
					}
					b.rotation = b.ang % 360;
					break;
				}
			}

			if (!b.isTurning) {
				b.firstXRangeStart = b.bTransX;
				b.firstYRangeStart = b.bTransY;
			}

			canvas.save();
			// Rotates about the anchor's x at half the sprite height, the point where the two
			// halves meet.
			canvas.rotate((float) b.rotation, b.firstXRangeStart, b.firstYRangeStart + b.sizeh / 2);

			// A null source rect scales the whole bitmap into the destination rect.
			canvas.drawBitmap(_bitmapCache.get(b.name_0), null, leftRect, null);
			canvas.drawBitmap(_bitmapCache.get(b.name_1), null, rightRect, null);
			
			canvas.restore();
		}

	}

	/**
	 * Drives the fold. While versoVolo is true, incrementoVolo grows by 2 to 3 * speedfactor + 1
	 * per frame (2..4 at factor 1); it reverses after one step while flapping, or past sizew / 2
	 * otherwise. While versoVolo is false, it shrinks by the same range until it drops below 0.
	 * incFlap counts only shrinking frames: flap turns off at 60 and the count restarts, then flap
	 * turns on again at 50.
	 */
	private void incrementaContatoriVolo(BirdGetSet b) {

		if (b.versoVolo) {
			b.incrementoVolo += rn.nextInt((int)(3 * speedfactor)) + 2;
			if (!b.flap) {
				if (b.incrementoVolo > b.sizew / 2) {
					b.versoVolo = false;
				}
			} else {
				b.versoVolo = false;
			}

		} else {
			b.incFlap++;
			if (b.incFlap == 60)// 60
			{
				b.flap = false;
				b.incFlap = 0;
			}
			if (b.incFlap == 50) {
				b.flap = true;
			}

			b.incrementoVolo -= rn.nextInt((int)(3 * speedfactor)) + 2;
			if (b.incrementoVolo < 0)
			{
				b.versoVolo = true;
			}
		}

	}

	/**
	 * Leaves the cache empty, so fillBitmapCache must run again before birdDraw draws anything.
	 */
	public void recycleBitmaps() {
		Iterator<Map.Entry<Integer, Bitmap>> itr = _bitmapCache.entrySet()
				.iterator();
		while (itr.hasNext()) {
			Map.Entry<Integer, Bitmap> e = itr
					.next();
			e.getValue().recycle();

		}
		_bitmapCache.clear();

	}

}
