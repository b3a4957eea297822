// Stand-in for the ad SDK (com.google.android.gms.ads), an ad service that is not rebuilt here:
// there is no ad network, so every load reports no fill. Only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        NoFill.report(adUnitId, listener);
    }

    /**
     * No ad ever loads.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
