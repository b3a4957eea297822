/*
 * Formats session byte counts, saves them and broadcasts them.
 */
package com.android.vpn.vpnlib;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import de.blinkt.openvpn.core.OpenVPNService;

public class TotalTraffic {
    public static final String TRAFFIC_ACTION="traffic_action";
    public static final String DOWNLOAD_SESSION="download_session";
    public static final String UPLOAD_SESSION="upload_session";
    public static final String TRAFFIC_OUT="traffic_out";
    public static final String TRAFFIC_IN="traffic_in";
    public static final String SPEED_IN="speed_in";
    public static final String SPEED_OUT="speed_out";

    /**
     * Turns the in and out byte totals into readable strings and stores them under traffic_in and
     * traffic_out. VpnManager's receiver reads them back when a status broadcast lacks traffic.
     * The method then sends an implicit traffic_action broadcast carrying the strings as
     * download_session and upload_session.
     */
    public static void calcTraffic(Context context, long in, long out, long speedIn, long speedOut){
        Log.i("TAG", "calcTraffic: j = "+in);
        Intent i=new Intent();
        i.setAction(TRAFFIC_ACTION);
        String inTraffic=OpenVPNService.humanReadableByteCount(in,false);
        String outTraffic=OpenVPNService.humanReadableByteCount(out,false);
        i.putExtra(DOWNLOAD_SESSION,inTraffic);
        i.putExtra(UPLOAD_SESSION,outTraffic);
        Saver.write(context,TRAFFIC_IN,inTraffic);
        Saver.write(context,TRAFFIC_OUT,outTraffic);
        context.sendBroadcast(i);
    }

}
