/*
 * Drives the embedded OpenVPN service through one lazily created instance. startVpn decodes a
 * Base64 profile and registers it, then either starts the tunnel with a watcher thread or asks for
 * VPN permission. onResume binds the service and registers a receiver that turns status broadcasts
 * into EventBus events; onPause undoes both. waitConnect hides disconnect reports during a fresh
 * start, connectToken lets a newer attempt retire an older watcher, and the static binder lets
 * stopVpn reach the service.
 */
package com.android.vpn.vpnlib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.activity.LibMainActivity;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.greenrobot.eventbus.EventBus;

import yinyang.vpn.proxy.R;

public class VpnManager {
    private static VpnManager ourInstance;
    public static final String BROADCAST_ACTION = "de.blinkt.openvpn.VPN_STATUS";
    public static final int START_VPN_PROFILE = 70;
    private boolean isBindedService = false;
    private Thread waitThread;
    /**
     * True from a tunnel start until a connected status arrives. While it is set, the receiver
     * drops disconnected reports; the permission path clears it.
     */
    public boolean waitConnect = false;
    /**
     * Start time of the latest connect attempt, used to detect a cancelled connect.
     */
    public long connectToken;
    private OnTrafficUpdate trafficListener;
    private BroadcastReceiver reciver;
    private BroadcastReceiver trafficReceiver;
    private VpnProfile vpnProfile;
    public static IOpenVPNServiceInternal.Stub mVPNService;

    public static VpnNotifyConfig config;
    /**
     * Keeps the receiver to one ConnectingEvent per run of in-between statuses. It is reset by
     * connected, disconnected and onResume.
     */
    private boolean onConnecting = false;

    public static VpnManager getInstance() {

        if (ourInstance == null) {
            ourInstance = new VpnManager();
        }
        return ourInstance;
    }

    /**
     * The first config wins, and later calls are ignored.
     */
    public static void setConfig(VpnNotifyConfig config) {
        if (VpnManager.config == null) {
            VpnManager.config = config;
        }
    }

    private VpnManager() {

    }

    public interface OnTrafficUpdate {
        void onUpdate(String in, String out);
    }

    /**
     * Marks the connected profile disconnected first. It then asks the bound service to stop, if
     * one is bound; a remote failure is only printed.
     */
    public void stopVpn(Context context) {
        ProfileManager.setConntectedVpnProfileDisconnected(context);
        if (mVPNService != null) {
            try {
                mVPNService.stopVPN(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void startVpn(Context context, String ovpn) {
        if (loadVpnProfile(context, ovpn)) {
            Log.i("ICT", "startVpn: loaded vpn ");
            // VpnService.prepare returns null once the user has granted VPN permission, and that
            // choice picks the branch below.
            Intent intent = VpnService.prepare(context);
            // setConfig must have run first, because config is dereferenced here. A null app list
            // is skipped, and this package plus one fixed package are always added.
            String[] disableAppList = config.getDisableAppList();
            if (disableAppList != null && disableAppList.length > 0)
                for (String s : disableAppList) {
                    vpnProfile.mAllowedAppsVpn.add(s.trim());
                }
            vpnProfile.mAllowedAppsVpn.add(context.getPackageName());
            vpnProfile.mAllowedAppsVpn.add("com.google.android.gms");
            if (intent == null) {
                VPNLaunchHelper.startOpenVpn(vpnProfile, context);
                waitConnect = true;
                connectToken = System.currentTimeMillis();
                // Captured so the watcher can tell whether a later startVpn call has replaced this
                // attempt.
                long order = connectToken;
                // An older watcher that is interrupted mid-sleep prints the exception and quits
                // without stopping anything.
                if (waitThread != null)
                    waitThread.interrupt();
                waitThread = new Thread(() -> {
                    try {
                        // Waits while the attempt is still connecting, however long the tunnel takes.
                        do Thread.sleep(1200);
                        while (order == connectToken && isConnecting());
                        // Acts only if this is still the latest attempt. Example: attempt A gets
                        // token 100 and attempt B gets 250. A's watcher sees 100 is not 250 and
                        // exits, while B's watcher, once connecting ends without a connection,
                        // stops the VPN and posts ConnectEventFail.
                        if (order == connectToken)
                            if (!isConnected()) {
                                stopVpn(context);
                                EventBus.getDefault().post(new ConnectEventFail());
                            }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                });
                waitThread.start();
            } else {
                // On the permission path nothing starts now. The state is set to waiting for user
                // input, and the consent screen opens only for an Activity context, with its
                // result returned under START_VPN_PROFILE.
                waitConnect = false;
                VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission, ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
                try {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        activity.startActivityForResult(intent, START_VPN_PROFILE);
                    }
                } catch (ActivityNotFoundException noeff) {
                    VpnStatus.logError(R.string.no_vpn_support_image);
                }
            }
        }
    }

    /**
     * Decodes Base64, parses the result as an OpenVPN config, stores it in vpnProfile and adds it
     * to the ProfileManager. Any failure is printed and returns false, and a decode or parse
     * failure leaves vpnProfile as it was.
     */
    private boolean loadVpnProfile(Context context, String ovpn) {
        try {
            byte[] data = Base64.decode(ovpn, Base64.DEFAULT);
            ConfigParser configParser = new ConfigParser();
            InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(data));
            try {
                configParser.parseConfig(isr);
                vpnProfile = configParser.convertProfile();
                ProfileManager vpl = ProfileManager.getInstance(context);
                vpl.addProfile(vpnProfile);
                return true;
            } catch (ConfigParser.ConfigParseError | IOException e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mVPNService = ((IOpenVPNServiceInternal.Stub) service);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mVPNService = null;
        }
    };

    /**
     * Each call binds the service and puts a new receiver in the reciver field; onPause
     * unregisters only the receiver that field holds, so it is expected between calls.
     */
    public void onResume(AppCompatActivity activity) {
        onConnecting = false;
        Intent intent = new Intent(activity, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        isBindedService = activity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        reciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The status extra must name a ConnectionStatus constant, or valueOf throws; its
                // ordinal is then mapped by getConvertedStatus.
                int status = getConvertedStatus(ConnectionStatus.valueOf(intent.getStringExtra("status")).ordinal());
                if (status == 1) {
                    onConnecting = false;
                    waitConnect = false;
                    EventBus.getDefault().post(new ConnectEvent(true, true));
                } else if (status == 2) {
                    onConnecting = false;
                    String in = intent.getStringExtra("download_session");
                    String out = intent.getStringExtra("upload_session");
                    // Missing traffic extras fall back to the strings TotalTraffic last saved,
                    // which may also be null.
                    if (in == null) {
                        in = Saver.readString(context, TotalTraffic.TRAFFIC_IN, null);
                    }
                    if (out == null) {
                        out = Saver.readString(context, TotalTraffic.TRAFFIC_OUT, null);
                    }
                    // Skipped while a fresh start is pending, so a disconnected status during
                    // startup is not reported.
                    if (!waitConnect)
                        EventBus.getDefault().post(new ConnectEvent(false, in, out));

                } else {
                    if (!onConnecting) {
                        onConnecting = true;
                        EventBus.getDefault().post(new ConnectingEvent());
                    }
                }
            }
        };
        activity.registerReceiver(reciver, new IntentFilter(BROADCAST_ACTION));
    }

    public void onPause(LibMainActivity activity) {
        // Runs only if the bind succeeded, and any exception is swallowed. A throw from one step
        // skips the steps after it, so the order is traffic receiver, unbind, then status
        // receiver.
        if (isBindedService) {
            try {
                if (trafficReceiver != null)
                    activity.unregisterReceiver(trafficReceiver);
                activity.unbindService(mConnection);
                activity.unregisterReceiver(reciver);
            } catch (Exception e) {
            }
        }
    }


    public void registerTrafficUpdate(OnTrafficUpdate trafficUpdate) {
        this.trafficListener = trafficUpdate;
    }

    /**
     * Returns true when no permission prompt is needed; otherwise it records the waiting-for-user
     * state and returns false without prompting.
     */
    public boolean checkVpnAvailable(Context context) {
        Intent intent = VpnService.prepare(context);
        if (intent == null) {
            return true;
        } else {
            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission, ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
            return false;
        }
    }

    /**
     * Opens the consent screen only when permission is missing, with its result returned under
     * START_VPN_PROFILE; if no activity can handle it, an error is logged.
     */
    public void startRequestActivity(AppCompatActivity activity) {
        Intent intent = VpnService.prepare(activity);
        if (intent != null) {
            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission, ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
            try {
                activity.startActivityForResult(intent, START_VPN_PROFILE);
            } catch (ActivityNotFoundException noeff) {
                VpnStatus.logError(R.string.no_vpn_support_image);
            }
        }
    }

    public boolean isConnected() {
        return VpnStatus.isVPNActive();
    }

    public boolean isConnecting() {
        return VpnStatus.isConnecting();
    }

    /**
     * Maps a ConnectionStatus ordinal to the receiver's codes: 0 gives 1 (connected), 5 gives 2
     * (disconnected), and any other value gives 6. Example: ordinal 3 gives 6, so a
     * ConnectingEvent is posted.
     */
    public int getConvertedStatus(int ordinal){
        switch (ordinal){
            case 5:
                return 2;
            case 0:
                return 1;
            default:
                return 6;
        }
    }
}
