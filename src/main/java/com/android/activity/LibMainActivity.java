/*
 * Runs the main screen of a VPN client, with a toolbar, a navigation drawer, a splash view, a
 * connect button, a duration clock and a country card, and drives connecting and disconnecting
 * through VpnManager. onStart asks ServerData to sync, and the resulting EventSync loads the
 * chosen country. A tap goes through changeConnection to startVpn or stopVpn. ConnectEvent,
 * ConnectingEvent and ConnectEventFail events then reach connectChange, which calls onConnecting,
 * onConnected or onDisconected to set the button status (1 idle, 2 connecting, 3 connected), the
 * clock and the country card. Events are received only between onResume and onPause, and the
 * shared state is country, isAccept, isGetResult and the start time stored in Saver.
 */
package com.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ShareCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.Constant;
import com.android.dialog.RateDialog;
import com.android.event.EventSync;
import com.android.feature.ServerData;
import com.android.model.Country;
import com.android.utils.FirebaseHelper;
import com.android.utils.ResourceHelper;
import com.android.view.ClockView;
import com.android.view.ConnectButtonView;
import com.android.vpn.YinYang.App;
import com.android.vpn.YinYang.FullControler;
import com.android.vpn.YinYang.NativeHelper;
import com.android.vpn.vpnlib.ConnectEvent;
import com.android.vpn.vpnlib.ConnectEventFail;
import com.android.vpn.vpnlib.ConnectingEvent;
import com.android.vpn.vpnlib.Saver;
import com.android.vpn.vpnlib.VpnManager;
import com.android.worker.TimeoutWorker;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import de.blinkt.openvpn.core.OpenVPNThread;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import yinyang.vpn.proxy.R;

public abstract class LibMainActivity extends LibBaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Saver key for the epoch millis at which startVpn last ran; the clock and the disconnect
     * duration read it, and it is cleared once the disconnect screen opens.
     */
    private static final String KEY_TIME_START_VPN = "timeStartVpn";
    protected Country country;
    protected EventSync eventSync = null;
    protected boolean hadResume = false;
    /**
     * Whether VPN permission is granted, refreshed in each onResume; while false, a tap asks for
     * permission instead of connecting.
     */
    protected boolean isAccept = true;
    protected boolean isConnected = false;
    /**
     * Set when the permission request returns OK, so the next onResume starts the VPN itself and
     * then resets the flag.
     */
    protected boolean isGetResult = false;
    ConnectButtonView btnConnect;
    public TextView statusTXT;
    ClockView clockViewDuration;
    CardView cvSelectCountry;
    TextView tvCountry;
    ImageView ivFlag;
    private View main, splash;
    CountDownTimer timer;
    /**
     * Stops a second disconnect screen from opening for back-to-back live disconnect events; any
     * other ConnectEvent resets it.
     */
    private boolean isDisconectShowed = false;

    public abstract Class<? extends LibSelectCountryActivity> getSelectCountryClass();

    public abstract Class<? extends LibDisconnectActivity> getDisconnectClass();

    public abstract String getEmail();

    public abstract String getPolicyLink();

    public abstract String getServer();

    public abstract int getLayoutId();

    /**
     * Delay in milliseconds before the splash gives way to the main content; load waits twice this
     * (12000 by default) before its second native ad load.
     */
    public int getTimeWaitAd() {
        return 6000;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_activity_main);
        // Inflates the subclass layout into the main container, so the views found later come from
        // either layout.
        getLayoutInflater().inflate(getLayoutId(), findViewById(R.id.main));
        // Created before load and initView because their click handlers and the delayed splash
        // callback call showAd on it.
        App.fullControler = new FullControler(LibMainActivity.this);
        load();

        initDrawer();
        initNavigation();
        initView();
        configCenter();
    }

    private void initDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        Drawable unwrappedDrawable = getResources().getDrawable(R.drawable.menu_navigation);
        unwrappedDrawable.setColorFilter(ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", 0), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(unwrappedDrawable);

        setSupportActionBar(toolbar);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        );
        // With the indicator disabled, the tinted menu icon and the listener below are what open
        // the drawer; the listener only opens it, and closing goes through onBackPressed or item
        // selection.
        toggle.setDrawerIndicatorEnabled(false);
        toolbar.setNavigationOnClickListener(view -> {
            try {
                if (!drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.openDrawer(Gravity.START);
                }
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        });
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();


    }

    private void initNavigation() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
    }

    private void setupConnectButton() {
        btnConnect = findViewById(R.id.main_btnConnect);
        OpenVPNThread.configAll();
        btnConnect.setOnClickListener(view -> changeConnection());
        // Status 1 is the idle state, matching onDisconected.
        btnConnect.setStatus(1);
    }

    private void changeConnection() {
        // The country stays null until server data has synced, so a tap before then only shows a
        // toast.
        if (country == null) {
            Toast.makeText(getApplicationContext(), "Data is syncing ...\nPlease wait a few seconds.", Toast.LENGTH_LONG).show();
            return;
        }

        // The permission request's answer arrives in onActivityResult; the VPN is not started
        // here.
        if (!isAccept) {
            VpnManager.getInstance().startRequestActivity(this);
        } else if (VpnManager.getInstance().isConnected()) {
            App.fullControler.showAd();
            isConnected = false;
            VpnManager.getInstance().stopVpn(getApplicationContext());
            // Passing onResume=false makes onDisconected log the disconnect event.
            connectChange(false, false);
            WorkManager.getInstance().cancelUniqueWork("timeout");
        } else if (VpnManager.getInstance().isConnecting()) {
            isConnected = false;
            VpnManager.getInstance().stopVpn(getApplicationContext());
            connectChange(false, true);
            WorkManager.getInstance().cancelUniqueWork("timeout");
        } else {
            App.fullControler.showAd();
            startVpn();
        }
    }

    private void initView() {


        main = findViewById(R.id.main);
        splash = findViewById(R.id.splash);
        // The main content stays hidden behind the splash until the delayed callback below swaps
        // them.
        main.setVisibility(View.GONE);
        splash.setVisibility(View.VISIBLE);


        this.statusTXT = findViewById(R.id.tv_status);

        setupConnectButton();

        this.statusTXT.setOnClickListener(view1 -> changeConnection());

        clockViewDuration = findViewById(R.id.main_ClockViewDuration);

        cvSelectCountry = findViewById(R.id.main_cvSelectCountry);
        tvCountry = findViewById(R.id.main_tvCountry);
        ivFlag = findViewById(R.id.main_ivFlag);

        onOpen();

        countryChange();

        // Subclass layouts may omit the country card, so it and its views are null-checked
        // everywhere.
        if (cvSelectCountry != null)
            cvSelectCountry.setOnClickListener(view1 -> {
                startActivity(new Intent(getApplicationContext(), getSelectCountryClass()));
                overridePendingTransition(R.anim.right_in, R.anim.stay);
            });

        ShimmerTextView shimmerTextView = findViewById(R.id.splash_app_name);
        Shimmer shimmer = new Shimmer();
        shimmer.setDuration(1500);
        shimmer.start(shimmerTextView);


        int timeWaitAd = getTimeWaitAd();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Skips the ad and view swap when the activity is already closing before the delay
            // ends.
            if (!isFinishing()) {
                App.fullControler.showAd();
                splash.setVisibility(View.GONE);
                main.setVisibility(View.VISIBLE);
            }
        }, timeWaitAd);
    }

    private void countryChange() {
        country = ServerData.getCountry(getApplicationContext());
        if (ivFlag != null && country != null) {
            // Each view is updated only when both it and the country exist; a null country leaves
            // the old flag and name shown.
            ivFlag.setBackground(country.getFlag(getApplicationContext()));
        }
        if (tvCountry != null && country != null) {
            tvCountry.setText(country.getCountryLong());
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and only leaves the screen when the drawer is shut.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_contact_us) {
            sendEmail(getEmail());
        } else if (id == R.id.nav_telegram) {
            Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_channel"));
            startActivity(httpIntent);
        } else if (id == R.id.nav_rate) {
            RateDialog.showWithoutCount(this);
        } else if (id == R.id.nav_share) {
            share();
        } else if (id == R.id.nav_policy) {
            startPolicyView();
        }

        // The drawer closes for every item, and returning false leaves the item unhighlighted.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return false;
    }

    private void startPolicyView() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getPolicyLink()));
        startActivity(intent);
    }

    private void sendEmail(String email) {
        // A mailto URI with ACTION_SENDTO limits the chooser to email apps; the app name becomes
        // the subject.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", email, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getAppName());
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    private void share() {
        ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setChooserTitle("Share URL")
                .setText("https://play.google.com/store/apps/details?id=" + getPackageName())
                .startChooser();
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Only an OK result for the VPN profile request counts; any other result leaves isAccept
        // as it was. onResume, which runs after this, starts the VPN.
        if (result == Activity.RESULT_OK) {
            if (request == VpnManager.START_VPN_PROFILE) {
                isAccept = true;
                isGetResult = true;
            }
        }
    }

    private void startVpn() {
        if (country == null)
            return;
        // The button shows connecting before the start call, and the start time is saved right
        // after so the clock and durations measure from it.
        onConnecting();
        VpnManager.getInstance().startVpn(this, country.getConfigDatas());
        Saver.write(getApplicationContext(), KEY_TIME_START_VPN, System.currentTimeMillis());
        // 5403000 ms is 1 h 30 min 3 s; REPLACE restarts that countdown on each new connection,
        // and changeConnection cancels it when the user stops.
        OneTimeWorkRequest timeoutRequest = new OneTimeWorkRequest.Builder(TimeoutWorker.class)
                .setInitialDelay(5403000L, TimeUnit.MILLISECONDS)
                .build();
        WorkManager.getInstance()
                .enqueueUniqueWork("timeout", ExistingWorkPolicy.REPLACE, timeoutRequest);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectEvent event) {
        connectChange(event.isConnect, event.onResume);
        // The disconnect screen opens only for a live disconnect, not the state replay from
        // onResume, and only once in a row.
        if (!event.isConnect && !event.onResume && !isDisconectShowed) {
            isDisconectShowed = true;
            Intent intent = new Intent(getApplicationContext(), getDisconnectClass());
            Bundle args = new Bundle();
            args.putString("country_name", country.getCountryLong());
            args.putString("country_code", country.getCountryShort());
            args.putString("uploaded", event.out);
            args.putString("downloaded", event.in);
            // With no saved start the default is now, giving 0 ms and "00 : 00 : 00".
            long readLong = System.currentTimeMillis() - Saver.readLong(getApplicationContext(), KEY_TIME_START_VPN, System.currentTimeMillis());
            args.putString("duration", formatTime(readLong));

            intent.putExtras(args);
            startActivity(intent);
            Saver.clear(getApplicationContext(), KEY_TIME_START_VPN);
            overridePendingTransition(R.anim.right_in, R.anim.stay);

        } else {
            isDisconectShowed = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventSync sync) {
        countryChange();
        eventSync = sync;
        onSync();
    }

    public void onSync() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectingEvent event) {
        onConnecting();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectEventFail event) {
        onConnectFail();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Must mirror the register in onResume; registering a subscriber twice throws an
        // EventBusException.
        EventBus.getDefault().unregister(this);
        VpnManager.getInstance().onPause(this);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Server data is synced on every start, and its EventSync is only received once onResume
        // has registered.
        ServerData.syncData(getApplicationContext(), getServer());
    }


    @Override
    public void onResume() {
        super.onResume();
        hadResume = true;
        EventBus.getDefault().register(this);
        VpnManager.getInstance().onResume(this);
        if (clockViewDuration != null) {
            long readLong = Saver.readLong(getApplicationContext(), KEY_TIME_START_VPN, System.currentTimeMillis());
            // The clock starts at the saved start plus CONNECTION_TIMEOUT; with nothing saved it
            // uses the current time.
            clockViewDuration.setTimeStart(readLong + Constant.CONNECTION_TIMEOUT);
        }
        // Permission is checked before the country, and without a country nothing else runs.
        isAccept = VpnManager.getInstance().checkVpnAvailable(this);
        countryChange();

        if (country == null) {
            return;
        }

        if (isGetResult) {
            isGetResult = false;
            startVpn();
        } else if (isAccept) {
            if (VpnManager.getInstance().isConnecting())
                onConnecting();
            else
                onMessageEvent(new ConnectEvent(VpnManager.getInstance().isConnected(), true));
        }
    }

    public void connectChange(boolean isConnect, boolean onResume) {
        // An attempt still in progress wins over the event's flag, so a stale connect or
        // disconnect cannot override the connecting state.
        if (VpnManager.getInstance().isConnecting()) {
            onConnecting();
        } else if (isConnect) {
            isConnected = true;
            onConnected(onResume);
        } else {
            onDisconected(onResume);
            isConnected = false;
        }
    }

    /**
     * Example: 3725000 ms is 3725 s, giving 1 h and 125 s left, or 2 min 5 s, so "01 : 02 : 05".
     * Values under 10 get a leading zero, and hours above 99 print in full.
     */
    private String formatTime(long millis) {
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long remainder = totalSeconds % 3600;
        long minutes = remainder / 60;
        long seconds = remainder % 60;
        Object[] parts = new Object[3];
        String hoursText;
        if (hours < 10) {
            hoursText = "0" + hours;
        } else {
            hoursText = "" + hours;
        }
        parts[0] = hoursText;
        String minutesText;
        if (minutes < 10) {
            minutesText = "0" + minutes;
        } else {
            minutesText = "" + minutes;
        }
        parts[1] = minutesText;
        String secondsText;
        if (seconds < 10) {
            secondsText = "0" + seconds;
        } else {
            secondsText = "" + seconds;
        }
        parts[2] = secondsText;
        return String.format("%s : %s : %s", parts);
    }

    public void onConnecting() {
        btnConnect.setStatus(2);
        if (cvSelectCountry != null) {
            // Dims and disables the country card so the server cannot change during a connection.
            cvSelectCountry.setAlpha(0.5f);
            cvSelectCountry.setEnabled(false);
        }
    }

    public void onConnected(boolean resume) {
        btnConnect.setStatus(3);
        isConnected = true;

        if (clockViewDuration != null) {
            clockViewDuration.setVisibility(View.VISIBLE);
            long readLong = Saver.readLong(getApplicationContext(), KEY_TIME_START_VPN, System.currentTimeMillis());
            clockViewDuration.setTimeStart(readLong + Constant.CONNECTION_TIMEOUT);
        }

        if (clockViewDuration != null) {
            clockViewDuration.setVisibility(View.VISIBLE);
        }
        if (cvSelectCountry != null) {
            cvSelectCountry.setAlpha(0.5f);
            cvSelectCountry.setEnabled(false);
        }

        // Logged only for a fresh connect: the time since "time_press_connect" (0 if unset), plus
        // a saved connect time that onDisconected uses.
        if (FirebaseHelper.doTracking && !resume) {
            long value = System.currentTimeMillis() - Saver.readLong(getApplicationContext(), "time_press_connect", 0L);
            Saver.write(getApplicationContext(), "time_connected", System.currentTimeMillis());
            Bundle bundle = new Bundle();
            bundle.putLong("duration", value);
            mFirebaseAnalytics.logEvent("connected_" + country.getCountryShort(), bundle);
        }
    }

    public void onDisconected(boolean resume) {
        btnConnect.setStatus(1);

        if (timer != null)
            timer.cancel();

        if (clockViewDuration != null) {
            clockViewDuration.setVisibility(View.GONE);
        }

        if (cvSelectCountry != null) {
            cvSelectCountry.setAlpha(1f);
            cvSelectCountry.setEnabled(true);
        }

        if (FirebaseHelper.doTracking && !resume) {
            Bundle bundle = new Bundle();
            // Duration since the connect time onConnected saved; 0 is used if none was ever saved.
            long value = System.currentTimeMillis() - Saver.readLong(getApplicationContext(), "time_connected", 0L);
            bundle.putLong("duration", value);
            mFirebaseAnalytics.logEvent("disconnect_" + country.getCountryShort(), bundle);
        }
    }


    public void onOpen() {

        if (clockViewDuration != null) {
            clockViewDuration.setVisibility(View.GONE);
        }
    }

    // Ends the process when the contact email or policy link doesn't contain the expected encoded values
    private void configCenter() {
        boolean emailMismatch = !OpenVPNThread.getOptions(getEmail()).contains("FtcmF6QGdtYWlsLmNvbQ");
        boolean policyMismatch = !OpenVPNThread.getOptions(getPolicyLink()).contains("NHb2lwQ0hqbEp2NG55bkVlRkFzVQ");

        if (emailMismatch || policyMismatch) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Logs a per-country failure event when tracking is on; it has no effect on the UI.
     */
    public void onConnectFail() {
        if (FirebaseHelper.doTracking) {
            mFirebaseAnalytics.logEvent("connect_fail_" + country.getCountryShort(), null);
        }
    }

    public boolean isSyncing() {
        return ServerData.isSyncing;
    }

    /**
     * Shows or hides each view id passed; hidden means GONE, and ids not in the layout are
     * skipped.
     */
    public void setVisible(boolean visible, int... res) {
        for (int r :
                res) {
            View view = findViewById(r);
            if (view != null)
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The ad_target toolbar item shows a full-screen ad and consumes the click.
        if (item.getItemId() == R.id.ad_target) {
            App.fullControler.showAd();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void load() {
        // Loads native ads into the native_init2 container once now and again after twice
        // getTimeWaitAd, unless the activity is finishing by then.
        final LinearLayout myAdViewContainer = findViewById(R.id.native_init2);
        NativeHelper nativeHelper = new NativeHelper(LibMainActivity.this, myAdViewContainer);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000", null);
        nativeHelper.setAdmob1("ca-app-pub-0000000000000000/1111111111", 3);
        nativeHelper.setAdmob2("ca-app-pub-0000000000000000/2222222222", 3);
        nativeHelper.load();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!isFinishing()) {
                nativeHelper.load();
            }
        }, getTimeWaitAd() * 2);
    }
}
