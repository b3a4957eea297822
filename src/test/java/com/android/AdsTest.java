/*
 * Checks that interstitial and native ads fall back from a failing first unit to a second one, by
 * comparing the unit ids of the loads logged since the log was last cleared.
 */
package com.android;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import com.android.vpn.YinYang.FullControler;
import com.android.vpn.YinYang.INativeAd;
import com.android.vpn.YinYang.Main;
import com.android.vpn.YinYang.NativeHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import yinyang.vpn.proxy.R;

public class AdsTest extends AppTest {

    @Test
    public void interstitialTurnsToUnit2WhenUnit1FailsAndReloadsAClosedUnit() {
        Main main = launchMain();
        ShadowLog.clear();
        FullControler ads = new FullControler(main);
        // The first unit loads as soon as the controller is built; its failure, handled on idle,
        // starts unit 2.
        assertEquals(List.of("0000000001"), StartTest.adLoads());
        idle();
        assertEquals(List.of("0000000001", "0000000002"), StartTest.adLoads());

        ShadowLog.clear();
        // As if the ad of unit 2 had been shown and closed.
        ReflectionHelpers.<AdListener>getField(ads.full2, "listener").onAdClosed();
        assertEquals(List.of("0000000002"), StartTest.adLoads());
    }

    @Test
    public void nativeUnitsHandOnWhenOneFails() {
        Main main = launchMain();
        ShadowLog.clear();
        NativeHelper ads = new NativeHelper(main, (LinearLayout) main.findViewById(R.id.native_init2));
        ads.setAdmob1("ca-app-pub-0000000000000000/3333333333", INativeAd.SIZE_100);
        ads.setAdmob2("ca-app-pub-0000000000000000/4444444444", INativeAd.SIZE_120);
        ads.load();
        // The first native unit loads alone until its failure is processed on idle, and then it
        // hands on to the second.
        assertEquals(List.of("3333333333"), StartTest.adLoads());
        idle();
        assertEquals(List.of("3333333333", "4444444444"), StartTest.adLoads());
    }
}
