package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob listener (the ads SDK is not served here and is not rebuilt): the
 * callbacks the app overrides, each doing nothing by default.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
