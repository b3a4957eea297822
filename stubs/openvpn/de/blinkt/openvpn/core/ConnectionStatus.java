// Replacement of the OpenVPN for Android library (de.blinkt.openvpn), which no registry serves:
// only the members this app calls, written from its callers.
package de.blinkt.openvpn.core;

/**
 * The tunnel's state. VpnManager reads the ordinals: 0 connected, 5 not connected, any other one
 * connecting or waiting.
 */
public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_VPNPAUSED,
    LEVEL_CONNECTING_SERVER_REPLIED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_NONETWORK,
    LEVEL_NOTCONNECTED,
    LEVEL_AUTH_FAILED,
    LEVEL_WAITING_FOR_USER_INPUT
}
