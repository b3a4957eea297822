/*
 * Holds one server entry's listing fields, all set once in the constructor, and adds a few derived
 * reads on top of them. The short country code is trimmed and lowercased before use, and that
 * normalised code names the flag drawable. The config list is exposed only through its first
 * element, which UpdateReceiver passes to VpnManager.startVpn.
 */
package com.android.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.android.utils.ResourceHelper;

import java.util.List;

public class Country {
    private final String ip;
    private final String countryShort;
    private final String score;
    private final String countryLong;
    private final String section;
    private final String speed;
    private final List<String> configDatas;

    public Country(String hostName, String countryShort, String score, String countryLong, String section, String speed, List<String> configDatas) {
        // The hostName argument is stored as ip without any check or conversion.
        this.ip = hostName;
        this.countryShort = countryShort;
        this.score = score;
        this.countryLong = countryLong;
        this.section = section;
        this.speed = speed;
        this.configDatas = configDatas;
    }

    public String getIp() {
        return ip;
    }

    public String getCountryShort() {
        // This is recomputed on every call, so " JP " becomes "jp"; a null code throws
        // NullPointerException here and in getFlag.
        return countryShort.trim().toLowerCase();
    }

    public String getScore() {
        return score;
    }

    public String getCountryLong() {
        return countryLong;
    }

    public String getSection() {
        return section;
    }

    public String getSpeed() {
        return speed;
    }

    public String getConfigDatas() {
        // Only the first config string is returned; an empty list throws
        // IndexOutOfBoundsException.
        return configDatas.get(0);
    }

    public Drawable getFlag(Context context) {
        // For code "jp" this asks for "ic_list_jp"; the platform default app icon is loaded on
        // every call and passed as the third argument.
        return ResourceHelper.getDrawable(context,
                "ic_list_" + getCountryShort(),
                context.getResources().getDrawable(android.R.drawable.sym_def_app_icon));
    }
}
