/*
 * A single falling leaf sprite: the constructor fixes its start point, size, fade step and motion,
 * and the caller then advances it with moving() and paints it with doDraw() once per frame. Motion
 * type 0 drifts sideways and tumbles in 3D, while type 1 falls straight and flat. moving() updates
 * position, tumble angles and alpha, and clears the alive flag once the leaf fades out or reaches
 * any screen edge; isActive() reports that flag so the caller can drop the leaf. After cleanUp()
 * doDraw() draws nothing, because the bitmap is null.
 */
package com.callanix.nature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;

import java.util.Random;

public class Leaftouch
{
	private Bitmap mBitmap;  	
	private Matrix mMatrix = new Matrix();
	private Random mRandom = new Random();	
	private int mMoveType = 1;	
	private int mX;
	private int mY;
	private int mRotateX;	
	private int mRotateY; 
	private int mSpeedAlpha;
	private int mTumbleSpdX; 	
	private int mTumbleSpdY; 
	private float mFloatSpeedX; 		
	private float mFloatSpeedY; 		
	private float mScale = 1.0f;
	private int mScreenWidth ;
	private int mScreenHeight;
	private boolean mAlive;
	private int mAlpha;
	/**
	 * Base size, 0.8 when Renderer.mContext reports a large or xlarge screen and 0.3 otherwise;
	 * getRandomLittleScale() adds a random part to it.
	 */
	private float scaleFactor;
	/**
	 * 3 when background is 750 or more, else 2; it widens both random speed ranges below.
	 */
	private int speedFactor;

	
	public Leaftouch(final Bitmap bitmap, final int mScreenWidth,
			final int mScreenHeight, final int x, final int y, final int speedAlpha,
			final int mMoveType, int speedinitial, int background ) 
	{
		this.mScreenHeight=mScreenHeight;
		this.mScreenWidth = mScreenWidth;
	
		this.mX = x;
		this.mY = y;
		this.mSpeedAlpha=speedAlpha;
		this.mMoveType = mMoveType;
		
		if(isTablet(Renderer.mContext)){
			scaleFactor=0.8f;
		}
		else
		{
			scaleFactor=0.3f;
		}
		// Must come after scaleFactor is set, since getRandomLittleScale() reads it.
		this.mScale=getRandomLittleScale();
		if (background>=750)
		{
			speedFactor=3;
		}
		else
		{
			speedFactor=2;
		}
		// A type other than 0 or 1 skips both branches and leaves these fields at their default 0,
		// so it behaves like type 1.
		if (mMoveType==0) {
			mRotateX = mRandom.nextInt(180);
	
			mRotateY = mRandom.nextInt(180);
	
			mTumbleSpdX = mRandom.nextInt(3) + 1;
	
			mTumbleSpdY = mRandom.nextInt(3) + 1;

 
			// With speedFactor 2 this is nextInt(12) - 3, a drift of -3 to 8 px per move; with 3
			// it is -3 to 14.
			mFloatSpeedX = 1.0f * (mRandom.nextInt(speedFactor*6) - 3);	

	}
		
		if (mMoveType==1) {
			mRotateX =0;
	
			mRotateY =0;
	
			mTumbleSpdX = 0;
	
			mTumbleSpdY =0;	

			mFloatSpeedX=0;
	}

		// Always positive, so the leaf only moves down: 2 to 7 px per move for speedFactor 2, and
		// 2 to 10 for 3.
		mFloatSpeedY = 1.0f * (mRandom.nextInt(speedFactor*3) + 2); 
	
		mAlive = true;		
		
		// A null bitmap leaves mBitmap null, and doDraw() then skips the leaf.
		if (bitmap != null) {			
			this.mBitmap = bitmap;
		}
		mAlpha=255;
	}
	
	
	/**
	 * Adds (0.01 + k) / 10 for k in 0..4, that is 0.001 to 0.401; a phone with k = 2 gets 0.3 +
	 * 0.201 = 0.501.
	 */
	private  float getRandomLittleScale() {
		return scaleFactor + (0.01f + mRandom.nextInt(5)) / 10;
	}
	@SuppressLint("InlinedApi")
	public boolean isTablet(Context context) {
	    boolean xlarge =false ;
	    	// The xlarge size is only tested from Gingerbread on; below that, only large counts.
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){	    
	    	xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	    	boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	   
	    	return (xlarge || large);
		}
	    	else 
	    	{
	    		return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	    	}
	}
	
	/**
	 * moving() still works afterwards since it uses none of these; doDraw() stops at its null
	 * bitmap check.
	 */
	public void cleanUp() {
		mBitmap = null;
		mRandom = null;
		mMatrix = null;
	}
	
	/**
	 * 绘制叶子
	 * @param camera 相机，模拟3D视觉要用
	 * @param matrix 图形矩阵
	 * @param canvas 画布
	 * @param paint 画笔
	 */
	public void doDraw(Camera camera, Matrix matrix, Canvas canvas, Paint paint) 
	{
		if (mAlive && mBitmap != null) 
		{
			// 将传入的图形矩阵赋值给当前
			mMatrix.set(matrix);
			
			// The save/restore pair keeps this leaf's translate, scale and rotation off the shared
			// canvas for the next draw.
			canvas.save();
			
			// 叶子所在的位置矩阵偏移
			canvas.translate(mX, mY);
			
			canvas.scale(mScale, mScale);

			// 绕X轴或Y轴旋转
			camera.save();
			// The camera is shared, so its save/restore stops these rotations from piling up
			// across leaves; the tilt turns about the bitmap's top-left corner, the leaf's
			// position.
			camera.rotateX(mRotateX);
			camera.rotateY(mRotateY);
			camera.getMatrix(mMatrix);
			canvas.concat(mMatrix);
			camera.restore();

			// The paint is shared too, so its old alpha is put back after drawing.
			final int alpha = paint.getAlpha();
			if (mAlpha != alpha) {
				paint.setAlpha(mAlpha);
			}
			
			// 画出叶子
			canvas.drawBitmap(mBitmap, 0, 0, paint);	
			
			canvas.restore();
			if (mAlpha != alpha) {
				paint.setAlpha(alpha);
			}
			mMatrix.reset();
		}
	}

	public boolean isActive() {
		return mAlive;
	}
	
	// 判断是否被点击到（始终返回false）
	public boolean isTaped(float x, float y) {
		return false;
	}

	public void moving() // 移动
	{
		if (mAlive)			
		{
			// mX and mY are ints, so the compound add truncates the sum: 100 plus a drift of -2.0
			// gives 98.
			mX += mFloatSpeedX;
			mY += mFloatSpeedY;
			
			mRotateX += mTumbleSpdX;
			mRotateY += mTumbleSpdY;
			
			// Tumble speeds are 0 to 3 and the start angles 0 to 179, so the angles stay in
			// 0..359.
			mRotateX %= 360;
			mRotateY %= 360;
			
			mAlpha +=mSpeedAlpha;
			
			// Edges count inclusively, so reaching x 0 or y 0 also ends the leaf, as does an alpha
			// of 0 or less.
			if ((mY >= mScreenHeight) ||( mAlpha<=0) || (mX >= mScreenWidth) || (mX<=0) || (mY<=0))
			{
				mAlive = false;
			}
		}
	}
}
