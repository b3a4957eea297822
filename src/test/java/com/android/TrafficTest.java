/*
 * Checks traffic figures: TotalTraffic.calcTraffic formats byte counts, saves them and broadcasts
 * them. Main's report on a disconnect takes the saved figures, and the stub OpenVPNService's
 * formatter picks the units.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.vpn.YinYang.Main;
import com.android.vpn.vpnlib.Saver;
import com.android.vpn.vpnlib.TotalTraffic;
import com.android.vpn.vpnlib.VpnManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import de.blinkt.openvpn.core.OpenVPNService;

public class TrafficTest extends AppTest {

    @Test
    public void trafficIsFormattedSavedBroadcastAndReported() {
        Main main = launchMain();
        List<Intent> broadcasts = new ArrayList<>();
        // Registered after launch, so the list holds only broadcasts from the call below.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(TotalTraffic.TRAFFIC_ACTION));

        // 1536 / 1024 = 1.5 KB in and 3 × 1024 × 1024 = 3.0 MB out; the last two counts are zero.
        TotalTraffic.calcTraffic(app, 1536, 3 * 1024 * 1024, 0, 0);
        idle();
        assertEquals("1.5 KB", Saver.readString(app, TotalTraffic.TRAFFIC_IN, null));
        assertEquals("3.0 MB", Saver.readString(app, TotalTraffic.TRAFFIC_OUT, null));
        assertEquals("1.5 KB", broadcasts.get(0).getStringExtra(TotalTraffic.DOWNLOAD_SESSION));
        assertEquals("3.0 MB", broadcasts.get(0).getStringExtra(TotalTraffic.UPLOAD_SESSION));

        // A session that ends without figures of its own is reported with the saved ones.
        app.sendBroadcast(new Intent(VpnManager.BROADCAST_ACTION).putExtra("status", "LEVEL_NOTCONNECTED"));
        idle();
        // The activity Main started for the finished session, carrying the saved figures.
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals("1.5 KB", report.getStringExtra("downloaded"));
        assertEquals("3.0 MB", report.getStringExtra("uploaded"));
    }

    @Test
    public void byteCountUnits() {
        // Below 1024 the count stays in bytes; 1024 divides once to KB and 1024³ three times to
        // GB; true adds /s.
        assertEquals("1023 B", OpenVPNService.humanReadableByteCount(1023, false));
        assertEquals("1.0 KB/s", OpenVPNService.humanReadableByteCount(1024, true));
        assertEquals("1.0 GB", OpenVPNService.humanReadableByteCount(1024L * 1024 * 1024, false));
    }
}
