/*
 * Holds shared key strings and a connection timeout of 90 × 60 × 1000 = 5,400,000 milliseconds.
 */
package com.android;

public class Constant {
    public static final String PRE_COUNTRY = "current_country";
    public static final String DATA_LOCATION = "a";
    public static final String KEY_TIME_VPN_START = "timeStartVpn";
    public static final long CONNECTION_TIMEOUT = 90 * 60 * 1000L; // 1.5 hours
}
