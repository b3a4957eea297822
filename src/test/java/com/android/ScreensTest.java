/*
 * Checks the country list screens and the disconnect report: picking a row stores its country code
 * and finishes the list, Main shows the stored country after resuming, and the report shows the
 * extras it is started with. A title-bar variant of the list is checked for tinting its icon.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.activity.LibSelectCountryActivity2;
import com.android.vpn.YinYang.Disconnect;
import com.android.vpn.YinYang.Main;
import com.android.vpn.YinYang.SelectCountry;
import com.android.vpn.vpnlib.Saver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import yinyang.vpn.proxy.R;

public class ScreensTest extends AppTest {

    static void tapRow(RecyclerView list, int position) {
        // Measuring and laying out at 480 by 800 makes the list bind its rows; before that there
        // is no view holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void selectedCountryIsSavedAndShownOnMain() {
        ActivityController<Main> controller = launch(Robolectric.buildActivity(Main.class));
        Main main = controller.get();
        // Building Main directly skips launchMain, so the test waits for the default country to
        // appear.
        waitUntil(() -> text(main, R.id.main_tvCountry).equals("United States"));
        main.findViewById(R.id.main_cvSelectCountry).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectCountry.class.getName(), open.getComponent().getClassName());

        // The intent Main sent opens the list, so any extras Main put on it reach the screen.
        SelectCountry select = launch(Robolectric.buildActivity(SelectCountry.class, open)).get();
        RecyclerView list = select.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 1 is Japan, stored as its code jp.
        tapRow(list, 1);
        assertTrue(select.isFinishing());
        assertEquals("jp", Saver.readString(app, "current_country", null));

        // Main reads the stored country again when it resumes.
        controller.pause().resume();
        assertEquals("Japan", text(main, R.id.main_tvCountry));
    }

    @Test
    public void disconnectReportShowsWhatItIsGiven() {
        Bundle report = new Bundle();
        report.putString("country_name", "Japan");
        report.putString("country_code", "jp");
        report.putString("uploaded", "1.5 KB");
        report.putString("downloaded", "2.0 MB");
        report.putString("duration", "00 : 12 : 03");
        // All five extras are set by hand, so the screen is checked without a real connection.
        Intent intent = new Intent(app, Disconnect.class).putExtras(report);

        Disconnect closed = launch(Robolectric.buildActivity(Disconnect.class, intent)).get();
        assertEquals("Japan", text(closed, R.id.disconnect_tvCountry));
        assertEquals("1.5 KB", text(closed, R.id.disconnect_upload));
        assertEquals("2.0 MB", text(closed, R.id.disconnect_download));
        assertEquals("00 : 12 : 03", text(closed, R.id.disconnect_duration));
        Drawable flag = ((ImageView) closed.findViewById(R.id.disconnect_ivCountry)).getDrawable();
        // The flag comes from country_code: jp shows ic_list_jp.
        assertEquals(app.getDrawable(R.drawable.ic_list_jp).getConstantState(), flag.getConstantState());
        closed.findViewById(R.id.disconnect_close).performClick();
        assertTrue(closed.isFinishing());

        // A fresh screen for each way out: the close button, the up (home) item and back.
        Disconnect home = launch(Robolectric.buildActivity(Disconnect.class, intent)).get();
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(home.isFinishing());
        Disconnect back = launch(Robolectric.buildActivity(Disconnect.class, intent)).get();
        back.onBackPressed();
        assertTrue(back.isFinishing());
    }

    public static class TitleBarSelect extends LibSelectCountryActivity2 {
        @Override
        public void setContentView(int layout) {
            // The drawable is added as soon as the layout exists, which gives the title bar an
            // icon to tint.
            super.setContentView(layout);
            findViewById(R.id.titleBar, TextView.class).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_list_jp, 0, 0, 0);
        }
    }

    @Test
    public void titleBarCountryListSelects() {
        // launchMain first waits out the first sync before the list screen opens.
        launchMain();
        TitleBarSelect select = launch(TitleBarSelect.class);
        assertEquals(View.VISIBLE, select.findViewById(R.id.titleBar).getVisibility());
        // The title's drawable takes the bar's text colour.
        Drawable icon = select.findViewById(R.id.titleBar, TextView.class).getCompoundDrawables()[0];
        // Filters are compared by equals, so both the colour and the SRC_IN mode must match.
        assertEquals(new PorterDuffColorFilter(app.getColor(R.color.ActionBarTextColor), PorterDuff.Mode.SRC_IN), icon.getColorFilter());
        RecyclerView list = select.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getItemCount());
        tapRow(list, 2);
        assertTrue(select.isFinishing());
        assertEquals("de", Saver.readString(app, "current_country", null));
    }
}
