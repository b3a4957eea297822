// Replacement of the OpenVPN for Android library (de.blinkt.openvpn), which no registry serves:
// only the members this app calls, written from its callers.
package de.blinkt.openvpn.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class OpenVPNThread {

    /**
     * The engine's set-up; the stand-in tunnel needs none.
     */
    public static void configAll() {
    }

    /**
     * The option in Base64.
     */
    public static String getOptions(String option) {
        return Base64.encodeToString(option.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
