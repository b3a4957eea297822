/*
 * App-supplied VPN settings; startVpn skips the default null app list.
 */
package com.android.vpn.vpnlib;

public abstract class VpnNotifyConfig {
    public abstract Class getActivity() ;
    public String[] getDisableAppList(){return null;}
    public abstract int getConnectedIcon();
    public abstract int getNotConnectedIcon();

}
