/*
 * TextView that shows the time elapsed since a start time as prefix plus "HH : MM : SS", refreshed
 * about once a second while attached. A java.util.Timer ticks on its own thread and posts each
 * refresh through a main-looper Handler, because the text must be set on the UI thread.
 * setTimeStart changes the reference time and redraws at once.
 */
package com.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("AppCompatCustomView")
public class ClockView extends TextView {

    public Handler handler = new Handler(Looper.getMainLooper());
    private Timer timer;
    String prefix = "";
    /**
     * The default is the construction time, so before setTimeStart the clock counts from when the
     * view was built.
     */
    long time = System.currentTimeMillis();


    public ClockView(Context context) {
        super(context);
        init();
    }

    public ClockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ClockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    public String getPrefixText() {
        return prefix;
    }

    public void setPrefixText(String prefix) {
        this.prefix = prefix;
    }

    private void init() {

    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled java.util.Timer cannot be rescheduled, so each attach creates a new one.
        timer = new Timer();
        // The first tick comes after 1000 ms and then every 1000 ms, so the text stays unset for
        // the first second unless setTimeStart is called.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setClock();
                    }
                });
            }
        }, 1000, 1000);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops further ticks once the view leaves the window.
        timer.cancel();

    }

    public void setClock() {

        setText(formatTime(System.currentTimeMillis() - time));
    }

    private String formatTime(long millis) {

        long t = 0;
        // The absolute value is used, so a start time 5 s in the future shows as 5 s.
        if (millis < 0) {
            t = -millis;
        } else {
            t = millis;
        }

        // For 3725000 ms: 3725 s gives hour 1, minutes 2, seconds 5. Hours are not wrapped at 24.
        long hour = (t / 1000) / 3600;
        long minutes = ((t / 1000) % 3600) / 60;
        long seconds = ((t / 1000) % 3600) % 60;

        // Only values below 10 get a leading zero, so the result is "01 : 02 : 05", and 100 hours
        // shows as "100".
        return prefix + (hour < 10 ? ("0" + hour) : hour) + " : " + (minutes < 10 ? ("0" + minutes) : minutes) + " : " + (seconds < 10 ? ("0" + seconds) : seconds);

    }

    public void setTimeStart(long time) {

        this.time = time;

        // The view redraws immediately instead of waiting for the next tick.
        setClock();
    }
}
