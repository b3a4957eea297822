/*
 * Reacts to any broadcast it receives, but acts only when a start time other than -1 is stored
 * under "timeStartVpn". It then starts the VPN with the first config of the country from
 * ServerData and saves the current time as the new start. Finally it schedules TimeoutWorker as
 * unique work named "timeout".
 */
package com.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.feature.ServerData;
import com.android.model.Country;
import com.android.vpn.vpnlib.Saver;
import com.android.vpn.vpnlib.VpnManager;
import com.android.worker.TimeoutWorker;

import java.util.concurrent.TimeUnit;

public class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        // A -1 result means the key was never written, so nothing happens.
        if (Saver.readLong(context, "timeStartVpn", -1L) != -1) {
            Country country = ServerData.getCountry(context);

            Log.i("TAG", "onReceive: ");

            if (country != null) {
                VpnManager.getInstance().startVpn(context, country.getConfigDatas());

                // The start time is written only when a country was found.
                Saver.write(context, "timeStartVpn", System.currentTimeMillis());

                // REPLACE cancels any pending "timeout" work, so the delay restarts from now;
                // 5403000 ms is 1 h 30 min 3 s.
                WorkManager.getInstance()
                        .enqueueUniqueWork(
                                "timeout",
                                ExistingWorkPolicy.REPLACE,
                                new OneTimeWorkRequest.Builder(TimeoutWorker.class)
                                        .setInitialDelay(5403000L, TimeUnit.MILLISECONDS)
                                        .build());
            }

        }
    }
}
