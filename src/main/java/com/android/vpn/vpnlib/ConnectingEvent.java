package com.android.vpn.vpnlib;

// posted when the vpn enters a connecting state
public class ConnectingEvent {
}
