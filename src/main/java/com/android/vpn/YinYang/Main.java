/*
 * Main VPN screen built on LibMainActivity. The connected, connecting and disconnected callbacks
 * set the status text, its colour and the timeOut view, while connectChange shows sync notices on
 * first run or during syncing. onCreate counts launches for the rate dialog, and the getters
 * supply the layout, the country and disconnect screens, the contact details and the server
 * address, which a stored preference can override.
 */
package com.android.vpn.YinYang;

import android.os.Bundle;
import android.util.Log;

import com.android.activity.LibBaseActivity;
import com.android.activity.LibDisconnectActivity;
import com.android.activity.LibMainActivity;
import com.android.activity.LibSelectCountryActivity;
import com.android.dialog.RateDialog;
import com.android.vpn.vpnlib.Saver;

import yinyang.vpn.proxy.R;

public class Main extends LibMainActivity {
    /**
     * Last state seen: 1 means connected, 2 connecting and 0 disconnected.
     */
    private static int status = 0;

    @Override
    public void onResume() {
        // Placeholder text set before super.onResume, so that later state callbacks replace it.
        statusTXT.setText("Loading . . . ");
        statusTXT.setTextColor(0xFF29ABE2);
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Main.show(this);
    }
    @Override
    public void onConnected(boolean resume) {
        super.onConnected(resume);
        status = 1;
        setVisible(true,R.id.timeOut);
        statusTXT.setText("CONNECTED");
        statusTXT.setTextColor(0xFF8CC63F);
    }
    @Override
    public void onDisconected(boolean resume) {
        super.onDisconected(resume);
        status = 0;
        setVisible(false,R.id.timeOut);
        statusTXT.setText("TAP TO CONNECT");
        statusTXT.setTextColor(0xFF003D9E);
    }
    @Override
    public void onConnecting() {
        super.onConnecting();
        status = 2;
        setVisible(false,R.id.timeOut);
        statusTXT.setText("CONNECTING...");
        statusTXT.setTextColor(0xFFFF7043);
    }

    @Override
    public void onOpen() {
        super.onOpen();
        setVisible(false,R.id.timeOut);
    }
    @Override
    public void onSync() {
        super.onSync();
         // hadResume is consumed here, so only the first sync after a resume replays the current
         // connection state through connectChange with onResume true.
         if (hadResume)
         {
             hadResume = false;
             connectChange(isConnected,true);
         }

    }
    @Override
    public void connectChange(boolean connected, boolean onResume) {
        super.connectChange(connected, onResume);
        Log.d("ICT_","onResume: connected "+isConnected);
        // The installed flag makes this branch run once per stored preferences because true is
        // written at once. The failed-sync message is set last, so when eventSync reports failure
        // it overwrites the syncing text.
        if (!Saver.readBoolean(getApplicationContext() ,"installed",false)){
            statusTXT.setTextColor(0xFF29ABE2);

            Saver.write(getApplicationContext() ,"installed",true);
            if (isSyncing())statusTXT.setText("Syncing data ...\nPlease wait 5 seconds");
            if (eventSync!=null && !eventSync.success)statusTXT.setText("Unfortunately, Servers are too busy.\nPlease try again later");
        }
        else if (!isConnected && isSyncing()){
            statusTXT.setText("Syncing data ...\nPlease wait 5 seconds");
            statusTXT.setTextColor(0xFF29ABE2);
        }



    }




    /**
     * Counts launches under open_count and calls RateDialog.show whenever the stored value is not
     * -1; a stored -1 skips both the dialog and the write. The count wraps: a stored 99 becomes
     * 100 and is saved as 1, while a stored 5 is saved as 6.
     */
    public static void show(LibBaseActivity activity) {
        int index = Saver.readInt(activity, "open_count", 0);
        if (index != -1) {
            index++;
            RateDialog.show(activity);
            Saver.write(activity, "open_count", index >= 100 ? 1 : index);
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.main_layout;
    }

    @Override
    public String getPolicyLink() {
        return "https://docs.example/privacy-policy";
    }

    @Override
    public Class<? extends LibSelectCountryActivity> getSelectCountryClass() {
        return SelectCountry.class;
    }

    @Override
    public Class<? extends LibDisconnectActivity> getDisconnectClass() {
        return Disconnect.class;
    }
    @Override
    public String getEmail() {
        return "support@vpnapp.example";
    }
    @Override
    public String getServer() {
        // A URL stored under server wins; the built-in address is used only while nothing is
        // stored.
        return Saver.readString(getApplicationContext(), "server", "http://203.0.113.10/datavpn/vpn.php");
    }
}
