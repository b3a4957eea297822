package com.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vpn.YinYang.Main;

import org.junit.Test;

import java.time.Duration;

import yinyang.vpn.proxy.R;

/**
 * The app's start (README): the list server on this machine, then the app under App from the
 * manifest's launcher, with the server setting pointed at it; prints what the main screen shows.
 */
public class StartApp extends AppTest {
    @Test
    public void start() {
        Main main = launchMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(main.getTimeWaitAd()));
        System.out.println("List server: http://127.0.0.1:" + listServer.getAddress().getPort());
        System.out.println("Main screen of " + text(main, R.id.splash_app_name) + ":");
        System.out.println("  status:  " + text(main, R.id.tv_status).replace("\n", " "));
        System.out.println("  country: " + text(main, R.id.main_tvCountry));
    }
}
