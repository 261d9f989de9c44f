/*
 * Holds the test device IDs and the ad unit IDs for the Bode and Nyquist plot ads.
 */
package com.raldetor.Bode;

/**
 * Store main configuration values
 */
public class AdConfig {
  static String testDeviceA = "YOUR_TEST_DEVICE_ID_A";
  static String testDeviceB = "YOUR_TEST_DEVICE_ID_B";

  static String bodePlotAdUnit = "YOUR_BODE_PLOT_AD_UNIT_ID";
  static String nyquistPlotAdUnit = "YOUR_NYQUIST_PLOT_AD_UNIT_ID";
}
