package com.android.vpn.vpnlib;

// posted when a started connection is not up after the wait time
public class ConnectEventFail {
}
