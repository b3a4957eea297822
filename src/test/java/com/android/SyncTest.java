/*
 * Checks the country list. It covers the first load from the local list server, and the busy
 * message with a null list when the server drops the connection. It also checks that the cached
 * file is kept when the reply is not JSON, and that a saved country missing from the list falls
 * back to the first country.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.feature.ServerData;
import com.android.utils.FileUtils;
import com.android.vpn.YinYang.Main;
import com.android.vpn.vpnlib.Saver;

import org.junit.Test;

import yinyang.vpn.proxy.R;

public class SyncTest extends AppTest {
    @Test
    public void firstStartShowsTheListsCurrentCountry() {
        Main main = launchMain();
        assertEquals("United States", text(main, R.id.main_tvCountry));
        assertEquals("TAP TO CONNECT", text(main, R.id.tv_status));
        Drawable flag = ((ImageView) main.findViewById(R.id.main_ivFlag)).getBackground();
        // Each call gives a fresh Drawable, so constant states are compared to match the resource.
        assertEquals(app.getDrawable(R.drawable.ic_list_us).getConstantState(), flag.getConstantState());
    }

    @Test
    public void unreachableListSaysServersAreBusy() {
        // The connection drops after a moment, as a device's network would, not before Main's
        // onResume has registered for the result.
        listServer.createContext("/down", exchange -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Closing without response headers drops the connection, so the client gets an I/O
            // error rather than an HTTP status.
            exchange.close();
        });
        Saver.write(app, "server", "http://127.0.0.1:" + listServer.getAddress().getPort() + "/down");
        Main main = launchMain();
        assertEquals("Unfortunately, Servers are too busy.\nPlease try again later", text(main, R.id.tv_status));
        // No cache was saved, so the list stays null.
        assertNull(ServerData.getListCountry(app));
    }

    @Test
    public void responseThatIsNotJsonKeepsTheCachedList() throws Exception {
        FileUtils.save(app, "a", "[{\"countryShort\":\"jp\",\"countryLong\":\"Japan\",\"configDatas\":[\"\"]}]");
        listServer.createContext("/html", exchange -> {
            // The length 6 matches the six bytes of "<html>".
            exchange.sendResponseHeaders(200, 6);
            exchange.getResponseBody().write("<html>".getBytes());
            exchange.close();
        });
        Saver.write(app, "server", "http://127.0.0.1:" + listServer.getAddress().getPort() + "/html");
        Main main = launchMain();
        assertEquals("Japan", text(main, R.id.main_tvCountry));
        assertEquals(1, ServerData.getListCountry(app).size());
    }

    @Test
    public void savedCountryNotInTheListGivesTheFirst() {
        launchMain();
        Saver.write(app, "current_country", "fr");
        // fr is not in the list, so the first entry, us, is chosen; de is in it, so Germany comes
        // back.
        assertEquals("us", ServerData.getCountry(app).getCountryShort());
        Saver.write(app, "current_country", "de");
        assertEquals("Germany", ServerData.getCountry(app).getCountryLong());
    }
}
