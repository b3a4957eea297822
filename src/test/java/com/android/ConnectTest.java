/*
 * Drives Main through connecting, disconnecting, cancelling, failing and asking for VPN
 * permission, and checks the status text, the connect button's background, the timeout work, the
 * notification and the disconnect report. Button backgrounds are compared by drawable constant
 * state. Holding the VPNLaunchHelper class lock holds back the tunnel's start-up, so the test can
 * act while the connection is still pending.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import androidx.work.WorkInfo;

import com.android.view.ConnectButtonView;
import com.android.vpn.YinYang.Disconnect;
import com.android.vpn.YinYang.Main;
import com.android.vpn.vpnlib.ConnectEventFail;
import com.android.vpn.vpnlib.Saver;
import com.android.vpn.vpnlib.VpnManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowVpnService;

import java.util.concurrent.CountDownLatch;

import de.blinkt.openvpn.core.VPNLaunchHelper;
import yinyang.vpn.proxy.R;

public class ConnectTest extends AppTest {

    /**
     * The state is loaded before the button loads it: two loads at the same time can give two states.
     */
    static Drawable.ConstantState state(Activity activity, int drawable) {
        return activity.getDrawable(drawable).getConstantState();
    }

    static boolean buttonShows(Activity activity, Drawable.ConstantState state) {
        // Uses == on constant states, which drawables of the same resource share through the
        // resource cache.
        return activity.findViewById(R.id.main_btnConnect).getBackground().getConstantState() == state;
    }

    @Test
    public void connectThenDisconnectOpensTheReport() throws Exception {
        Main main = launchMain();
        Drawable.ConstantState connected = state(main, R.drawable.connect_button_connected);
        // A tunnel that takes longer than a second to come up is waited for.
        synchronized (VPNLaunchHelper.class) {
            main.findViewById(R.id.main_btnConnect).performClick();
            // The status changes at once on click, before the tunnel is up.
            assertEquals("CONNECTING...", text(main, R.id.tv_status));
            Thread.sleep(1500);
        }
        waitUntil(() -> text(main, R.id.tv_status).equals("CONNECTED"));
        waitUntil(() -> buttonShows(main, connected));
        assertEquals(View.VISIBLE, main.findViewById(R.id.timeOut).getVisibility());
        assertFalse(main.findViewById(R.id.main_cvSelectCountry).isEnabled());
        // The clock counts down to the start + 90 minutes.
        assertTrue(text(main, R.id.main_ClockViewDuration).matches("01 : (30 : 00|29 : 5\\d)"));
        assertEquals(WorkInfo.State.ENQUEUED, timeoutWork());
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertEquals(Main.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Tapping the status text while connected disconnects.
        main.findViewById(R.id.tv_status).performClick();
        assertEquals("TAP TO CONNECT", text(main, R.id.tv_status));
        ShadowActivity shadow = shadowOf(main);
        // The report starts asynchronously, so the test waits for it before taking it.
        waitUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent report = shadow.getNextStartedActivity();
        assertEquals(Disconnect.class.getName(), report.getComponent().getClassName());
        assertEquals("United States", report.getStringExtra("country_name"));
        assertEquals("5 B", report.getStringExtra("uploaded"));
        assertTrue(report.getStringExtra("duration").matches("00 : 00 : 0\\d"));
        // Disconnecting cancels the timeout work and frees the country selector again.
        assertEquals(WorkInfo.State.CANCELLED, timeoutWork());
        assertTrue(main.findViewById(R.id.main_cvSelectCountry).isEnabled());
        waitUntil(() -> buttonShows(main, state(main, R.drawable.connect_button_disconnected)));
        assertEquals(0, notifications.size());
    }

    @Test
    public void buttonStandsWithoutBackgroundAndKeepsTheLatestState() throws Exception {
        Main main = launchMain();
        CountDownLatch loading = new CountDownLatch(1), gate = new CountDownLatch(1);
        Thread[] slow = new Thread[1];
        // A button whose resource lookups can be held, so that one background load finishes after
        // a later one.
        ConnectButtonView button = new ConnectButtonView(main) {
            @Override
            public Resources getResources() {
                // The first load off the main thread waits at the gate, as a slow load would.
                if (Looper.myLooper() == null && slow[0] == null) {
                    slow[0] = Thread.currentThread();
                    loading.countDown();
                    try {
                        gate.await();
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
                return super.getResources();
            }
        };
        ((ViewGroup) main.findViewById(R.id.main_btnConnect).getParent()).addView(button);
        idle();
        // With no status set yet, the button has no background.
        assertNull(button.getBackground());

        Drawable.ConstantState connected = main.getDrawable(R.drawable.connect_button_connected).getConstantState();
        // Status 2 starts a load that gets stuck at the gate; loading.await makes sure it is stuck
        // before status 3 is set.
        button.setStatus(2);
        loading.await();
        button.setStatus(3);
        // The status 3 load completes first, while the status 2 load is still held.
        waitUntil(() -> button.getBackground() != null);
        // Releasing the gate lets the stale status 2 load finish last; joining and idling deliver
        // its result before the check.
        gate.countDown();
        slow[0].join();
        idle();
        // The later state must win even though its load finished first.
        assertEquals(connected, button.getBackground().getConstantState());
    }

    public static class FailListener {
        /**
         * volatile because it may be set off the test thread and is read by waitUntil.
         */
        volatile boolean failed;

        @Subscribe
        public void onFail(ConnectEventFail event) {
            failed = true;
        }
    }

    @Test
    public void remoteThatDoesNotAnswerFailsAndConfigWithoutRemoteStartsNothing() {
        // Choosing de before launch makes the connect use that country's server, which this test
        // expects not to answer.
        Saver.write(app, "current_country", "de");
        Main main = launchMain();
        FailListener listener = new FailListener();
        EventBus.getDefault().register(listener);
        try {
            main.findViewById(R.id.main_btnConnect).performClick();
            waitUntil(() -> listener.failed);
            assertFalse(VpnManager.getInstance().isConnected());

            // A config with client and dev lines but no remote line.
            String noRemote = Base64.encodeToString("client\ndev tun\n".getBytes(), Base64.NO_WRAP);
            VpnManager.getInstance().startVpn(main, noRemote);
            // Without a remote, startVpn begins nothing, so the manager is not connecting.
            assertFalse(VpnManager.getInstance().isConnecting());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void tapWhileConnectingCancelsWithoutReport() throws Exception {
        Main main = launchMain();
        Drawable.ConstantState connecting = state(main, R.drawable.connect_button_connecting);
        // Holding the tunnel's lock keeps it from reporting connected until the cancel is done.
        synchronized (VPNLaunchHelper.class) {
            main.findViewById(R.id.main_btnConnect).performClick();
            waitUntil(() -> buttonShows(main, connecting));
            assertEquals("CONNECTING...", text(main, R.id.tv_status));
            // The second click comes while the lock is still held, so the cancel lands before the
            // tunnel can report connected.
            main.findViewById(R.id.main_btnConnect).performClick();
        }
        assertEquals("TAP TO CONNECT", text(main, R.id.tv_status));
        assertEquals(WorkInfo.State.CANCELLED, timeoutWork());
        // Waits past the time a held start-up would take, then checks that no late connect or
        // report came through.
        Thread.sleep(1300);
        idle();
        assertFalse(VpnManager.getInstance().isConnected());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withoutPermissionTheSystemIsAskedAndOnlyOkStarts() {
        // A non-null prepare intent means permission has not been given, so connecting must ask
        // the system first.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        ActivityController<Main> controller = launch(org.robolectric.Robolectric.buildActivity(Main.class));
        Main main = controller.get();
        waitUntil(() -> text(main, R.id.tv_status).equals("TAP TO CONNECT"));
        main.findViewById(R.id.main_btnConnect).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(70, request.requestCode);

        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // Pausing and resuming after each result, as returning from the system dialog does, gives
        // the activity its resume pass with the result in hand.
        controller.pause().resume();
        assertFalse(VpnManager.getInstance().isConnecting());

        // Permission now counts as given, so the OK result can start the connection.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        controller.pause().resume();
        assertEquals("CONNECTING...", text(main, R.id.tv_status));
        assertTrue(VpnManager.getInstance().isConnecting() || VpnManager.getInstance().isConnected());
    }
}
