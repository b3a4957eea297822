/*
 * Disconnect report screen: the library activity with this app's disconnect_layout.
 */
package com.android.vpn.YinYang;

import com.android.activity.LibDisconnectActivity;

import yinyang.vpn.proxy.R;

public class Disconnect extends LibDisconnectActivity {
    @Override
    public int getLayoutId() {
        return R.layout.disconnect_layout;
    }
}
