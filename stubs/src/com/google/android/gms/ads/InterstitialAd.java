package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google's full-screen ad: never loads (see NoFillAd). */
public class InterstitialAd extends NoFillAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Always false here; Google's returns true once an ad has loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
