// Replacement of the OpenVPN for Android library (de.blinkt.openvpn), which no registry serves:
// only the members this app calls, written from its callers.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;

import java.util.Locale;

public class OpenVPNService extends VpnService {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    public static final String NOTIFICATION_CHANNEL_ID = "openvpn_status";

    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public void stopVPN(boolean replaceConnection) {
            VPNLaunchHelper.stop();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && START_SERVICE.equals(intent.getAction()))
            return binder;
        return super.onBind(intent);
    }

    /**
     * For example 1536 gives "1.5 KB", or "1.5 KB/s" as a speed.
     */
    public static String humanReadableByteCount(long bytes, boolean speed) {
        String suffix = speed ? "/s" : "";
        if (bytes < 1024)
            return bytes + " B" + suffix;
        double value = bytes;
        int exp = 0;
        while (value >= 1024 && exp < 6) {
            value /= 1024;
            exp++;
        }
        return String.format(Locale.US, "%.1f %sB%s", value, "KMGTPE".charAt(exp - 1), suffix);
    }
}
