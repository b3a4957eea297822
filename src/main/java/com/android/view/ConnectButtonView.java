/*
 * Shows the connection state on a button by switching its background among three drawables.
 */
package com.android.view;

import android.content.Context;
import android.util.AttributeSet;

import yinyang.vpn.proxy.R;

/**
 * The connect button: one background for each connection state.
 */
public class ConnectButtonView extends FrameImageView {
    /**
     * Indexed by status minus one, so the order must follow the status numbers.
     */
    private static final int[] BACKGROUNDS = {
            R.drawable.connect_button_disconnected,
            R.drawable.connect_button_connecting,
            R.drawable.connect_button_connected};

    public ConnectButtonView(Context context) {
        super(context);
    }

    public ConnectButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 1 disconnected, 2 connecting, 3 connected.
     */
    public void setStatus(int status) {
        // Status 2 picks index 1, the connecting drawable; any value outside 1 to 3 throws
        // ArrayIndexOutOfBoundsException.
        setBackgroundResource(BACKGROUNDS[status - 1]);
    }
}
