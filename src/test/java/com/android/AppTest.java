/*
 * Base for app tests: each test starts a local list server from a countries file, points the app's
 * stored server address at it, and assumes VPN permission. Activities started through launch are
 * kept and torn down after the test, and the shared VPN state is reset so one test's connection
 * cannot carry into the next. idle and waitUntil drive the main looper so results from background
 * threads get delivered.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.android.feature.ServerData;
import com.android.vpn.YinYang.Main;
import com.android.vpn.vpnlib.Saver;
import com.android.vpn.vpnlib.VpnManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.blinkt.openvpn.core.ProfileManager;
import server.ListServer;
import yinyang.vpn.proxy.R;

/**
 * Runs the app under its own Application with the replacement list server on this machine.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected HttpServer listServer;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startListServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The VPN permission was given before, unless a test says otherwise.
        ShadowVpnService.setPrepareResult(null);
        // Port 0 lets the system pick a free port, which is read back below to build the address.
        listServer = ListServer.start(0, Paths.get("stubs/listserver/countries.txt"));
        Saver.write(app, "server", "http://127.0.0.1:" + listServer.getAddress().getPort() + ListServer.PATH);
    }

    @After
    public void stopAll() {
        // A test may have finished or destroyed an activity already, so a failing teardown step is
        // ignored.
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
            }
        }
        // VpnManager is a singleton that outlives the test, so its token and waiting flag are
        // reset here.
        ProfileManager.setConntectedVpnProfileDisconnected(app);
        VpnManager.getInstance().connectToken = 0;
        VpnManager.getInstance().waitConnect = false;
        // Runs the work queued by the teardown before the server stops.
        idle();
        listServer.stop(0);
    }

    protected <T extends Activity> ActivityController<T> launch(ActivityController<T> controller) {
        // Registered before setup, so even a launch that fails midway is torn down.
        controllers.add(controller);
        return controller.setup();
    }

    protected <T extends Activity> T launch(Class<T> activity) {
        return launch(Robolectric.buildActivity(activity)).get();
    }

    /**
     * Main, as the manifest's launcher, once its first sync has ended.
     */
    protected Main launchMain() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Main.class.getName(), launcher.getComponent().getClassName());
        Main main = launch(Robolectric.buildActivity(Main.class, launcher)).get();
        waitUntil(() -> !ServerData.isSyncing && !text(main, R.id.tv_status).startsWith("Loading"));
        return main;
    }

    protected static WorkInfo.State timeoutWork() {
        try {
            // Takes the first work of the unique "timeout" name; a missing entry or failed lookup
            // becomes an AssertionError.
            return WorkManager.getInstance().getWorkInfosForUniqueWork("timeout").get().get(0).getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread's work until the condition holds, for five seconds at most.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        // Counted in steps: under Robolectric the system clock stands still between idles.
        for (int step = 0; !condition.getAsBoolean(); step++) {
            // 250 steps with a 20 ms sleep each make up the five seconds.
            assertTrue("timed out", step < 250);
            idle();
            try {
                // The sleep gives background threads time to post their results before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
