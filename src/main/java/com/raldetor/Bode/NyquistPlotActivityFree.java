/*
 * Nyquist plot screen whose back action replaces the Nyquist plot ad with a new one.
 */
package com.raldetor.Bode;

import android.os.Bundle;

import com.raldetor.persistence.PersistentData;
import com.raldetor.persistence.PersistentDataType;

public class NyquistPlotActivityFree extends NyquistPlotActivity {

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The ad's context must be a BodeActivityFree; the old ad is unregistered before the new one
    // takes its type.
    PersistentAd ad = (PersistentAd) PersistentData.getInstance(PersistentDataType.AdsPersistentDataNyquistPlot);
    ad.destroyAd();
    ad.refresh();
    ((BodeActivityFree) ad.context).registerNyquistPlotAd();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    super.setupPlot(savedInstanceState);
  }
}
