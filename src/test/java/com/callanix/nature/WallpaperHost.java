package com.callanix.nature;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The system's part of a live wallpaper, which Robolectric does not have: it creates the
 * wallpaper service's engine and hands it a surface over a Bitmap, as the system would.
 */
public class WallpaperHost implements SurfaceHolder {

	/**
	 * The engine was never attached to the system, so isPreview() is answered here.
	 */
	@Implements(WallpaperService.Engine.class)
	public static class ShadowEngine {
		@Implementation
		protected boolean isPreview() {
			return false;
		}
	}

	final Bitmap bitmap;
	private int frames;

	WallpaperHost(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Creates the engine of a new wallpaper service and gives it this surface, not yet shown.
	 */
	wallpaper.UdaipurEngine create() {
		wallpaper service = Robolectric.setupService(wallpaper.class);
		wallpaper.UdaipurEngine engine = (wallpaper.UdaipurEngine) service.onCreateEngine();
		engine.onCreate(this);
		engine.onSurfaceCreated(this);
		engine.onSurfaceChanged(this, PixelFormat.RGBA_8888, bitmap.getWidth(), bitmap.getHeight());
		return engine;
	}

	/**
	 * Creates the engine and shows it, as the system does for the home screen.
	 */
	wallpaper.UdaipurEngine start() {
		wallpaper.UdaipurEngine engine = create();
		engine.onVisibilityChanged(true);
		return engine;
	}

	/**
	 * Waits until the engine's thread has posted count more frames.
	 */
	synchronized void awaitFrames(int count) throws InterruptedException {
		int target = frames + count;
		long end = System.currentTimeMillis() + 20000;
		while (frames < target) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				throw new AssertionError("no frame drawn");
			}
			wait(left);
		}
	}

	synchronized int frames() {
		return frames;
	}

	/**
	 * A copy of the last frame, taken while no frame is being drawn.
	 */
	synchronized Bitmap snapshot() {
		return bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return new Canvas(bitmap);
	}

	@Override
	public Canvas lockCanvas() {
		return lockCanvas(null);
	}

	@Override
	public synchronized void unlockCanvasAndPost(Canvas canvas) {
		frames++;
		notifyAll();
	}

	@Override
	public Rect getSurfaceFrame() {
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	public Surface getSurface() {
		return null;
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	@Override
	public void addCallback(Callback callback) {
	}

	@Override
	public void removeCallback(Callback callback) {
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}
}
