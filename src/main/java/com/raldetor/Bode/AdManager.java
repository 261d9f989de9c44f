/*
 * Creates an interstitial ad and starts loading it as soon as the manager is constructed. The
 * request marks the emulator and two configured devices as test devices. Showing is a separate
 * later call that does nothing until loading has finished.
 */
package com.raldetor.Bode;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {
	InterstitialAd interstitialAd;
	Context context;
	String adUnitId;
	
	AdManager(Context context, String adUnitId) {
		this.context = context;
		this.adUnitId = adUnitId;
		setupAd();
	}
	
    public void setupAd() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        
        builder.addTestDevice(AdConfig.testDeviceA);
        builder.addTestDevice(AdConfig.testDeviceB);
        
        AdRequest adRequest = builder.build();
        interstitialAd.loadAd(adRequest);
	}

    public void showAdIfLoaded() {
        // loadAd runs asynchronously, so if this is called before loading completes, no ad is
        // shown.
        if (interstitialAd.isLoaded()) interstitialAd.show();
	}
}
