package com.callanix.nature;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start (mvn -B test -Dtest=StartApp): opens the launcher screen, then runs the live
 * wallpaper as the system would, on a landscape surface over a Bitmap. It saves the screen as
 * target/launcher.png and the wallpaper's last frame as target/wallpaper.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperHost.ShadowEngine.class)
public class StartApp {

	private static void save(Bitmap picture, String file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void start() throws Exception {
		View screen = Robolectric.buildActivity(Beachlivewallpaper.class).setup().get()
				.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		save(shot, "target/launcher.png");

		// The clock shows the host's time, which is set to this machine's.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		WallpaperHost host = new WallpaperHost(1280, 720);
		wallpaper.UdaipurEngine engine = host.start();
		host.awaitFrames(75);
		save(host.snapshot(), "target/wallpaper.png");
		engine.onDestroy();
	}
}
