// Replacement of the OpenVPN for Android library (de.blinkt.openvpn), which no registry serves:
// only the members this app calls, written from its callers.
package de.blinkt.openvpn;

import java.util.HashSet;

/**
 * One VPN profile, as ConfigParser reads it from a client config.
 */
public class VpnProfile {
    public HashSet<String> mAllowedAppsVpn = new HashSet<>();
    public String mServerName;
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
}
