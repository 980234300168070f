/*
 * Checks the launcher activity under Robolectric: each test sets up a fresh Beachlivewallpaper,
 * finds buttons by their visible text in the window's view tree, clicks them and reads the intent
 * the activity's shadow recorded as started next. The rating prompt on back is driven through its
 * dialog buttons, and its outcome is read from the "rate" flag in the "wallpaperpreference" shared
 * preferences.
 */
package com.callanix.nature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	/**
	 * setup() runs the activity through creation up to being shown, so its views exist and can be
	 * clicked before any lookup.
	 */
	private static Beachlivewallpaper open() {
		return Robolectric.buildActivity(Beachlivewallpaper.class).setup().get();
	}

	/**
	 * Depth-first search for the first TextView, buttons included, whose text equals the given
	 * string exactly; null when none matches.
	 */
	static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Intent click(Beachlivewallpaper activity, String button) {
		// A label that is not on screen makes withText return null and this call throw;
		// getNextStartedActivity removes the intent it returns, so each click is checked against
		// its own intent.
		withText(activity.getWindow().getDecorView(), button).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	static void press(AlertDialog dialog, int button) {
		// An AlertDialog button reaches its listener through a message on the main looper, so the
		// looper is idled before callers check the effects.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean rate() {
		// Defaults to true, so a flag never written reads the same as not yet rated.
		return RuntimeEnvironment.getApplication().getSharedPreferences("wallpaperpreference", 0)
				.getBoolean("rate", true);
	}

	@Test
	public void opensWithItsCustomTitleAndBanner() {
		Beachlivewallpaper activity = open();
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_CUSTOM_TITLE));
		assertNotNull(withText(activity.getWindow().getDecorView(), "Nature Clock Live Wallpaper"));
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
	}

	@Test
	public void eachButtonStartsItsIntent() {
		Beachlivewallpaper activity = open();
		Intent preview = click(activity, "Set wallpaper");
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		assertEquals(new ComponentName("com.callanix.nature", "com.callanix.nature.wallpaper"),
				preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertEquals(WallpaperPreference.class.getName(),
				click(activity, "Settings").getComponent().getClassName());
		Intent share = click(activity, "Share");
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.callanix.nature"));
		// Each row pairs a button label with the data URI its ACTION_VIEW intent must carry.
		String[][] links = {
				{"Rate", "market://details?id=com.callanix.nature"},
				{"More apps", "market://search?q=pub:Sample+Publisher"},
				{"Pro", "market://details?id=com.callanix.nature.live.wallpaper"},
				{"Policy", "http://www.sample-publisher.example/policy.html"}};
		for (String[] link : links) {
			Intent view = click(activity, link[0]);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(link[1], view.getDataString());
		}
	}

	@Test
	public void backAsksForARatingUntilTheUserRates() {
		Beachlivewallpaper later = open();
		later.onBackPressed();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// Back alone only shows the prompt; the activity finishes once a prompt button is pressed.
		assertFalse(later.isFinishing());
		press(prompt, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(later.isFinishing());
		// Putting the rating off leaves the flag true, so a later back prompts again.
		assertTrue(rate());

		Beachlivewallpaper rated = open();
		rated.onBackPressed();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.callanix.nature",
				shadowOf(rated).getNextStartedActivity().getDataString());
		assertFalse(rate());
		assertTrue(rated.isFinishing());

		// With the flag now false, back finishes at once without a prompt.
		Beachlivewallpaper leaving = open();
		leaving.onBackPressed();
		assertTrue(leaving.isFinishing());
	}
}
