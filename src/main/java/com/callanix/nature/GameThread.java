/*
 * Drives frame rendering on its own thread. While the run flag is set, it locks the surface
 * canvas, lets the engine's current renderer draw under the holder's lock, and posts the canvas.
 * While the engine is visible, it sleeps to hold about 25 frames per second. Calling
 * setRunning(false) from another thread ends the loop after the current frame.
 */
package com.callanix.nature;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.SurfaceHolder;

@SuppressLint("WrongCall")
class GameThread extends Thread {

	private SurfaceHolder surfaceHolder;
	/**
	 * volatile so that a change made on another thread is seen by the loop.
	 */
	private volatile boolean run = false;

	wallpaper.UdaipurEngine engine;
	private static final int DESIRED_FPS = 25;
	/**
	 * 1000 / 25 gives 40 ms per frame.
	 */
	private static final int DESIRED_PERIOD_BETWEEN_FRAMES_MS = 1000
			/ DESIRED_FPS;
	
	long timePrev = 0;
	long timePrevFrame = 0;
	int i;
    long timeNow, timeDelta;
    
	public GameThread(SurfaceHolder mysurfaceholder,
			wallpaper.UdaipurEngine engine) {
		this.surfaceHolder = mysurfaceholder;
		this.engine = engine;
	}

	public void setRunning(boolean run) { // Allow us to stop the thread
		this.run = run;
	}

	public SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}

	@Override
	public void run() {
		Canvas c;
		while (run) {

			 long beforeRenderMs = SystemClock.uptimeMillis();
			c = null;
			try {
				c = surfaceHolder.lockCanvas(null);
				synchronized (surfaceHolder) {
					if (c != null) {
						// Read each frame, so a renderer swapped or cleared by the engine takes
						// effect at once; with null, the canvas is still posted.
						Renderer renderer = engine.renderer;
						if (renderer != null) {
							renderer.onDraw(c);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					try {
						surfaceHolder.unlockCanvasAndPost(c);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}

					// keep a steady frame rate while the wallpaper is visible
					if (engine.visible) {
						long afterRenderMs = SystemClock.uptimeMillis();
						long renderLengthMs = afterRenderMs - beforeRenderMs;
						// For example, a 15 ms render sleeps 25 ms, while a 50 ms render gives
						// -10, which is clamped to 0.
						long sleepMs = DESIRED_PERIOD_BETWEEN_FRAMES_MS - renderLengthMs;
						
						try {
							sleep(Math.max(sleepMs, 0));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
							
					}

				}

			}

		}
	}
}
