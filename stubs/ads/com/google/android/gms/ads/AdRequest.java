// Stand-in for the ad SDK (com.google.android.gms.ads), an ad service that is not rebuilt here:
// there is no ad network, so every load reports no fill. Only the members the app calls.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
