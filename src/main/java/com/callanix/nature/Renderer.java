/*
 * Draws an animated nature wallpaper scene onto a Canvas: a horizontally scrollable background,
 * swaying plants, birds, a lizard, a board with user text, leaf-burst touch effects and a
 * draggable analog clock that swings and settles after release. All state is static, so every
 * instance shares it. Bitmap decoding and rescaling are put off until the next onDraw through the
 * image_load and scaling flags, which the constructor, init, load errors and each preference
 * change set. onTouch feeds a GestureDetector that updates TranslatePixel, the scroll offset added
 * to most draw positions, and adds touch effects to a list under TOUCH_MUTEX that onDraw animates
 * and prunes. Touches are ignored until an onDraw has cleared image_load.
 */
package com.callanix.nature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.format.Time;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Registered as a preference listener in the constructor, so a change to any stored preference
 * makes the next frame reload every bitmap and the board text.
 */
public class Renderer implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * Private preferences file that holds the two board text lines; it is also handed to the
	 * lizard.
	 */
	public static final String SHARED_PREFS_NAME = "wallpaperpreference";
	/**
	 * Holds the four touch-effect bitmaps under keys 0 to 3, filled by touch_images_load;
	 * createTouchMove picks one of them at random.
	 */
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, Bitmap> _touch = new HashMap<Integer, Bitmap>();// bitmaps for the touch effect
	/**
	 * bgrW and bgrH are the background size after init_load scales it; the dial centre is
	 * recomputed each frame, and the hour axis is the pivot offset inside the hour-hand bitmap.
	 */
	private static int bgrW, bgrH, mDialCenterX, mDialCenterY, mHourAxisX ,mHourAxisY;

	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, Bitmap> _falling_leaves = new HashMap<Integer, Bitmap>();// bitmaps for falling leaves

	private static Bitmap bgr = null, back = null, grass = null, mashroom = null, flower = null;
	
	/**
	 * Phase for the sway animation, advanced by 0.04 each frame and wrapped to 0 at 1000.
	 */
	private static double time = 0;

	private static Bitmap leafs = null;
	private static Matrix mTreeMatrix = new Matrix();
	private static Bitmap plant = null;

	public static Context mContext = null;

	/**
	 * Guards mMoveMap, which createTouchMove adds to from onTouch while onDraw iterates and prunes
	 * it.
	 */
	private static final byte[] TOUCH_MUTEX = new byte[0];; 
	private static List<Leaftouch> mMoveMap = new ArrayList<Leaftouch>();
	private static Random mRandom = new Random();
	/**
	 * Collects finished effects during the draw loop so they are removed only after that loop,
	 * which keeps mMoveMap unchanged while it is being iterated.
	 */
	private static List<Leaftouch> mInvisibleMoveMap = new ArrayList<Leaftouch>();

	private static Camera camera = new Camera();
	private static Paint paint = new Paint();
	private static Matrix matrix = new Matrix();
	/**
	 * speedY is the pixels per frame added to watchY, and a negative value moves the clock up.
	 * decrese is the bounce depth, which grows by 50 per upward reversal. stratY is the clock's
	 * resting Y, and bm_offsetx/bm_offsety are the grab point inside the clock.
	 */
	private static float speedY, watchX, watchY, watchW, watchH, decrese = 10, stratY, bm_offsetx, bm_offsety;
	
	private static Bitmap board, watch, mHourhand, mMinutehand, mSecondhand;
	/**
	 * bgrwidth is the decoded background width before scaling; portrait mode keeps it as the
	 * scaled width.
	 */
	private static int bgrwidth, screenW, screenH;
	private static Rect bgr_src;
	private static RectF bgr_dst;
	private static String text, text1;
	private static final Paint paintText = new Paint();
	private static Rect bounds= new Rect(); 
	private static float textPositionX, textPositionY; // position of the text
	private static int diffY;
	private static int  mMinuteAxisX, mMinuteAxisY, mSecondAxisX, mSecondAxisY;  

	private static int mMinuteHandWidth, mMinuteHandHeight, mHourhandWidth, mHourHandHeight, mSecondHandWidth, mSecondHandHeight; // sizes of the clock hands
	private static Time mCalendar;
	private static float mHour, mMinutes, mSecond, mHourRotate, mMinutesRotate;
	/**
	 * mStartSecond and mTime snapshot the current second and the wall-clock time in onTimeChanged,
	 * and the second hand is computed from them.
	 */
	private static int mStartSecond;
	private static long mTime;

	private static Rect mRect;
	private static Bird bird;
	/**
	 * Last touch-effect position; it starts off-screen at (-5, -5).
	 */
	private static float mLastMovePoint[]; 
	/**
	 * image_load asks the next onDraw to decode all bitmaps; scaling asks it to apply the
	 * orientation-specific rescaling.
	 */
	private static boolean image_load, scaling;
	/**
	 * tx and ty are the raw down point; L_x is the same x moved into background coordinates by
	 * subtracting the scroll offset.
	 */
	private static int tx,ty,L_x, L_y;
	private static boolean watch_touched;
	private static BitmapFactory.Options options,options2;
	private static lizard mlizard;
	private static SharedPreferences mPrefs = null;

	/**
	 * RGB_565 stores two bytes per pixel instead of four. On phones, inSampleSize 2 halves each
	 * decoded dimension, for example 1024x768 becomes 512x384.
	 */
	public Renderer(Context context, int width, int height, boolean preview) {

		mContext = context;
		screenW = width;
		screenH = height;
		mCalendar = new Time();
		
		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = true;
		options.inPurgeable=true;
		
		options2 = new BitmapFactory.Options();
		options2.inPreferredConfig = Bitmap.Config.RGB_565;
		options2.inDither = true;
		options2.inPurgeable=true;
		options2.inSampleSize = 2;

		paintText.setAntiAlias(true);
		image_load = true;
		scaling = true;

		// The lists are static, so clearing them drops effects left over from an earlier instance.
		mMoveMap.clear();
		mInvisibleMoveMap.clear();
		
		if(!isTablet(mContext))
			options.inSampleSize = 2;

		if(bird != null){
			bird.recycleBitmaps();
			bird = null;
		}
		bird = new Bird(mContext);
		mLastMovePoint = new float[]{-5, -5};
		bgr_src = new Rect();
		bgr_dst = new RectF();

		// Registers the listener first, then calls it with a null key just to raise both reload
		// flags; the lizard is built afterwards because it needs the loaded preferences.
		mPrefs = mContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		mPrefs.registerOnSharedPreferenceChangeListener(this);
		onSharedPreferenceChanged(mPrefs, null);
		mlizard = new lizard(mContext, screenH, mPrefs);
		
	}

	
	/**
	 * Resets the scene for reuse without building a new instance: the same steps as the
	 * constructor, but without decode options or listener registration.
	 */
	public void init() {

		mLastMovePoint = new float[]{-5, -5};

		onSharedPreferenceChanged(mPrefs, null);

		image_load = true;
		scaling = true;

		if(bird != null){
			bird.recycleBitmaps();
			bird = null;
		}
		mMoveMap.clear();
		mInvisibleMoveMap.clear();
		bird = new Bird(mContext);
		mlizard = new lizard(mContext, screenH, mPrefs);
		
	}
	
	
	/**
	 * Horizontal scroll offset, always at or below 0; onScroll clamps it to the range [screenW -
	 * background width, 0].
	 */
	private static float  TranslatePixel = 0;
	/**
	 * Each bitmap is recycled before its replacement is decoded, which releases the old pixel
	 * memory. Portrait stretches the background to screen height at its decoded width, so it can
	 * be wider than the screen and scroll. Landscape fits the background to the screen exactly and
	 * shrinks the board to two thirds of its width and three quarters of its height. The board
	 * sits 1.25 board widths in from the right edge: a 1200 px background with a 200 px board
	 * gives x = 950.
	 */
	private void init_load() { 

		if(bgr != null){
			bgr.recycle();
			bgr = null;
		}bgr = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.main_frame, options);

		bgrwidth = bgr.getWidth();

		if(leafs != null){
			leafs.recycle();
			leafs = null;
		}if(grass != null){
			grass.recycle();
			grass = null;
		}if(mashroom != null){
			mashroom.recycle();
			mashroom = null;
		}if(flower != null){
			flower.recycle();
			flower = null;
		}
		leafs = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.treebranch, options);
		grass = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.grass, options);
		mashroom = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.mushroom, options);
		flower = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.flower, options);

		if(plant != null){
			plant.recycle();
			plant = null;
		}
		plant = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.flowerrt, options);

		if(board != null){
			board.recycle();
			board = null;
		}board = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.board, options);


		if(screenW < screenH){
			bgr = Bitmap.createScaledBitmap(bgr, bgrwidth,screenH, false);
			textPositionX  = bgr.getWidth() - (board.getWidth() + board.getWidth() / 4);
			textPositionY  =  0;
		}else{
			board = Bitmap.createScaledBitmap(board, board.getWidth() - board.getWidth() / 3, board.getHeight() - board.getHeight() / 4, false);
			bgr = Bitmap.createScaledBitmap(bgr, screenW, screenH, false);
			textPositionX  = bgr.getWidth() - (board.getWidth() + board.getWidth() / 4);
			textPositionY  =  0;
		}

		bgrW = bgr.getWidth();
		bgrH = bgr.getHeight();

	}
	
	@SuppressLint("InlinedApi")
	public boolean isTablet(Context context) {
		boolean xlarge=false;
		boolean large=false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
			large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
			return (xlarge || large);
		}else{
			large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
			return (large);
		}
	}
	

	/**
	 * Only scrolling changes state; onDown returns true so the detector keeps receiving the rest
	 * of the gesture.
	 */
	private  GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

		public boolean onDown(MotionEvent e) {
			return true;
		}

		public void onShowPress(MotionEvent e) {    
		}

		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			// Dragging left gives a positive distanceX, so subtracting it pushes the offset
			// negative and moves the scene left. The int cast drops fractions. With a 1200 px
			// background on a 720 px screen, the offset stays within -480..0.
			TranslatePixel = (int) (TranslatePixel + -distanceX);
			if(TranslatePixel >= 0)
				TranslatePixel = 0;								
			if(TranslatePixel <= -bgr.getWidth() + screenW)
				TranslatePixel   = -bgr.getWidth() + screenW;

			return true;
		}

		public void onLongPress(MotionEvent e) {
	    }

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return true;
		}
	};
	GestureDetector mGestureDetector = new GestureDetector(gestureListener);

	/**
	 * Does nothing while image_load is true. On down, the hit test uses raw screen coordinates
	 * against the lower half of the clock, because the clock is drawn without the scroll offset.
	 * Grabbing the clock zeroes its speed and bounce depth, which stops any swing.
	 */
	public void onTouch(MotionEvent event) {

		int action = event.getAction();
		if(!image_load){

			mGestureDetector.onTouchEvent(event);

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				L_x = (int) event.getX();
				L_y = (int) event.getY();
				tx = L_x;
				ty = L_y;
				L_x -= (int) TranslatePixel;
				
				if (tx > watchX &&   tx < (watchX + watchW) && ty > (watchY + (watchH / 2)) &&  ty < (watchY + watchH)) {
					watch_touched = true;
					bm_offsetx = L_x - watchX;
					bm_offsety = ty - watchY;
					diffY = 0;
					speedY = 0;
					decrese= 10;
				}
				return;

			// On release of a grabbed clock, the clock is launched with the speed
			// calculatingSpeedY derives.
			case MotionEvent.ACTION_UP:
				if (watch_touched) {
					calculatingSpeedY(diffY);
				}
				break;

			// The clock follows the finger and keeps the grab offset. X is clamped to [0,
			// background width]. Y is held at or above -10, and is snapped to -watchH/2 if dragged
			// past -watchH + 30. Every move also spawns a touch effect that drifts left by 2 or 3
			// px, because nextInt(2) gives 0 or 1.
			case MotionEvent.ACTION_MOVE:
				float eventX_ = event.getX();
				float eventY_ = event.getY();
				eventX_ = eventX_ - (int) TranslatePixel;
				if (watch_touched) {
					watchX = (int) eventX_ - (bm_offsetx) ;
					watchY = (int) eventY_ - bm_offsety ;
					diffY = (int) (watchY - ty);
					diffY = 30;
					if (watchX < 0)
						watchX = 0;
					else if (watchX > bgr.getWidth())
						watchX = bgr.getWidth();
					if (watchY> -10)
						watchY = -10;
					else if (watchY<-watchH + 30)
						watchY = -watchH/2;
				}
				int transx = -(mRandom.nextInt(2 )+2); 
				createTouchMove(event.getX(), event.getY() ,transx,0); 
				return;

			}
			
			// Reached only for up and other actions, because down and move return early.
			watch_touched = false;
		}

	} // touch event processing ends here

	/**
	 * Records the point as the last move position, then builds an effect with a random one of the
	 * four touch bitmaps, sized against the background and screen, and appends it under the mutex.
	 */
	private void createTouchMove(float x, float y ,int transx,int transy) {

		int index = mRandom.nextInt(4); // pick a bitmap for the touch effect
		mLastMovePoint[0] = x;
		mLastMovePoint[1] = y;
		Leaftouch move = new Leaftouch(_touch.get(index), bgr.getWidth(), bgr.getHeight(), (int)x, (int)y,transx,transy,2000,screenW);
		
		System.out.println("BITMAP::::::::::::::::::::::::::::::::::::::::::::" + move);
		synchronized (TOUCH_MUTEX) {
			mMoveMap.add(move);
		}
		
	}

	
	/**
	 * Sets speedY to -diffY, so a positive diffY sends the clock upward; in every case the grab
	 * ends here.
	 */
	private void calculatingSpeedY(int diffY) {
		/* calculating speed of the clock for fall and swing */
		if (watch_touched) {
			if (diffY != watchY) {
				speedY = -diffY;
			} else {
				speedY = 0;
			}
		} 
		watch_touched = false;
	}

	/**
	 * Draw order: a one-time decode when flagged, a one-time rescale when flagged, then the back
	 * layer, the frame, board, lizard, birds, plants and touch effects. The clock comes last,
	 * after restore, so it sits on top. Birds get the shorter screen side.
	 */
	public void onDraw(Canvas canvas) {

		canvas.save();

		if(image_load){
			
			try {
				init_load();
				background_load();
				if(bird != null){
					bird.recycleBitmaps();
					bird.fillBitmapCache(6);
				}
				if(screenW > screenH)
					bird.birdAdd(4, bgrW, bgrH,screenH);
				else
					bird.birdAdd(4, bgrW, bgrH,screenW);

				
				// touch section
				touch_images_load();
				Clockinit();
				color_style();
				
			} catch (Exception e) {
				Log.e("Error", "Exception loading drawable");
			}catch (OutOfMemoryError e) {
				onSharedPreferenceChanged(mPrefs, null);
				e.printStackTrace();
			}
			image_load = false;
		}

		if(scaling){
			try{
				// In landscape the background equals the screen width, so the scroll offset resets
				// to 0.
				if(screenW > screenH){
					TranslatePixel    = 0;
					loadBack();
				}else
					loadBackground();
			}catch (Exception e) {
				onSharedPreferenceChanged(mPrefs, null);
			}
			scaling = false;
		}

		// Source and destination share the width background width minus TranslatePixel, so the
		// image is drawn unscaled and shifted. For example, width 1200 and offset -480 give a 1680
		// px source and a destination from -480 to 1200.
		bgr_src.set(0,0,(int)(bgr.getWidth() - TranslatePixel),bgrH);
		bgr_dst.set(TranslatePixel,0,bgr.getWidth(),bgrH);


		canvas.drawBitmap(back,bgr_src,bgr_dst,null);
		canvas.drawBitmap(bgr,bgr_src,bgr_dst,null);
		
		write_On_Board(canvas);


		mlizard.lizardDraw(canvas, TranslatePixel);
		birdEffect(canvas);
		leafEffect(canvas);

		// Each active effect is drawn and then advanced. Inactive ones are gathered and removed in
		// a second pass, and cleanUp runs on each removed one.
		synchronized (TOUCH_MUTEX) {
			for(Iterator<?> it = mMoveMap.iterator() ; it.hasNext();) {
				Leaftouch move = (Leaftouch) it.next();
				move.doDraw(camera, matrix, canvas, paint );
				move.moving();
				if (!move.isActive() ) { 
					mInvisibleMoveMap.add(move);
				}
			}
			for(Iterator<?> it = mInvisibleMoveMap.iterator() ; it.hasNext();) {
				Leaftouch move = (Leaftouch) it.next();
				mMoveMap.remove(move);
				move.cleanUp();
			}
			if(mInvisibleMoveMap.iterator().hasNext()) {
				mInvisibleMoveMap.clear();
			}
		}
		canvas.restore();
		ClockEffect(canvas);
	}
	
	
	/**
	 * Both lines start one sixth of the board width in. The first baseline is half a text height
	 * below the board's middle, and the second is 0.75 text heights below that; both use the
	 * height measured from the first line.
	 */
	private void write_On_Board(Canvas canvas){
		
		canvas.drawBitmap(board,TranslatePixel + textPositionX,textPositionY,null);
		paintText.getTextBounds(text, 0, text.length(), bounds);
		canvas.drawText(text,TranslatePixel + textPositionX + (board.getWidth() / 6) ,textPositionY + (bounds.height() / 2) + (board.getHeight() / 2),paintText);
		canvas.drawText(text1   ,TranslatePixel + textPositionX + (board.getWidth() / 6),textPositionY + (bounds.height() * 2.5f / 2) + (board.getHeight() / 2),paintText);
		
	}
	
	/**
	 * Text size is screenH / 22 in integer division, so a 1280 px height gives 58. Defaults apply
	 * when the board text keys are unset.
	 */
	private  void color_style(){
		
		paintText.setStyle(Paint.Style.FILL);
		paintText.setAntiAlias(true);
		paintText.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Zombie_Holocaust.ttf"));
	       paintText.setTextSize(screenH / 22);
		paintText.setColor(Color.WHITE);
		text =  mPrefs.getString("edittext","NATURE HD");
		text1 =  mPrefs.getString("edittext1"," WALLPAPER");

	}

	/**
	 * Decoded without the shared options, so these use the default config and full size.
	 */
	private void touch_images_load(){

		try{

			if(_touch != null){_touch.clear();}
			_touch.put(0, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.move_1));
			_touch.put(1, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.move_2));
			_touch.put(2, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.move_3));
			_touch.put(3, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.move_4));

		}catch (Exception e) {
			onSharedPreferenceChanged(mPrefs, null);
			Log.e("Error", "Exception loading drawable");
		}

	} // touch images loading complete here

	private void background_load(){

		try{
			if(back != null){
				back.recycle();
				back = null;
			}
			back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.rainback, options);
		}catch (Exception e) {	
			onSharedPreferenceChanged(mPrefs, null);
			Log.e("Error", "Exception loading drawable");
		}

	}

	/**
	 * The clock's left edge starts at mid-screen, with half its height above the top edge, and
	 * that Y is kept as the rest position. Each hand's axis marks the pivot inside its bitmap: the
	 * horizontal centre, about 84 to 86 percent of the way down.
	 */
	private void Clockinit() {
		
		if(watch != null){watch.recycle();watch = null;}
		if(mHourhand != null){mHourhand.recycle();mHourhand = null;}
		if(mMinutehand != null){mMinutehand.recycle();mMinutehand = null;}
		if(mSecondhand != null){mSecondhand.recycle();mSecondhand = null;}
		
		watch = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.clock2, options);
		mHourhand = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hourhand, options);
		mMinutehand = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.minutehand, options);
		mSecondhand = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.secondhand, options);
		
		watchW = watch.getWidth();
		watchH = watch.getHeight();
		watchX = screenW/2; 
		watchY = (  -watchH/2 ); 
		stratY = watchY;
		/* initiate all the position os the clock */

		if(mHourhand != null){
			mHourhandWidth = mHourhand.getWidth();
			mHourHandHeight = mHourhand.getHeight(); 
		}
		if(mMinutehand != null){
			mMinuteHandWidth = mMinutehand.getWidth();
			mMinuteHandHeight = mMinutehand.getHeight();
		}
		if(mSecondhand != null){
			mSecondHandWidth = mSecondhand.getWidth();
			mSecondHandHeight = mSecondhand.getHeight();
		}

		mHourAxisX = (int) (0.5 * mHourhandWidth); 
		mHourAxisY = (int) (0.847 * mHourHandHeight); // position of the hours hand(center position)

		mMinuteAxisX = (int) (0.5 * mMinuteHandWidth);
		mMinuteAxisY = (int) (0.855 * mMinuteHandHeight); // position of the minutes hand(center position)

		mSecondAxisX = (int) (0.5 * mSecondHandWidth);
		mSecondAxisY = (int) (0.839 * mSecondHandHeight); // position of the seconds hand(center position)

	}
	
	/**
	 * Each frame moves the clock by speedY and refreshes the time. Each hand is rotated about the
	 * dial centre and placed so its pivot lands on that centre. A falling clock reverses on
	 * reaching -decrese. A rising one reverses above -watchH + 30, and decrese grows by 50 each
	 * time. Starting from 10, decrese becomes 60, 110 and then 160, and at the next lower turn the
	 * clock snaps back to rest.
	 */
	private void ClockEffect(Canvas canvas)
	{
		watchY = watchY + speedY;
		onTimeChanged();
		if (mRect == null) { 
			mRect = new Rect();
		}
		if (watch != null) {
			canvas.save();
			mRect.set((int) watchX, (int) watchY, (int) (watchX + watchW), (int) (watchY + watchH));
			canvas.drawBitmap(watch, null, mRect, paint);
			canvas.restore();
		}

		mDialCenterX = (int) (watchX + (0.5 * watchW));
		mDialCenterY = (int) (watchY + (0.851 * watchH));
		
		if (mHourhand != null) {
			canvas.save();
			canvas.rotate(mHourRotate, mDialCenterX, mDialCenterY);
			mRect.set(mDialCenterX - mHourAxisX, mDialCenterY - mHourAxisY, mDialCenterX + mHourhandWidth - mHourAxisX,
					mDialCenterY + mHourHandHeight - mHourAxisY);
			canvas.drawBitmap(mHourhand, null, mRect, paint);
			canvas.restore();
		}
		if (mMinutehand != null) {
			canvas.save();
			canvas.rotate(mMinutesRotate, mDialCenterX, mDialCenterY);
			mRect.set(mDialCenterX - mMinuteAxisX, mDialCenterY - mMinuteAxisY, mDialCenterX + mMinuteHandWidth
					- mMinuteAxisX, mDialCenterY + mMinuteHandHeight - mMinuteAxisY);
			canvas.drawBitmap(mMinutehand, null, mRect, paint);
			canvas.restore();
		}
		if (mSecondhand != null) {
			canvas.save();
			// onTimeChanged has just reset mTime, so the elapsed whole seconds here are normally
			// 0. The hand then points at the current second, 6 degrees per second.
			mSecond = (System.currentTimeMillis() - mTime) / 1000 + mStartSecond;
			canvas.rotate(6.0f * mSecond, mDialCenterX, mDialCenterY);
			mRect.set(mDialCenterX - mSecondAxisX, mDialCenterY - mSecondAxisY, mDialCenterX + mSecondHandWidth
					- mSecondAxisX, mDialCenterY + mSecondHandHeight - mSecondAxisY);
			canvas.drawBitmap(mSecondhand, null, mRect, paint);
			canvas.restore();
		}

		if (!(speedY == 0)) {
			if (watchY >= -decrese)  
			{
				speedY = -speedY;
				if(decrese >= 160)
				{
					watchY = stratY;	
					speedY = 0;
					decrese = 10;
				}
			}
			if (watchY < -watchH + 30) {
				speedY = -speedY;
				decrese = decrese + 50;
			}

		}
			
	}
	
	/**
	 * At 3:30:00, minutes = 30 and hour = 3.5, giving 105 degrees for the hour hand and 180 for
	 * the minute hand. At 15:30 the hour value is 465, one full turn past 105.
	 */
	private void onTimeChanged() {
		mCalendar.setToNow();
		int hour = mCalendar.hour;
		int minute = mCalendar.minute;
		int second = mCalendar.second;
		mMinutes = minute + second / 60.0f;
		mHour = hour + mMinutes / 60.0f;
		mHourRotate = 360.0f * (mHour / 12.0f); 
		mMinutesRotate = 360.0f * (mMinutes / 60.0f);
		mStartSecond = second;
		mTime = System.currentTimeMillis();
	}
	
	/**
	 * The angle is 0.01 * offset * sin(5t + offset*pi). setSkew replaces the whole matrix, so the
	 * result is a skew with horizontal factor degrees and vertical factor -degrees/2.
	 */
	public Matrix Sway(Matrix matrix, double time, Bitmap image_sway, float offset) 
	{
		float degrees = (float) (0.01f * offset * Math.sin((5 * (time)) + (offset * Math.PI)));
		matrix.preRotate(degrees, image_sway.getWidth() / 2.0f, image_sway.getHeight());
		matrix.setSkew(degrees, -0.5f * degrees);
		return matrix;
	}

	/**
	 * The branch is skewed about its bottom-left corner and nudged up and left by small fractions
	 * of the screen. The plant sits bottom-right, the flower just left of the plant, the grass and
	 * mushroom at bottom-left, and all of them follow the scroll offset.
	 */
	private void leafEffect(Canvas canvas) {

		time = time + 0.04f;
		if (time >= 1000) {
			time = 0;
		}

		mTreeMatrix.reset();
		float degrees = (float) (0.014f * Math.sin(((time / 2) * 5) + (1.4f * Math.PI)));
		mTreeMatrix.preRotate(degrees, 0, leafs.getHeight());
		mTreeMatrix.setSkew(degrees, -0.5f * degrees, 0, leafs.getHeight() / 1);
		mTreeMatrix.postTranslate( TranslatePixel + (0 - screenW / 100),0 - screenH / 70);
		canvas.drawBitmap(leafs, mTreeMatrix, null);

		mTreeMatrix.reset();
		mTreeMatrix = Sway(mTreeMatrix, time, plant, 1.4f);
		mTreeMatrix.postTranslate( TranslatePixel + (bgr.getWidth()- plant.getWidth() + screenW / 120), bgr.getHeight() - plant.getHeight() + screenH / 120);
		canvas.drawBitmap(plant, mTreeMatrix, null);

		mTreeMatrix.reset();
		mTreeMatrix = Sway(mTreeMatrix, time, flower, 1.4f);
		mTreeMatrix.postTranslate( TranslatePixel + (bgr.getWidth()- plant.getWidth() - (flower.getWidth() * 4 / 5)), bgr.getHeight() - flower.getHeight());
		canvas.drawBitmap(flower, mTreeMatrix, null);

		mTreeMatrix.reset();
		mTreeMatrix = Sway(mTreeMatrix, time, grass, 1.4f);
		mTreeMatrix.postTranslate( TranslatePixel + 0, screenH - grass.getHeight());
		canvas.drawBitmap(grass, mTreeMatrix, null);

		canvas.drawBitmap(mashroom, TranslatePixel +  0, screenH - mashroom.getHeight(), null);
	}


	private void birdEffect(Canvas canvas) {
		bird.birdDraw(canvas,bgrW,screenH);
	}
	/**
	 * Portrait only: keeps the back layer's width and adds screenH / 8 to its height, which is 160
	 * px on a 1280 px screen.
	 */
	private void loadBackground(){
		
		try{
			back = Bitmap.createScaledBitmap(back, back.getWidth(),(back.getHeight() + screenH / 8), false);
		}catch (Exception e) {
			onSharedPreferenceChanged(mPrefs, null); 
			e.printStackTrace();
		}
		
	}

	/**
	 * Landscape only: fits the back layer to the full width and 80% of the height, and shrinks the
	 * branch and plant to three quarters of their size.
	 */
	private void loadBack(){

		try{
			back = Bitmap.createScaledBitmap(back,screenW, (int)(screenH * 0.8f), false);
			leafs = Bitmap.createScaledBitmap(leafs, (leafs.getWidth() * 3 / 4), leafs.getHeight(), false);
			plant = Bitmap.createScaledBitmap(plant, (plant.getWidth() * 3 / 4), (plant.getHeight() * 3 / 4), false);
		}catch (Exception e) {
			onSharedPreferenceChanged(mPrefs, null);
			e.printStackTrace();
		}

	}

	/**
	 * Releases the scene bitmaps, the bird and the effect lists, then the cached touch bitmaps,
	 * and asks for garbage collection. Any exception is printed and ends the remaining steps.
	 */
	public void Destroy() {
		
		try{
			bgr.recycle();bgr = null;
			if(bird != null){
				bird.recycleBitmaps();
				bird = null;
			}
			if(mMoveMap != null){ mMoveMap.clear();}
			if(mInvisibleMoveMap != null){ mInvisibleMoveMap.clear();}
			if(grass != null){grass.recycle();grass = null;}
			if(mashroom != null){mashroom.recycle();mashroom = null;}
			if(flower != null){flower.recycle();flower = null;}
			back.recycle();back = null;
			leafs.recycle();leafs = null;
			plant.recycle();plant = null;
			mlizard = null;
			recycleBitmaps();
			Runtime.getRuntime().gc();
			System.gc();
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Recycles every cached touch and falling-leaf bitmap, then empties both maps.
	 */
	private void recycleBitmaps(){
		
		Iterator<Map.Entry<Integer, Bitmap>> itr=_touch.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<Integer,Bitmap> e = itr.next(); 
			e.getValue().recycle();
		}_touch.clear();
		
		Iterator<Map.Entry<Integer, Bitmap>> itr1=_falling_leaves.entrySet().iterator();
		while (itr1.hasNext()) {
			Map.Entry<Integer,Bitmap> e = itr1.next(); 
			e.getValue().recycle();
		}_falling_leaves.clear();
		
	}
	
	/**
	 * Ignores the key; any change, or a null key, raises both flags so the next frame reloads
	 * bitmaps, scaling and board text.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		image_load = true; 
		scaling = true;
	}


}
