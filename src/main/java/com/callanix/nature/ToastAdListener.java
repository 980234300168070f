/*
 * An ad listener whose callbacks all do nothing, so ad loads, failures, opens and closes pass with
 * no effect; the settings screen attaches it to both of its ads.
 */
package com.callanix.nature;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class ToastAdListener extends AdListener 
{

	private Context mContext;

	public ToastAdListener(Context context) {
		super();
		mContext = context;
	}

	@Override
	public void onAdLoaded() {
	}

	@Override
	public void onAdFailedToLoad(int error) {

		// Every error code falls to the default branch and is ignored.
		switch (error) {
			default:
				break;
		}
	}

	@Override
	public void onAdOpened() {
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdLeftApplication() {
	}
}
