/*
 * Event-bus message for a connection result. VpnManager posts (true, true) when connected and
 * (false, in, out) on disconnect, where the traffic strings may be null.
 */
package com.android.vpn.vpnlib;

public class ConnectEvent {
    public boolean isConnect;
    public boolean onResume = false;
    public String in = "";
    public String out = "";

    public ConnectEvent(boolean isConnect) {
        this.isConnect = isConnect;
    }

    public ConnectEvent(boolean isConnect, String in, String out) {
        this.isConnect = isConnect;
        this.in = in;
        this.out = out;
    }

    public ConnectEvent(boolean isConnect, boolean onResume) {
        this.isConnect = isConnect;
        this.onResume = onResume;
    }
}
