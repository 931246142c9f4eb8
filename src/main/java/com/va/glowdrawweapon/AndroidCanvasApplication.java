package com.va.glowdrawweapon;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the one interstitial ad shared by every screen. Screens ask requestNewInterstitial before
 * moving on: true means the ad is showing and they continue from its onAdClosed, false means
 * they continue at once.
 */
public class AndroidCanvasApplication extends Application {

    private static AndroidCanvasApplication instance;

    public InterstitialAd mInterstitialAd;
    public AdRequest ins_adRequest;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AndroidCanvasApplication getInstance() {
        return instance;
    }

    /**
     * Creates a new interstitial and starts loading it.
     */
    public void LoadAds() {
        mInterstitialAd = new InterstitialAd(this);
        ins_adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(ins_adRequest);
    }

    public boolean isLoaded() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    /**
     * Shows the interstitial when one is loaded and returns true; otherwise returns false.
     */
    public boolean requestNewInterstitial() {
        if (isLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        return false;
    }
}
