/*
 * Configures the VPN library and app-wide state at process start: onCreate gives VpnManager a
 * config that points at Main and lists packages for the profile's app list. It turns on analytics
 * tracking, publishes the application context and then runs the base start-up. attachBaseContext
 * enables multidex once the base context is attached.
 */
package com.android.vpn.YinYang;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.android.VpnApp;
import com.android.utils.FirebaseHelper;
import com.android.vpn.vpnlib.VpnManager;
import com.android.vpn.vpnlib.VpnNotifyConfig;

import yinyang.vpn.proxy.R;

public class App extends VpnApp {
    public static Context appContext;
    public static FullControler fullControler;
    @Override
    public void onCreate() {

        // This is set before super.onCreate because VpnManager.setConfig keeps only the first
        // config it gets, and startVpn dereferences that config.
        VpnManager.setConfig(new VpnNotifyConfig() {
            @Override
            public Class getActivity() {
                return Main.class;
            }

            @Override
            public String[] getDisableAppList() {
                return new String[]{
                        getPackageName(),
                        "com.google.android.gms",
                        "com.android.vending"};
            }

            @Override
            public int getConnectedIcon() {
                return R.mipmap.ic_launcher;
            }

            @Override
            public int getNotConnectedIcon() {
                return R.mipmap.ic_launcher;
            }
        });

        FirebaseHelper.doTracking = true;
        App.appContext = this;
        super.onCreate();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);

    }
}
