/*
 * Typed static read and write helpers over the app's default SharedPreferences. Each call fetches
 * the preferences again, and each write uses a fresh editor with apply, which updates memory at
 * once and saves to disk in the background.
 */
package com.android.vpn.vpnlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Saver {

    public static void clear(Context context, String key) {
        getPreferencesEditor(context).remove(key).apply();
    }

    public static void write(Context context,String key, boolean value) {
        getPreferencesEditor(context).putBoolean(key, value).apply();
    }
    public static void write(Context context,String key, int value) {
        getPreferencesEditor(context).putInt(key, value).apply();
    }
    public static void write(Context context,String key, String value) {
        getPreferencesEditor(context).putString(key, value).apply();
    }
    public static void write(Context context,String key, long value) {
        getPreferencesEditor(context).putLong(key, value).apply();
    }

    /**
     * All types share one key space, so reading a key that was stored under another type throws
     * ClassCastException.
     */
    public static boolean readBoolean(Context context,String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }
    public static int readInt(Context context,String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }
    public static long readLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }
    public static String readString(Context context,String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }



    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Unlike the write methods, this returns an editor that callers must apply or commit
     * themselves, or their edits are lost.
     */
    public static SharedPreferences.Editor getPreferencesEditor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

}
