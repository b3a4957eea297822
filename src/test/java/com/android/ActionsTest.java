/*
 * Checks the actions reachable from Main's drawer and toolbar and from the library menu screen,
 * and how the rate dialog counts its shows and handles star ratings. Chooser intents are unwrapped
 * to the intent they carry. Ratings are entered on the dialog's bar and confirmed with its
 * positive button, and the dialog showing afterwards tells whether a new one was opened.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.android.activity.LibMenuActivity;
import com.android.dialog.RateDialog;
import com.android.vpn.YinYang.Main;
import com.android.vpn.vpnlib.Saver;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import yinyang.vpn.proxy.R;

public class ActionsTest extends AppTest {
    /**
     * Store page of the app's package, expected as the shared text and as the page opened after a
     * high rating.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=yinyang.vpn.proxy";

    /**
     * A concrete LibMenuActivity with its own contact address and policy page, so the menu test
     * can tell them apart from Main's.
     */
    public static class Menu extends LibMenuActivity {
        @Override
        public String getEmail() {
            return "menu@vpnapp.example";
        }

        @Override
        public String getPolicyLink() {
            return "https://docs.example/menu-policy";
        }

        @Override
        public int getLayoutId() {
            return R.layout.lib_activity_menu;
        }
    }

    static Intent started(Activity activity) {
        // Removes the intent from the shadow's queue, so each call returns the next one started.
        return shadowOf(activity).getNextStartedActivity();
    }

    static Intent chosen(Activity activity) {
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static AlertDialog rate(Dialog dialog, int stars) {
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the click's handling run before the latest dialog is read; a different
        // dialog here means the rate dialog was opened again.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void drawerAndToolbarItems() {
        Main main = launchMain();
        NavigationView nav = main.findViewById(R.id.nav_view);

        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_contact_us));
        Intent email = chosen(main);
        assertEquals("support@vpnapp.example", email.getData().getSchemeSpecificPart());
        assertEquals("YinYang VPN", email.getStringExtra(Intent.EXTRA_SUBJECT));
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_telegram));
        assertEquals("https://t.me/example_channel", started(main).getDataString());
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_share));
        assertEquals(STORE, chosen(main).getStringExtra(Intent.EXTRA_TEXT));
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_policy));
        assertEquals("https://docs.example/privacy-policy", started(main).getDataString());
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_rate));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The toolbar's ad item must be handled, which clickMenuItem reports as true.
        assertTrue(shadowOf(main).clickMenuItem(R.id.ad_target));
    }

    @Test
    public void menuScreenButtons() {
        Menu menu = launch(Menu.class);
        menu.findViewById(R.id.menu_contact).performClick();
        assertEquals("menu@vpnapp.example", chosen(menu).getData().getSchemeSpecificPart());
        menu.findViewById(R.id.menu_share).performClick();
        assertEquals(STORE, chosen(menu).getStringExtra(Intent.EXTRA_TEXT));
        menu.findViewById(R.id.menu_policy).performClick();
        assertEquals("https://docs.example/menu-policy", started(menu).getDataString());
        menu.findViewById(R.id.menu_rate).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        menu.findViewById(R.id.backBtn).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void rateDialogEveryFifthCountAgainOnNoStarsNeverAfterThanks() {
        Menu menu = launch(Menu.class);
        // The first four counted shows stay silent; the fifth one opens the dialog.
        for (int i = 0; i < 4; i++)
            RateDialog.show(menu);
        assertEquals(null, ShadowDialog.getLatestDialog());
        RateDialog.show(menu);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // Zero stars is refused: an error toast appears and a second dialog replaces the first.
        AlertDialog again = rate(dialog, 0);
        assertEquals(menu.getString(R.string.rateError), ShadowToast.getTextOfLatestToast());
        assertNotSame(dialog, again);
        // Two stars thanks the user without opening another dialog, so the latest dialog is still
        // the second one.
        assertSame(again, rate(again, 2));
        assertEquals("Thanks for Rating us", ShadowToast.getTextOfLatestToast());
        // After the thanks, five more counted shows open nothing and the latest dialog stays the
        // same.
        for (int i = 0; i < 5; i++)
            RateDialog.show(menu);
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateDialogHighStarsOpenStoreAndLaterCloses() {
        Menu menu = launch(Menu.class);
        // Opens the dialog without counting; after Later the stored count stays 0.
        RateDialog.showWithoutCount(menu);
        AlertDialog later = (AlertDialog) ShadowDialog.getLatestDialog();
        later.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(later.isShowing());
        assertEquals(0, Saver.readInt(menu, "rate_count", 0));

        RateDialog.showWithoutCount(menu);
        // Four stars goes to the store instead of thanking, and rate_count becomes -1.
        rate(ShadowDialog.getLatestDialog(), 4);
        assertEquals(STORE, started(menu).getDataString());
        assertEquals(-1, Saver.readInt(menu, "rate_count", 0));
    }
}
