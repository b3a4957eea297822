/*
 * Checks when a VPN session ends or resumes. connect() presses the connect button and waits for
 * VpnManager to report connected. runTimeoutWorker calls TimeoutWorker.doWork itself, so the check
 * runs at a chosen moment rather than on WorkManager's schedule. The tests shift the saved
 * timeStartVpn to probe the limit and send the package-replaced broadcast.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkerParameters;

import com.android.feature.ServerData;
import com.android.vpn.YinYang.Main;
import com.android.vpn.vpnlib.Saver;
import com.android.vpn.vpnlib.VpnManager;
import com.android.worker.TimeoutWorker;

import org.junit.Test;

import java.util.Collections;
import java.util.UUID;

import yinyang.vpn.proxy.R;

public class SessionTest extends AppTest {

    Main connect() {
        Main main = launchMain();
        main.findViewById(R.id.main_btnConnect).performClick();
        waitUntil(() -> VpnManager.getInstance().isConnected());
        return main;
    }

    static void runTimeoutWorker(Context context) {
        // The parameters are a random id, empty input, no tags, run attempt 0 and Runnable::run as
        // executor, with the rest null; doWork runs on the calling thread.
        new TimeoutWorker(context, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null)).doWork();
    }

    @Test
    public void timeoutStopsA90MinuteSessionAndLeavesAYoungerOne() {
        Main main = connect();
        assertEquals(WorkInfo.State.ENQUEUED, timeoutWork());
        // 89 minutes ago is under the limit, so the session survives; at exactly 90 minutes
        // further down it is stopped.
        Saver.write(app, "timeStartVpn", System.currentTimeMillis() - 89 * 60 * 1000L);
        runTimeoutWorker(app);
        assertTrue(VpnManager.getInstance().isConnected());

        Saver.write(app, "timeStartVpn", System.currentTimeMillis() - 90 * 60 * 1000L);
        runTimeoutWorker(app);
        assertFalse(VpnManager.getInstance().isConnected());
        waitUntil(() -> text(main, R.id.tv_status).equals("TAP TO CONNECT"));
        assertEquals(-1L, Saver.readLong(app, "timeStartVpn", -1L));
    }

    @Test
    public void updateRestartsASessionThatWasRunning() throws Exception {
        launchMain();
        Saver.write(app, "current_country", "jp");
        // A saved start time marks a running session; 1 is far in the past, so the later check
        // that it grew shows that a fresh start was recorded.
        Saver.write(app, "timeStartVpn", 1L);
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        waitUntil(() -> VpnManager.getInstance().isConnected());
        assertTrue(Saver.readLong(app, "timeStartVpn", 1L) > 1L);
        assertEquals(WorkInfo.State.ENQUEUED, timeoutWork());
        assertEquals("jp", ServerData.getCountry(app).getCountryShort());
    }

    @Test
    public void updateWithoutASessionStartsNothing() throws Exception {
        launchMain();
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        // idle runs pending main-looper work and the sleep gives background threads time, so a
        // late start would still be caught.
        idle();
        Thread.sleep(300);
        assertFalse(VpnManager.getInstance().isConnecting() || VpnManager.getInstance().isConnected());
    }
}
