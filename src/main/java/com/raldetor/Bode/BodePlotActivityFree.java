/*
 * Bode plot screen whose back action replaces the Bode plot ad with a new one.
 */
package com.raldetor.Bode;

import android.os.Bundle;

import com.raldetor.persistence.PersistentData;
import com.raldetor.persistence.PersistentDataType;

public class BodePlotActivityFree extends BodePlotActivity {

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The ad's context must be a BodeActivityFree; the old ad is unregistered before the new one
    // takes its type.
    PersistentAd ad = (PersistentAd) PersistentData.getInstance(PersistentDataType.AdsPersistentDataBodePlot);
    ad.destroyAd();
    ad.refresh();
    ((BodeActivityFree) ad.context).registerBodePlotAd();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    super.setupPlot(savedInstanceState);
  }
}
