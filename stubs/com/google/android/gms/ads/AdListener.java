/*
 * Stand-in for Google's ads SDK, which no reachable registry serves: the ad callbacks that this
 * app overrides, none of which is ever called, since no ad loads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
