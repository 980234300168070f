/*
 * Runs the launcher screen for the live wallpaper. onCreate installs a custom title bar, loads a
 * banner and an interstitial ad, and opens the preferences file. Public methods that take a View
 * open other screens: a policy page, store listings, the settings screen, a share chooser and the
 * system live-wallpaper picker. setwallpaper needs onCreate to have created interstitialAds first.
 * Pressing back shows a rating dialog until its ok button stores false under "rate"; after that,
 * back finishes the activity normally.
 */
package com.callanix.nature;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Beachlivewallpaper extends Activity {

	ProgressDialog mProgress;
	AdView mAdView;
	InterstitialAd interstitialAds;
	public static final String SHARED_PREFS_NAME = "wallpaperpreference";
	/**
	 * Holds the "rate" flag. onBackPressed reads it, and only the dialog's ok button writes it.
	 */
	private SharedPreferences sharedPref;
	Boolean ad=true;
	
	
	@Override
	protected void onDestroy() {
		ad=false;
		// mAdView is assigned in onCreate, so this relies on onCreate having completed.
		mAdView.destroy();
		super.onDestroy();
	}	
 
	@Override
	protected void onResume() 
	{
		ad=true;
		
		super.onResume();
	}
	
	@Override
	protected void onStart() 
	{
		
		ad=true;
		
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		ad=false;
		super.onStop();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, and setFeatureInt only takes
		// effect after it, which places the header layout in the title area.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.nature_lwp);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.header);
		
		sharedPref = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);

		
		mAdView = findViewById(R.id.adView);
		mAdView.setAdListener(new ToastAdListener(this));
		mAdView.loadAd(new AdRequest.Builder().build());
		

		// Loaded once, here. setwallpaper shows it only if loading has finished when the button is
		// pressed; otherwise no interstitial appears.
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		interstitialAds.loadAd(new AdRequest.Builder().build());
		interstitialAds.setAdListener(new ToastAdListener(this) 
		{
			@Override
			public void onAdLoaded() 
			{
				super.onAdLoaded();
				interstitialAds.isLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) 
			{
				super.onAdFailedToLoad(errorCode);
			}	});	

	}
	
	public void policy(View v) {

		Uri uri = Uri.parse("http://www.sample-publisher.example/policy.html");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));

	}

	public void moreapp(View v) {

		Uri uri = Uri.parse("market://search?q=pub:Sample+Publisher");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));

	}

	public void pro(View v) {
		Uri uri = Uri
				.parse("market://details?id=com.callanix.nature.live.wallpaper");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));

	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setwallpaper(View v) {

		Intent intent = new Intent();
		// Above ICE_CREAM_SANDWICH_MR1 means API 16 (Jelly Bean) or later, where
		// ACTION_CHANGE_LIVE_WALLPAPER opens this wallpaper's preview directly. This matches the
		// TargetApi annotation.
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			// The extra names the wallpaper service component, built from the wallpaper class's
			// package and class name, so the system opens that wallpaper's preview instead of a
			// list.
			String packageVal = wallpaper.class.getPackage().getName();
			String strServiceClass = wallpaper.class.getCanonicalName();
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					new ComponentName(packageVal, strServiceClass));
			startActivityForResult(intent, 0);
		
			  // The interstitial is shown after the preview request, and only on this branch.
			  if (interstitialAds.isLoaded()) {
					interstitialAds.show();
				}
		} else {
			// Older Android versions: open the live wallpaper chooser
			intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			// The chooser cannot preselect a wallpaper, so the toast tells the user which entry to
			// pick.
			Toast.makeText(getApplicationContext(),
					"Choose Nature Clock Live Wallpaper", Toast.LENGTH_LONG)
					.show();
			startActivityForResult(intent, 0);
		}

		
	}

	public void setting(View v) {
		Intent intent = new Intent(this, WallpaperPreference.class);
		startActivity(intent);
	}

	public void share(View v) {

		// Plain-text ACTION_SEND wrapped in a chooser, so the user picks the target app each time.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "The  most customizable and realistic Nature Clock Live Wallpaper.Enjoy different views of  nature and butterfly i.e. . Customize the wallpaper according to setting given in wallpaper preferences.Get app https://play.google.com/store/apps/details?id=com.callanix.nature";
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Nature Clock Live Wallpaper");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));

	}
	
	public void rate(View v){
		Uri uri = Uri.parse("market://details?id=com.callanix.nature");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	@Override
	public void onBackPressed() {
		// The default of true means the dialog appears on every back press until the flag has been
		// stored as false.
		if (sharedPref.getBoolean("rate", true)) {

			dialogbox();

		} else {

			super.onBackPressed();

		}

	}

	public void dialogbox() {
		// The dialog is not cancelable, so only its two buttons dismiss it, and both finish the
		// activity. Only ok clears the flag, so "Remind me later" asks again on the next back
		// press.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("     *****         please Rate us...     ******\n\n")
				.setCancelable(false)
				.setPositiveButton("ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Uri uri = Uri
										.parse("market://details?id=com.callanix.nature");
								startActivity(new Intent(Intent.ACTION_VIEW,
										uri));

								SharedPreferences.Editor edit = sharedPref
										.edit();

								edit.putBoolean("rate", false);

								// commit writes synchronously, so the flag is saved before finish
								// closes the activity.
								edit.commit();
								finish();
							}
						})
				.setNegativeButton("Remind me later",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();

							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	
}
