package com.raldetor.Bode;

import android.content.Context;

import com.raldetor.persistence.PersistentData;
import com.raldetor.persistence.PersistentDataType;

/**
 * Container for PersistentAds. There are two kinds of ads, one for bodePlot window and one for nyquistPlot window.
 */
public class PersistentAd extends PersistentData {
  Context context; // reference to activity
  PersistentDataType adType;
  String adUnitId;
  AdManager adManager;

  private PersistentAd() {
  } // deny using this constructor

  /**
   * context must be the BodeActivityFree that registers the ad, because plot activities cast it
   * back.
   */
  PersistentAd(Context context, PersistentDataType adType, String adUnitId) {
    super();
    this.context = context;
    this.adType = adType;
    this.adUnitId = adUnitId;
  }

  @Override
  public PersistentDataType getType() {
    return adType;
  }

  @Override
  public void initialize() {
    adManager = new AdManager(context, adUnitId);
  }

  /**
   * Does nothing until initialize has created adManager.
   */
  public void destroyAd() {
    if (adManager != null) {
      adManager.showAdIfLoaded();
    }
  }

  /**
   * Only unregisters. Callers register a new PersistentAd afterwards.
   */
  public void refresh() {
    unregister();
  }

}
