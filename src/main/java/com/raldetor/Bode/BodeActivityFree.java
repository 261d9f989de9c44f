/*
 * Ad-supported variant of the main screen. After the base class binds views, listeners and the
 * plot listener and restores state, it registers one persistent ad for each plot screen. It opens
 * those screens through implicit intents. The plot screens reach back through each ad's context to
 * register a fresh ad when they close.
 */
package com.raldetor.Bode;

import android.content.Intent;
import android.os.Bundle;

import com.raldetor.persistence.PersistentDataType;

public class BodeActivityFree extends BodeActivity {
  PersistentAd bodePlotAd;
  PersistentAd nyquistPlotAd;

  @Override
  protected void plotBode() {
    Intent intent = new Intent("com.raldetor.bode.BODEPLOT");
    startActivity(intent);
    // Passing 0 for both animations makes the plot screen appear without a transition.
    overridePendingTransition(0, 0);
  }

  @Override
  protected void plotNyquist() {
    Intent intent = new Intent("com.raldetor.bode.NYQUISTPLOT");
    startActivity(intent);
    overridePendingTransition(0, 0);
  }

  void setupAds() {
    registerBodePlotAd();
    registerNyquistPlotAd();
  }

  public void registerNyquistPlotAd() {
    nyquistPlotAd = (PersistentAd) (new PersistentAd(this, PersistentDataType.AdsPersistentDataNyquistPlot,
        AdConfig.nyquistPlotAdUnit)).register();
  }

  public void registerBodePlotAd() {
    bodePlotAd = (PersistentAd) (new PersistentAd(this, PersistentDataType.AdsPersistentDataBodePlot,
        AdConfig.bodePlotAdUnit)).register();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    super.bindViews();
    super.bindListeners();
    super.bindPlotListener();
    super.initialize(savedInstanceState);
    setupAds();
  }
}
