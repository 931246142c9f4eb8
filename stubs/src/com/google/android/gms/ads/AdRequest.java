package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob request (the ads SDK is not served here and is not rebuilt). It only
 * carries the test devices the app names; no request ever reaches an ad server.
 */
public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
