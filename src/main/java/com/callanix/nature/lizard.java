package com.callanix.nature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;

/**
 * Animates a lizard sprite that climbs up the screen, choosing one of four poses from a frame
 * counter on each lizardDraw call.
 */
public class lizard {
	
	Renderer r;
	Context mContext;
	private static Resources res;
	private int drawableIndex;
	/**
	 * Y is the upward offset in pixels, grown in lizardDraw and subtracted from the sprite's top
	 * and bottom.
	 */
	float X,Y,scale;
	/**
	 * frame starts at 0, so the first calls keep pose 0 until frame reaches 10; height is the
	 * screen height passed to the constructor.
	 */
	int frame,height;
	int stoneX,stoneY;
	/**
	 * Poses lizard4 to lizard7 sit at indices 0 to 3 in the order they are added.
	 */
	private ArrayList<Drawable> myDrawable = new ArrayList<Drawable>();
	BitmapFactory.Options options;
	SharedPreferences mPrefs;
	public lizard(Context con,int screenH,SharedPreferences mPref)
	{
		mContext = con;
		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
  		options.inDither=true;
  		options.inPurgeable = true;
  		// Large or xlarge screens draw at double scale; other devices keep scale 1 and set the
  		// options sample size to 2.
  		if(isTablet(mContext))
  		{
  			scale = 2;
  		}
  		else{
  			options.inSampleSize = 2;
  			scale = 1;
  		}
  		mPrefs = mPref;
  		res = mContext.getResources();
		 height = screenH;
		 X = 0;
		 Y = 0;
		// Order matters: lizardDraw picks poses by index 0 to 3.
		myDrawable.add(res.getDrawable(R.drawable.lizard4));
		
		myDrawable.add(res.getDrawable(R.drawable.lizard5));
		
		 myDrawable.add(res.getDrawable(R.drawable.lizard6));
		
		 myDrawable.add(res.getDrawable(R.drawable.lizard7));
	}
	
	public void cleanup()
	{
		myDrawable.clear();
	}
	
	@SuppressLint("InlinedApi")
	public boolean isTablet(Context context) {
	     boolean xlarge = false;
	     boolean large = false;
	     // From Gingerbread, extra-large layouts also count.
	     if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
	          xlarge =  ((context.getResources().getConfiguration().screenLayout
	                 & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	          large = ((context.getResources().getConfiguration().screenLayout
	                 & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	          
	          if( xlarge || large){
	        	return true;
	          }else 
	        	  return false;
	     }
	     
	     // Before Gingerbread only a large layout counts as a tablet.
	     return (  ((context.getResources().getConfiguration().screenLayout
	             & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) );    
	}
	
	public void lizardDraw(Canvas canvas,float trans_pixel){
		// Only frames 10, 13, 16, 19, 22 and 25 change pose, giving 0,1,2,3,2,1 so the lizard
		// steps back and forth; each of these also raises Y by height/400 in integer division,
		// e.g. height 1920 gives 4 pixels and 24 per cycle, while a height below 400 gives 0 and
		// the lizard never moves.
		switch (this.frame)
		{
			case 10:
				try{
					drawableIndex=0;
					this.Y+=(height/400);
					break;
				}catch(Exception exc){
					(this.r).onSharedPreferenceChanged(mPrefs, null);
					Log.e("Error","Exception loading drawable");
					break;
				}

			case 13:
				try{
					drawableIndex=1;
					this.Y+=(height/400);
					break;
				}catch(Exception exc){
					(this.r).onSharedPreferenceChanged(mPrefs, null);
					Log.e("Error","Exception loading drawable");
					break;
				}

			case 16:
				try{
					drawableIndex=2;
					this.Y+=(height/400);
					break;
				}catch(Exception exc){
					(this.r).onSharedPreferenceChanged(mPrefs, null);
					Log.e("Error","Exception loading drawable");
					break;
				}

			case 19:
				try{
					drawableIndex=3;
					this.Y+=(height/400);
					break;
				}catch(Exception exc){
					(this.r).onSharedPreferenceChanged(mPrefs, null);
					Log.e("Error","Exception loading drawable");
					break;
				}

			case 22:
				try{
					drawableIndex=2;
					this.Y+=(height/400);
					break;
				}catch(Exception exc){
					(this.r).onSharedPreferenceChanged(mPrefs, null);
					Log.e("Error","Exception loading drawable");
					break;
				}

			case 25:
				try{
					drawableIndex=1;
					this.Y+=(height/400);
					break;
				}catch(Exception exc){
					(this.r).onSharedPreferenceChanged(mPrefs, null);
					Log.e("Error","Exception loading drawable");
					break;
				}
	
		}
		
		// Advance the animation frame counter, looping back after the last frame
		this.frame++;
		// After the first pass from 0, frames run 10 to 28, which is 19 calls per cycle.
		if (this.frame > 28)
		{
			this.frame = 10;
		}
		canvas.save();
		if (myDrawable != null)
		{	
			// Left edge is half the intrinsic width plus trans_pixel and right edge the full width
			// plus trans_pixel; top is height/2 minus Y and bottom half the intrinsic height
			// lower, so growing Y moves the sprite up.
			myDrawable.get(drawableIndex).setBounds((int)(myDrawable.get(drawableIndex).getIntrinsicWidth()/2+trans_pixel),height/2-(int)(Y),(int)(myDrawable.get(drawableIndex).getIntrinsicWidth()+trans_pixel),height/2+myDrawable.get(drawableIndex).getIntrinsicHeight()/2-(int)(Y));
			// The scale applies after the bounds are set, so on tablets both the position and the
			// size are doubled.
			canvas.scale(scale, scale);
			myDrawable.get(drawableIndex).draw(canvas);			
		}
		// Once Y passes the screen height the sprite starts again from its starting point.
		if(this.Y>height)
		{
			this.X = 0;
			this.Y = 0;
		}
		 
		
		// Drops the scale so later drawing on this canvas is unaffected.
		canvas.restore();
	}	
}
