/*
 * Checks the WallpaperPreference screen under Robolectric: entries are tapped through its list
 * view as a user would, started intents are read off the activity's shadow, and dialogs are taken
 * as the latest one shown. The state under test lives in the "wallpaperpreference" file, plus the
 * reminder time kept in the default shared preferences.
 */
package com.callanix.nature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Options locked to the full version: tapping each must open a new offer dialog, and those
	 * that are checkboxes must stay unchecked.
	 */
	private static final String[] FULL_VERSION_ONLY = {"ButterflyOnOffPref", "SeasonOnOffPref",
			"FireOnOffPref", "FogOnOffPref", "FloatingLeavesOnOffPref", "RainOnOffPref",
			"LizardOnOffPref", "LightOnOffPref", "ClockOnOffPref", "AccelerometerOnOffPref",
			"ButterflyPreference"};
	/**
	 * List options; setting any of them to "2" must likewise open a new offer dialog.
	 */
	private static final String[] CHOICES = {"SeasonPref", "BackgroundPref", "ColorPref", "StylePref",
			"TouchPref", "LightPref", "ClockPref"};

	private static SharedPreferences prefs() {
		// The file name the activity's PreferenceManager is asserted to use, so reads here see
		// what the screen saved.
		return RuntimeEnvironment.getApplication().getSharedPreferences("wallpaperpreference", 0);
	}

	private static WallpaperPreference open() {
		return Robolectric.buildActivity(WallpaperPreference.class).setup().get();
	}

	/**
	 * Taps the entry in the list, as the user does.
	 */
	private static void tap(WallpaperPreference activity, String key) {
		// The root adapter lists the entries in display order; an entry is matched by identity
		// with findPreference, and its position is passed as both position and id.
		ListAdapter entries = activity.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < entries.getCount(); i++) {
			if (entries.getItem(i) == activity.findPreference(key)) {
				activity.getListView().performItemClick(null, i, i);
				return;
			}
		}
		// A key missing from the list fails with the key as the message.
		throw new AssertionError(key);
	}

	private static String opened(WallpaperPreference activity) {
		// Removes the next started intent; a chooser is reported as the word "chooser", any other
		// intent as its data URI, and with none started this throws.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? "chooser" : intent.getDataString();
	}

	@Test
	public void opensWithItsEntriesAndTheRatePromptUntilRatedOrPutOff() {
		WallpaperPreference activity = open();
		assertEquals("wallpaperpreference", activity.getPreferenceManager().getSharedPreferencesName());
		for (String key : new String[] {"rating", "sharetheapp", "pro", "moreapp", "writeText"}) {
			assertNotNull(activity.findPreference(key));
		}
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		LauncherTest.press(prompt, DialogInterface.BUTTON_POSITIVE);
		assertFalse(prefs().getBoolean("rate", true));
		assertEquals("market://details?id=com.callanix.nature", opened(activity));
		// Once rated, a fresh screen shows no new dialog, so the latest is still the pressed
		// prompt.
		open();
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

		prefs().edit().putBoolean("rate", true).commit();
		open();
		// Putting off stores a reminder time above zero and leaves the flag true.
		LauncherTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getLong("PREF_REMINDER_TIME", 0) > 0);
		assertTrue(prefs().getBoolean("rate", false));

		AlertDialog putOff = ShadowAlertDialog.getLatestAlertDialog();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong("PREF_REMINDER_TIME", Long.MAX_VALUE).commit();
		open();
		assertSame(putOff, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void linkEntriesStartTheirIntents() {
		WallpaperPreference activity = open();
		tap(activity, "rating");
		assertEquals("market://details?id=com.callanix.nature", opened(activity));
		tap(activity, "sharetheapp");
		assertEquals("chooser", opened(activity));
		tap(activity, "pro");
		assertEquals("market://details?id=com.callanix.nature.live.wallpaper", opened(activity));
		tap(activity, "moreapp");
		assertEquals("market://search?q=pub:Example+Studio", opened(activity));
	}

	@Test
	public void boardTextDialogSavesBothCappedFieldsOnOkOnly() {
		WallpaperPreference activity = open();
		tap(activity, "writeText");
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView top = dialog.findViewById(R.id.editText1);
		TextView bottom = dialog.findViewById(R.id.editText2);
		assertEquals("NATURE HD", top.getText().toString());
		assertEquals("3D WALLPAPER", bottom.getText().toString());
		// Nineteen characters typed are saved as the first twelve, "A LONGER BOA"; the emptied
		// bottom field is saved as an empty string, not its default.
		top.setText("A LONGER BOARD TEXT");
		bottom.setText("");
		dialog.findViewById(R.id.button1).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("A LONGER BOA", prefs().getString("edittext", null));
		assertEquals("", prefs().getString("edittext1", null));

		// The reopened dialog shows the saved text; button2 then closes it without saving.
		tap(activity, "writeText");
		dialog = ShadowDialog.getLatestDialog();
		top = dialog.findViewById(R.id.editText1);
		assertEquals("A LONGER BOA", top.getText().toString());
		top.setText("CHANGED");
		dialog.findViewById(R.id.button2).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("A LONGER BOA", prefs().getString("edittext", null));
	}

	@Test
	public void fullVersionOptionsStayOffAndOfferTheFullVersion() {
		WallpaperPreference activity = open();
		Dialog previous = ShadowDialog.getLatestDialog();
		for (String key : FULL_VERSION_ONLY) {
			tap(activity, key);
			if (activity.findPreference(key) instanceof CheckBoxPreference) {
				assertFalse(key, ((CheckBoxPreference) activity.findPreference(key)).isChecked());
				// Reading with a default of true shows a false was actually written, not merely
				// left unset.
				assertFalse(key, prefs().getBoolean(key, true));
			}
			Dialog offer = ShadowDialog.getLatestDialog();
			// Each key must bring up a dialog of its own, holding the full-version button.
			assertNotSame(key, previous, offer);
			assertNotNull(key, offer.findViewById(R.id.dialogButton));
			previous = offer;
		}
		for (String key : CHOICES) {
			((ListPreference) activity.findPreference(key)).setValue("2");
			assertNotSame(key, previous, ShadowDialog.getLatestDialog());
			previous = ShadowDialog.getLatestDialog();
		}
		// The last offer's two buttons open the full-version store page and the publisher search.
		previous.findViewById(R.id.dialogButton).performClick();
		assertEquals("market://details?id=com.callanix.nature.live.wallpaper", opened(activity));
		previous.findViewById(R.id.morefreeapp).performClick();
		assertEquals("market://search?q=pub:Example+Studio", opened(activity));
	}
}
