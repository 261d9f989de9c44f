// Stand-in for the Google Mobile Ads SDK's InterstitialAd, which no registry reachable here serves.
// Ad services are not rebuilt: a load never completes, so no ad is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	/**
	 * The ad unit id is discarded here, whereas the SDK's InterstitialAd keeps it to choose which
	 * ad unit to load from.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
