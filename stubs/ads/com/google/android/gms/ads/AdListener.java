// Stand-in for the ad SDK (com.google.android.gms.ads), an ad service that is not rebuilt here:
// there is no ad network, so every load reports no fill. Only the members the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
