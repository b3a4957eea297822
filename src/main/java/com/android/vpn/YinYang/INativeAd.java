/*
 * Chainable native ad: it loads itself or links to the next ad.
 */
package com.android.vpn.YinYang;

public interface INativeAd {
    int SIZE_100 = 1;
    int SIZE_120 = 2;
    int SIZE_300 = 3;

    void load();
    void setNextAd(INativeAd ad);
}
