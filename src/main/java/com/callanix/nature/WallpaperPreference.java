/*
 * Settings screen for the wallpaper, stored in the "wallpaperpreference" file. onCreate loads the
 * settings XML, listens for changes to that file, starts a banner and an interstitial ad, may show
 * a rate prompt, and wires click handlers for store links, sharing, a two-line text editor and a
 * set of locked options that all lead to the upgrade dialog built by unlockpro().
 * onSharedPreferenceChanged opens that dialog for some keys and shows the interstitial when it is
 * loaded and the ad flag is set. The rate prompt's timing is a timestamp kept in the default
 * preferences file, not the named one.
 */
package com.callanix.nature;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class WallpaperPreference extends PreferenceActivity
	implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Used both for the PreferenceManager and for getSharedPreferences, so the XML settings and
	 * the values written by hand land in one file.
	 */
	public static final String SHARED_PREFS_NAME = "wallpaperpreference";
	private  static final String TAG = "DialogActivity";
	/**
	 * Holds the custom dialog built last, either the text editor or the upgrade dialog; each new
	 * one replaces the reference, and onDestroy dismisses whatever it holds.
	 */
	Dialog dialog;
	AdView mAdView;
	InterstitialAd interstitialAds;
	boolean rainONOFF;
	boolean seasonONOFF;
	ProgressDialog  mProgress;
	private AlertDialogButtonListener listener;
	private SharedPreferences sharedPref;
	  Button button;
	  Drawable icon;
	  /**
	   * Gates the interstitial: set true in onStart and onResume, false in onStop and onDestroy,
	   * so the ad only shows while the screen is visible.
	   */
	  Boolean ad=true;
	  
	 /**
	  * Accepts only this class's own name, so any other fragment name passed in is refused.
	  */
	 @Override
	protected boolean isValidFragment(String fragmentName) {
		return WallpaperPreference.class.getName().equals(fragmentName);
	}

	

	@Override
	protected void onResume() {
		ad=true;
		super.onResume();
	}

	@Override
	protected void onStart() {
		ad=true;
		super.onStart();
	}



	 @Override protected void onStop() {
		 ad=false;
		  super.onStop();
		}
	 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference);

		// Must come before addPreferencesFromResource, so the XML preferences read and write the
		// named file rather than the default one.
		getPreferenceManager().setSharedPreferencesName(SHARED_PREFS_NAME);

		addPreferencesFromResource(R.xml.settings);

		// Registered on the same named file; onDestroy unregisters it.
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		
		// Opens the same file the preference screen uses, so the text fields and the "rate" flag
		// share storage with the settings.
		sharedPref= getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		
		// R.layout.preference must contain this view; otherwise findViewById returns null and the
		// next line throws.
		mAdView = findViewById(R.id.adView);
		mAdView.setAdListener(new ToastAdListener(this));
		mAdView.loadAd(new AdRequest.Builder().build());
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId("YOUR_AD_UNIT_ID");
		interstitialAds.loadAd(new AdRequest.Builder().build());
		// The anonymous subclass only calls super, so it behaves like a plain ToastAdListener.
		interstitialAds.setAdListener(new ToastAdListener(this) {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
			@Override
			public void onAdFailedToLoad(int error) {
				super.onAdFailedToLoad(error);
			}



		});
		
		    // Must exist before showDialog(), whose two buttons use it.
		    listener = new AlertDialogButtonListener();
	          long timeStamp = Calendar.getInstance().getTimeInMillis();
	          // Reads 0 when nothing is stored, so on first launch the current time is always
	          // later.
	          long reminderTimeStamp = getReminderTime();

	          // "rate" defaults to true, so the prompt appears on every creation until its OK
	          // button stores false, unless the stored reminder time is still ahead.
	          if(sharedPref.getBoolean("rate", true ) &&  timeStamp > reminderTimeStamp  ) {
	        	  showDialog();
	          }
	          
	      /// rate us  
	      Preference rateus = findPreference("rating");
	      // The keys looked up here and below must exist in R.xml.settings; a missing one makes
	      // findPreference return null and the call throws.
	      rateus.setOnPreferenceClickListener(new OnPreferenceClickListener() {
	     public boolean onPreferenceClick(Preference preference) {
		// Opens this app's store page through the market scheme.
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.callanix.nature"));
		startActivity(launchBrowser);

		return true;

			}
		});
	      
	      //// share the application
	      	Preference share = findPreference("sharetheapp");
	      	share.setOnPreferenceClickListener(new OnPreferenceClickListener() {
	      	    public boolean onPreferenceClick(Preference preference) {
	      	    	// Hands a plain-text promotion to the system chooser.
	      	    	share();
	      	        return true;
	      	    }
	      	});
	      	
	  //// pro version
	  Preference pro = findPreference("pro");
	  pro.setOnPreferenceClickListener(new OnPreferenceClickListener() {
     public boolean onPreferenceClick(Preference preference) {
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.callanix.nature.live.wallpaper"));
		startActivity(launchBrowser);

		return true;
			}
		});
	  // More app

	    Preference moreapp = findPreference("moreapp");
	    moreapp.setOnPreferenceClickListener(new OnPreferenceClickListener() {
	   public boolean onPreferenceClick(Preference preference) {
		// Opens a store search for the publisher's other apps.
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Studio"));
		startActivity(launchBrowser);

		return true;

			}
		});
	    
	/// edit text  view
	    
	    Preference write = findPreference("writeText");
	    write.setOnPreferenceClickListener(new OnPreferenceClickListener() {
	        public boolean onPreferenceClick(Preference preference) {
	        	// A fresh dialog is built on every click and replaces the dialog field.
	        	createWriteTextDialog().show();   
	        	
	            return true;
	        }
	    });   
	    
	  // Butterfly OnOff/////////

			    CheckBoxPreference ButterflyOnOffPref = (CheckBoxPreference) findPreference("ButterflyOnOffPref");
			    // The box has already toggled when this runs, so unchecking it here reverts the
			    // tap and stores false; the option cannot be turned on from this screen.
			    ButterflyOnOffPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			        public boolean onPreferenceClick(Preference preference) {
			        	ButterflyOnOffPref.setChecked(false);
			        	unlockpro();       
			            return true;
			        }
			    });    
			    
			 ////   Season OnOFF/////    
			    
			    CheckBoxPreference SeasonOnOffPref = (CheckBoxPreference) findPreference("SeasonOnOffPref");
			    SeasonOnOffPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			        public boolean onPreferenceClick(Preference preference) {
			        	SeasonOnOffPref.setChecked(false);
			        	unlockpro();
			        	
			            return true;
			        }
			    });
			    
			// Fire OnOFF/////
			    
			    CheckBoxPreference FireOnOffPref = (CheckBoxPreference) findPreference("FireOnOffPref");
			    FireOnOffPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			        public boolean onPreferenceClick(Preference preference) {
				       	FireOnOffPref.setChecked(false);
			        	unlockpro();
			            return true;
			        }
			    });
			   

			   // Fog onOffPref
			   	    
			    CheckBoxPreference FogOnOffPref = (CheckBoxPreference) findPreference("FogOnOffPref");
			    FogOnOffPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			        public boolean onPreferenceClick(Preference preference) {
			        	FogOnOffPref.setChecked(false);
			        	unlockpro();
			        	
			            return true;
			        }
			    });
			    
			// FloatingLeavesOnOffPref/////	  
			    
			    CheckBoxPreference FloatingLeavesOnOffPref = (CheckBoxPreference) findPreference("FloatingLeavesOnOffPref");
			    FloatingLeavesOnOffPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			        public boolean onPreferenceClick(Preference preference) {
			        	FloatingLeavesOnOffPref.setChecked(false);
			        	unlockpro();
			            return true;
			        }
			    });
			    
			/// Rain OnOffPref  ///
		    CheckBoxPreference RainOnOffPref = (CheckBoxPreference) findPreference("RainOnOffPref");
		    RainOnOffPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
		        public boolean onPreferenceClick(Preference preference) {
		        	RainOnOffPref.setChecked(false);
		        	unlockpro();
		            return true;
		        }
		    });
		    
		// Lizard
		    CheckBoxPreference LizardOnOffPref = (CheckBoxPreference) findPreference("LizardOnOffPref");
		    LizardOnOffPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
		        public boolean onPreferenceClick(Preference preference) {
		        	LizardOnOffPref.setChecked(false);
		        	unlockpro();
		            return true;
		        	}
		    });
		    
		/// Light onOffPref    

		    CheckBoxPreference LightOnOffPref = (CheckBoxPreference) findPreference("LightOnOffPref");
		    LightOnOffPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
		        public boolean onPreferenceClick(Preference preference) {
		        	LightOnOffPref.setChecked(false);
		        	unlockpro();
		            return true;
		        }
		    });
		    
		 // Clock  onOffPref    	       

		    CheckBoxPreference ClockOnOffPref = (CheckBoxPreference) findPreference("ClockOnOffPref");
		    ClockOnOffPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

		        public boolean onPreferenceClick(Preference preference) {
		        	ClockOnOffPref.setChecked(false);
		        	unlockpro();
		            return true;
		        }
		    });
		    
	  // Accelerometer onOffPref//    
		    
		    CheckBoxPreference AccelerometerOnOffPref = (CheckBoxPreference) findPreference("AccelerometerOnOffPref");
		    AccelerometerOnOffPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
		        public boolean onPreferenceClick(Preference preference) {
		        	AccelerometerOnOffPref.setChecked(false);
		        	unlockpro();  
		            return true;
		        }
		    });
		    
	   // Butterfly preference    	       

	    Preference ButterflyPreference =  (Preference) findPreference("ButterflyPreference");
	    // A plain preference with no stored value to reset; a tap only opens the upgrade dialog.
	    ButterflyPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {

	        public boolean onPreferenceClick(Preference preference) {
	        	unlockpro();
	            return true;
	        }
	    });

	}
	
	
	
	
	
	  /**
	   * Builds the editor but does not show it; the caller calls show().
	   */
	  private Dialog createWriteTextDialog() {
	         dialog = new Dialog(this);
	        	dialog.setContentView(R.layout.dialogbox);

			 EditText et1 = dialog.findViewById(R.id.editText1);
			 EditText et2 = dialog.findViewById(R.id.editText2);
	      Button OK = dialog.findViewById(R.id.button1);
	      Button Cancel = dialog.findViewById(R.id.button2);
			InputFilter[] FilterArray = new InputFilter[1];
			 // LengthFilter(12) cuts typed or pasted input at 12 characters; one filter array
			 // serves both fields.
			 FilterArray[0] = new InputFilter.LengthFilter(12);
			 et1.setFilters(FilterArray);
			 et2.setFilters(FilterArray);
			String en = sharedPref.getString("edittext", "NATURE HD"); // Saved text of edittext, "NATURE HD" default value
			String en1 = sharedPref.getString("edittext1", "3D WALLPAPER"); // Saved text of edittext1, "3D WALLPAPER" default value
		 
			et1.setText(en); 
			et2.setText(en1);
	      OK.setOnClickListener(new android.view.View.OnClickListener() 
	      {  
	            public void onClick(View v) {
	                String value = et1.getText().toString();
	                String value1 = et2.getText().toString();
	                // Written to the named file with a synchronous commit; a changed value fires
	                // onSharedPreferenceChanged, where these keys only reach the interstitial
	                // check.
	                SharedPreferences.Editor editor = sharedPref.edit(); // Save edit text value
	            	editor.putString("edittext", value);
	            	editor.putString("edittext1", value1); 
	            	editor.commit();
	                Log.d(TAG, "User name: " +
	                  value);
	            	// Clearing the field after dismissing keeps onDestroy from dismissing it
	            	// again.
	            	if(dialog != null) {
						dialog.dismiss();
						dialog=null;
					}
	            }
	        });
	        Cancel.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(dialog != null) {
						dialog.dismiss();
						dialog=null;
					}
					
				}
			});
	        return dialog;
	    }
	  
	  
	 	/**
	 	 * Back-press cancel is allowed; cancelling runs neither button branch, so "rate" stays
	 	 * true and the prompt returns on the next creation once the reminder time has passed.
	 	 */
	 	private void showDialog() {

	 	      AlertDialog.Builder builder = new AlertDialog.Builder(this);
	 	      builder.setIcon(R.drawable.icon);
	 	      builder.setTitle("Rate this app");
	 	    String defaultMessage = "Please rate us!";
	 	    // The message has no tags, so it renders as plain text.
	 	    Spanned message = Html.fromHtml(defaultMessage, null, null);
	 	    builder.setMessage(message);
	 	      builder.setPositiveButton("OK", listener);
	 	      builder.setNegativeButton("Not now", listener);
	 	      builder.setCancelable(true);
	 	      AlertDialog dialog = builder.create();

	 	      // isFinishing() keeps the dialog from being shown on an activity that is closing.
	 	      if (this!=null && !this.isFinishing()) {
	 	              dialog.show();
	 	         }
	 	      
	 	   }

	 	    public Drawable getIcon() {
	 	        // Falls back to the application's own icon, loaded through the PackageManager,
	 	        // when icon is null.
	 	        return icon != null ? icon : getDefaultAppIcon();
	 	    }

	 	    private Drawable getDefaultAppIcon() {
	 	       return this.getApplicationInfo().loadIcon(
	 	      this.getPackageManager());
	 	    }
	 	    /**
	 	     * Stores now plus reminderTimer minutes, cast to int; 60 sets the reminder an hour
	 	     * ahead.
	 	     */
	 	    public void remindMeLater( long reminderTimer ) {
	 	    	
	 	        Calendar date = Calendar.getInstance();
	 	        date.add(Calendar.MINUTE, (int)reminderTimer );
	 	        long reminderTimeStamp = date.getTimeInMillis();
	 	        setReminderTime(reminderTimeStamp);  
	 	    }
		 	/**
		 	 * Written to the default preferences file, so it does not reach this screen's change
		 	 * listener, which watches the named file.
		 	 */
		 	private void setReminderTime(long reminderTimeStamp) {
		 		PreferenceManager.getDefaultSharedPreferences(this)
	             .edit()
	             .putLong("PREF_REMINDER_TIME", reminderTimeStamp)
	             .commit();  
		 		
		 	}
		    public long getReminderTime() {
		        return PreferenceManager.getDefaultSharedPreferences(this)
		                .getLong("PREF_REMINDER_TIME", 0);
		    }
		    
 /**
  * Handles both buttons of the rate prompt built in showDialog().
  */
 private class AlertDialogButtonListener implements DialogInterface.OnClickListener {
	 	   
	 	   public void onClick(android.content.DialogInterface dialog, int which) {
	 	      switch ( which ) {
	 	      case DialogInterface.BUTTON_POSITIVE:
	 	    	  // "rate" is stored false before the store is opened, so the prompt never returns
	 	    	  // even when no store app can open the page.
	 	    	  SharedPreferences.Editor editor = sharedPref.edit();  // SHARED PREFERENCES SAVE VALUE 
	 	    	  editor.putBoolean("rate", false);
	 	    	 editor.commit();
	 			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.callanix.nature"));
	 			try {
	 				startActivity(launchBrowser);
	 			} catch (ActivityNotFoundException e) {
	 				// No store app on this device: the prompt just closes.
	 			}

	 	          break;
	 	      case DialogInterface.BUTTON_NEGATIVE:
	 	    	 // Resetting to 0 first makes getReminderTime() return 0, so remindMeLater adds 0
	 	    	 // minutes and the reminder becomes the current time; the next creation, being
	 	    	 // later, shows the prompt again.
	 	    	 setReminderTime(0);
	 	       remindMeLater(getReminderTime());
	 	          break;
	 		}
	 	   }
	 	}
	 	
	 	public void share()
	 	{
	 		// The chooser lets the user pick any app that accepts plain text.
	 		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
	 	    sharingIntent.setType("text/plain");
	 	    String shareBody = "The  most customizable and realistic Nature Clock Live Wallpaper.Enjoy different views of  nature and butterfly i.e. . Customize the wallpaper according to setting given in wallpaper preferences.Get app https://play.google.com/store/apps/details?id=com.callanix.nature";
	 	    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Nature Clock Live Wallpaper");
	 	    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
	 	    startActivity(Intent.createChooser(sharingIntent, "Share via"));
	 	}

	@Override
	protected void onDestroy() {
		ad=false;
		// Dismissing the held dialog and unregistering the listener undo what onCreate and the
		// click handlers set up.
		mAdView.destroy();
		if(dialog != null) {
			dialog.dismiss();
			dialog=null;
		}
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)       
	{
		// Any change to these keys opens the upgrade dialog; other keys skip it.
		if(key.equals("SeasonPref")||key.equals("BackgroundPref")||key.equals("ColorPref")||key.equals("StylePref")||key.equals("TouchPref")||key.equals("LightPref")||key.equals("ClockPref"))
		{
			unlockpro();
		}
			
		// Runs for every key, so one change can open the upgrade dialog and the interstitial
		// together.
		if(interstitialAds.isLoaded() && ad)
		{
			interstitialAds.show();
		}

	}

	/**
	 * Each call builds a new dialog and overwrites the field; a dialog still open from an earlier
	 * call stays open.
	 */
	public void unlockpro()
    {
		// Kept in the field, so onDestroy dismisses it. Its buttons launch the store without
		// closing it.
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog);
		dialog.setTitle("       Get the Full Version");
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton);
		dialogButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Parsing, converting back to a string and parsing again gives the same store URI.
				Uri uri = Uri.parse("market://details?id=com.callanix.nature.live.wallpaper");
				String uriURL = uri.toString();
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(uriURL));
				startActivity(launchBrowser);
			}
		});
		// Kept in the button field, unlike dialogButton, which stays local.
		button = (Button) dialog.findViewById(R.id.morefreeapp);
		button.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://search?q=pub:Example+Studio");
				String uriURL = uri.toString();
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(uriURL));
				startActivity(launchBrowser);
			}
		});
		dialog.show();
	}
}
