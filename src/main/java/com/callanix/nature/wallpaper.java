package com.callanix.nature;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The live wallpaper service. Its engine builds a Renderer for the surface's size and runs a
 * GameThread that draws it while the wallpaper is visible.
 */
public class wallpaper extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new UdaipurEngine();
	}

	class UdaipurEngine extends Engine {

		Renderer renderer;
		/**
		 * Read by GameThread, which paces its frames only while this is true.
		 */
		volatile boolean visible = false;
		private GameThread thread;
		private SurfaceHolder holder;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			stopThread();
			this.holder = holder;
			// Built here, on the main thread, because its GestureDetector needs a Looper.
			renderer = new Renderer(wallpaper.this, width, height, isPreview());
			if (visible) {
				startThread();
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (renderer == null) {
				return;
			}
			if (visible) {
				// The bitmaps are shared with every other engine, whose Destroy() may have freed
				// them, so they are reloaded each time the wallpaper is shown.
				renderer.init();
				startThread();
			} else {
				// GameThread does not pace frames while hidden, so it is stopped, not left spinning.
				stopThread();
				renderer.Destroy();
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			if (renderer != null) {
				renderer.onTouch(event);
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// Without a surface lockCanvas gives null, and GameThread would loop without pausing.
			stopThread();
			this.holder = null;
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onDestroy() {
			// The system hides an engine before destroying it; one destroyed while shown is hidden
			// here, so that Destroy() runs once.
			if (visible) {
				onVisibilityChanged(false);
			}
			renderer = null;
			super.onDestroy();
		}

		private void startThread() {
			if (thread == null && holder != null) {
				thread = new GameThread(holder, this);
				thread.setRunning(true);
				thread.start();
			}
		}

		private void stopThread() {
			if (thread != null) {
				thread.setRunning(false);
				try {
					thread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				thread = null;
			}
		}
	}
}
