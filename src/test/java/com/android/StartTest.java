package com.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.android.vpn.YinYang.App;
import com.android.vpn.YinYang.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import yinyang.vpn.proxy.R;

@RunWith(AppTestRunner.class)
public class StartTest {
    @Test
    public void splashGivesWayToMainScreen() {
        assertEquals(App.class, RuntimeEnvironment.getApplication().getClass());
        ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
        Main main = c.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.splash).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(View.GONE, main.findViewById(R.id.splash).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main).getVisibility());
    }
}
