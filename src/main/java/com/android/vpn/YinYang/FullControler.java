/*
 * Keeps two interstitial ads, with the second as a fallback. The constructor starts analytics,
 * initialises the ads SDK and loads the first ad; if that load fails, the second is loaded
 * instead. Closing either ad reloads that same ad, and showAd displays whichever is ready,
 * preferring the first. The load and fail callbacks log analytics events carrying the milliseconds
 * since the shared begin timestamp.
 */
package com.android.vpn.YinYang;

import android.content.Context;
import android.os.Bundle;

import com.android.utils.FirebaseHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import yinyang.vpn.proxy.R;

public class FullControler {
    public InterstitialAd full1;
    public InterstitialAd full2;
    public boolean isLoaded1 = false;
    public boolean isLoaded2 = false;
    /**
     * Start of the current load, shared by both listeners. Example: loadAd1 runs at 1000 ms and
     * the first ad fails at 1800, giving Failed_Full_1 with 800; the second ad loads at 2500,
     * giving Load_Full_2 with 1500, because loadAd2 does not reset this value.
     */
    long begin;
    protected FirebaseAnalytics mFirebaseAnalytics;
    public FullControler(Context context)
    {
        // A failure while starting analytics is swallowed, which leaves mFirebaseAnalytics null so
        // that track logs nothing.
        try {

            if (FirebaseHelper.doTracking)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        catch (Exception ex){
        }
        MobileAds.initialize(context, context.getResources().getString(R.string.ca_app_id),null);
        full1 = new InterstitialAd(context);
        full1.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        full2 = new InterstitialAd(context);
        full2.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        full1.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                isLoaded1 = true;
                track("Load_Full_1",System.currentTimeMillis() - begin);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                isLoaded1 = false;
                // Apart from the reload after its own close, this is the only place the second ad
                // gets loaded.
                loadAd2();
                track("Failed_Full_1",System.currentTimeMillis() - begin);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // A closed ad is reloaded at once so that it is ready for the next showAd.
                isLoaded1  = false;
                begin = System.currentTimeMillis();
                full1.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdClicked() {
            }
        });
        full2.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                isLoaded2 = true;

                track("Load_Full_2",System.currentTimeMillis() - begin);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                isLoaded2 = false;
                track("Failed_Full_2",System.currentTimeMillis() - begin);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                isLoaded2 = false;
                begin = System.currentTimeMillis();
                full2.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdClicked() {
            }
        });
        loadAd1();
    }
    public void loadAd1()
    {
        begin = System.currentTimeMillis();
        full1.loadAd(new AdRequest.Builder().build());
    }
    public void loadAd2()
    {
        full2.loadAd(new AdRequest.Builder().build());
    }
    public void showAd()
    {
        // This checks the SDK's own isLoaded state, not the flags. If neither ad is ready, nothing
        // is shown, and the finally block clears both flags either way, even when show throws.
        try {
            if (full1.isLoaded()) {
                full1.show();
            }
            else if (full2.isLoaded()) {
                full2.show();
            }
        }
        finally {
            isLoaded1 = false;
            isLoaded2 = false;
        }
    }
    /**
     * Logs only when tracking is on and analytics started; the event name is the given string, and
     * the duration goes in the bundle under duration.
     */
    private void track(String what,long time){
        if (FirebaseHelper.doTracking)
        if (mFirebaseAnalytics != null){
            Bundle bundle = new Bundle();
            bundle.putLong("duration", time);
            mFirebaseAnalytics.logEvent(what, bundle);
        }
    }

}
