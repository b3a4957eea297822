// Replacement of the OpenVPN for Android library (de.blinkt.openvpn), which no registry serves:
// only the members this app calls, written from its callers.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The tunnel's status. While a session runs, each change is broadcast as
 * {@code de.blinkt.openvpn.VPN_STATUS} with the level's name in extra {@code status}.
 */
public class VpnStatus {
    public static final String ACTION_VPN_STATUS = "de.blinkt.openvpn.VPN_STATUS";
    private static ConnectionStatus level = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static Context session;

    public static synchronized void updateStateString(String state, String msg, int resId, ConnectionStatus newLevel) {
        Log.i("OpenVPN", "state " + state + " " + msg);
        level = newLevel;
        if (session != null)
            session.sendBroadcast(statusIntent(newLevel));
    }

    public static synchronized boolean isVPNActive() {
        return level == ConnectionStatus.LEVEL_CONNECTED;
    }

    /**
     * A session was started and is neither up nor ended.
     */
    public static synchronized boolean isConnecting() {
        return session != null && level != ConnectionStatus.LEVEL_CONNECTED;
    }

    public static void logError(int resId) {
        Log.e("OpenVPN", "error, message resource " + resId);
    }

    static Intent statusIntent(ConnectionStatus level) {
        return new Intent(ACTION_VPN_STATUS).putExtra("status", level.name());
    }

    static synchronized void startSession(Context context) {
        session = context;
    }

    /**
     * Broadcasts the session's last status, which carries its traffic, and ends it.
     */
    static synchronized void endSession(Intent lastStatus) {
        level = ConnectionStatus.LEVEL_NOTCONNECTED;
        if (session != null)
            session.sendBroadcast(lastStatus);
        session = null;
    }
}
