/*
 * Checks the launch. App must be the application and Main the notification activity, and the
 * splash must give way to the main screen after Main's ad wait. The stub ad SDK's "Ads" log shows
 * which units were requested. Also covers the process kill on launch and how Prefrences reads
 * values.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.util.Base64;
import android.view.View;

import com.android.vpn.YinYang.App;
import com.android.vpn.YinYang.Main;
import com.android.vpn.YinYang.Prefrences;
import com.android.vpn.vpnlib.Saver;
import com.android.vpn.vpnlib.VpnManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import yinyang.vpn.proxy.R;

public class StartTest extends AppTest {

    static List<String> adLoads() {
        // Strips the shared prefix from each "No fill for ..." line, so ".../1111111111" becomes
        // "1111111111".
        return ShadowLog.getLogsForTag("Ads").stream().map(log -> log.msg.replace("No fill for ca-app-pub-0000000000000000/", ""))
                .collect(Collectors.toList());
    }

    @Test
    public void splashGivesWayToMainScreenWithAdsRequestedAndTheOpenCounted() {
        assertEquals(App.class, app.getClass());
        assertEquals(Main.class, VpnManager.config.getActivity());
        Main main = launchMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.splash).getVisibility());
        assertEquals("YinYang VPN", text(main, R.id.splash_app_name));
        // Advances the main looper's clock by the ad wait, running the delayed work that hides the
        // splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(main.getTimeWaitAd()));
        assertEquals(View.GONE, main.findViewById(R.id.splash).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main).getVisibility());
        // containsAll does not check order and allows other loads to appear.
        assertTrue(adLoads().containsAll(List.of("0000000001", "0000000002", "1111111111", "2222222222")));
        assertEquals(1, Saver.readInt(app, "rate_count", 0));
        assertEquals(1, Saver.readInt(app, "open_count", 0));
    }

    @Test
    public void integrityCheckEndsTheProcessForThisContactAndPolicy() {
        launchMain();
        // Robolectric's ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void preferencesReadMainPrefAndDecodeBase64() {
        app.getSharedPreferences("mainPref", 0).edit().putString("key", "value").commit();
        assertEquals("value", Prefrences.getString("key"));
        // getStr decodes Base64; DEFAULT adds a trailing newline, and decoding still gives
        // "hello".
        assertEquals("hello", Prefrences.getStr(Base64.encodeToString("hello".getBytes(), Base64.DEFAULT)));
    }
}
