// Stand-in for the ad SDK (com.google.android.gms.ads), an ad service that is not rebuilt here:
// there is no ad network, so every load reports no fill. Only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static class Settings {
    }

    public static void initialize(Context context, String applicationCode, Settings settings) {
    }
}
