/*
 * Background work task that stops the VPN once it has been connected for at least
 * Constant.CONNECTION_TIMEOUT milliseconds, measured from the start time saved under
 * "timeStartVpn", then deletes that saved time.
 */
package com.android.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.Constant;
import com.android.vpn.vpnlib.Saver;
import com.android.vpn.vpnlib.VpnManager;

public class TimeoutWorker extends Worker {

    public TimeoutWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The current time is the fallback when no start time is saved, so the sum exceeds now by
        // the timeout and nothing is stopped.
        if (VpnManager.getInstance().isConnected() && Saver.readLong(getApplicationContext(), "timeStartVpn",
                System.currentTimeMillis()) + Constant.CONNECTION_TIMEOUT <= System.currentTimeMillis()) {
            VpnManager.getInstance().stopVpn(getApplicationContext());
            Saver.clear(getApplicationContext(), "timeStartVpn");
        }
        // Success is reported whether or not the VPN was stopped.
        return Result.success();
    }
}
