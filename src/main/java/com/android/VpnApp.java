package com.android;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Base application of the VPN apps: sets up what the VPN part needs before any screen starts.
 */
public class VpnApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(OpenVPNService.NOTIFICATION_CHANNEL_ID,
                    "VPN status", NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
