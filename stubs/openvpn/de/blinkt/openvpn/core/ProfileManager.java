// Replacement of the OpenVPN for Android library (de.blinkt.openvpn), which no registry serves:
// only the members this app calls, written from its callers.
package de.blinkt.openvpn.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import de.blinkt.openvpn.VpnProfile;

/**
 * Keeps the profiles of this process.
 */
public class ProfileManager {
    private static ProfileManager instance;
    private final List<VpnProfile> profiles = new ArrayList<>();

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null)
            instance = new ProfileManager();
        return instance;
    }

    public synchronized void addProfile(VpnProfile profile) {
        profiles.add(profile);
    }

    /**
     * Ends the running session, if there is one.
     */
    public static void setConntectedVpnProfileDisconnected(Context context) {
        VPNLaunchHelper.stop();
    }
}
