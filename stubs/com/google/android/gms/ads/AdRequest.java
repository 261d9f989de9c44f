// Stand-in for the Google Mobile Ads SDK's AdRequest, which no registry reachable here serves.
// Ad services are not rebuilt: the request carries nothing and no ad is ever fetched.
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	public static class Builder {
		/**
		 * The device id is ignored here, whereas the SDK's builder records it so that device gets
		 * test ads.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
