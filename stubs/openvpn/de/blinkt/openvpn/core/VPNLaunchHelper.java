// Replacement of the OpenVPN for Android library (de.blinkt.openvpn), which no registry serves:
// only the members this app calls, written from its callers.
package de.blinkt.openvpn.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.vpn.vpnlib.TotalTraffic;
import com.android.vpn.vpnlib.VpnManager;
import com.android.vpn.vpnlib.VpnNotifyConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import de.blinkt.openvpn.VpnProfile;

/**
 * Starts a session. The tunnel itself (a device) is a stand-in: a TCP connection to the profile's
 * remote, connected when the remote answers, with the bytes that really cross it as the traffic.
 */
public class VPNLaunchHelper {
    private static final int CONNECT_TIMEOUT_MS = 800;
    private static final int NOTIFICATION_ID = 1;
    private static final byte[] PING = "PING\n".getBytes(StandardCharsets.US_ASCII);
    private static Session current;

    /**
     * Unlike OpenVPN for Android, whose launch helper starts OpenVPNService with the profile, this
     * stub runs no service or tun device. It ends any current session, then a thread opens a TCP
     * socket to the remote with an 800 ms timeout. It reports CONNECTED once a PING is written,
     * whether or not a VPN server is listening.
     */
    public static synchronized void startOpenVpn(VpnProfile profile, Context context) {
        stop();
        Session session = new Session(profile, context.getApplicationContext());
        current = session;
        VpnStatus.startSession(session.context);
        session.report(ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET, "CONNECTING");
        new Thread(session::run, "OpenVPN stand-in").start();
    }

    /**
     * Ends the running session, once.
     */
    static synchronized void stop() {
        if (current != null) {
            current.end();
            current = null;
        }
    }

    private static class Session {
        final VpnProfile profile;
        final Context context;
        Socket socket;
        long in, out;
        boolean ended;

        Session(VpnProfile profile, Context context) {
            this.profile = profile;
            this.context = context;
        }

        void run() {
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(profile.mServerName, Integer.parseInt(profile.mServerPort)), CONNECT_TIMEOUT_MS);
                s.getOutputStream().write(PING);
                synchronized (VPNLaunchHelper.class) {
                    if (ended) {
                        s.close();
                        return;
                    }
                    socket = s;
                    out += PING.length;
                    report(ConnectionStatus.LEVEL_CONNECTED, "CONNECTED");
                }
                InputStream input = s.getInputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = input.read(buffer)) != -1; ) {
                    synchronized (VPNLaunchHelper.class) {
                        in += n;
                    }
                }
            } catch (IOException e) {
                synchronized (VPNLaunchHelper.class) {
                    // Closing the socket on end() lands here too: only a failed connect ends the session.
                    if (socket == null) {
                        end();
                        if (current == this)
                            current = null;
                    }
                }
            }
        }

        void report(ConnectionStatus level, String state) {
            VpnStatus.updateStateString(state, profile.mServerName, 0, level);
            showNotification(level == ConnectionStatus.LEVEL_CONNECTED);
        }

        void end() {
            if (ended)
                return;
            ended = true;
            try {
                if (socket != null)
                    socket.close();
            } catch (IOException ignored) {
            }
            TotalTraffic.calcTraffic(context, in, out, 0, 0);
            VpnStatus.endSession(VpnStatus.statusIntent(ConnectionStatus.LEVEL_NOTCONNECTED)
                    .putExtra(TotalTraffic.DOWNLOAD_SESSION, OpenVPNService.humanReadableByteCount(in, false))
                    .putExtra(TotalTraffic.UPLOAD_SESSION, OpenVPNService.humanReadableByteCount(out, false)));
            NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
        }

        /**
         * The session's notification, with the icon of its state, opens the app's screen.
         */
        void showNotification(boolean connected) {
            VpnNotifyConfig config = VpnManager.config;
            if (config == null)
                return;
            PendingIntent open = PendingIntent.getActivity(context, 0,
                    new Intent(context, config.getActivity()), PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new NotificationCompat.Builder(context, OpenVPNService.NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(connected ? config.getConnectedIcon() : config.getNotConnectedIcon())
                    .setContentTitle(connected ? "Connected" : "Connecting")
                    .setContentText(profile.mServerName)
                    .setContentIntent(open)
                    .setOngoing(true)
                    .build();
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification);
        }
    }
}
