/*
 * Stand-in for Google's ads SDK, which no reachable registry serves: only the members that this
 * app calls. An ad request carries nothing, and no ad ever loads.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
