/*
 * Loads one AdMob native ad for a single unit and, once it arrives, inflates it into the container
 * at a fixed height taken from the size code. Ads form a chain through setNextAd: a failed load
 * hands on to the next ad's load, so several units are tried in turn until one fills the container
 * or the chain ends.
 */
package com.android.vpn.YinYang;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import yinyang.vpn.proxy.R;

/**
 * A native ad of one unit, shown in the container at the height its size names. When it fails to
 * load, the next ad loads.
 */
public class AdmobNativeView implements INativeAd {
    private final Activity activity;
    private final ViewGroup container;
    private final String unitId;
    private final int size;
    /**
     * Null ends the chain; it must be set before load for a failure to hand on.
     */
    private INativeAd nextAd;

    public AdmobNativeView(Activity activity, ViewGroup container, String unitId, int size) {
        this.activity = activity;
        this.container = container;
        this.unitId = unitId;
        this.size = size;
    }

    @Override
    public void load() {
        new AdLoader.Builder(activity, unitId)
                .forUnifiedNativeAd(this::show)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (nextAd != null) {
                            nextAd.load();
                        }
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void setNextAd(INativeAd ad) {
        nextAd = ad;
    }

    private void show(UnifiedNativeAd ad) {
        // An ad arriving after the activity began finishing is destroyed rather than shown.
        if (activity.isFinishing()) {
            ad.destroy();
            return;
        }
        UnifiedNativeAdView view = (UnifiedNativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.admob_native, container, false);
        TextView headline = view.findViewById(R.id.ad_headline);
        headline.setText(ad.getHeadline());
        view.setHeadlineView(headline);
        view.setNativeAd(ad);
        // Any size other than SIZE_100 or SIZE_120 gets 300 dp; with density 2.0, SIZE_120 gives
        // 240 pixels.
        int dp = size == SIZE_100 ? 100 : size == SIZE_120 ? 120 : 300;
        int height = (int) (dp * activity.getResources().getDisplayMetrics().density);
        // Clearing first keeps a single ad in the container.
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
