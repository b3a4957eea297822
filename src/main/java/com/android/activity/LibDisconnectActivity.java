/*
 * Shows a disconnect report screen. The shared layout is set first, a subclass layout from
 * getLayoutId is placed in its container, and the toolbar is colored from named resource colors.
 * Country, flag, traffic and duration come from intent extras and fill whichever report views the
 * subclass layout provides, each null-checked. A rate dialog is shown on each creation, and
 * leaving through the up button, the close view or back plays a stay/right-out transition.
 */
package com.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.dialog.RateDialog;
import com.android.utils.ResourceHelper;

import yinyang.vpn.proxy.R;

public abstract class LibDisconnectActivity extends LibBaseActivity {
    TextView tvCountry;
    ImageView ivCountry;
    TextView tvUp;
    TextView tvDown;
    TextView tvDuration;
    View close;

    @SuppressLint("WrongViewCast")
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.lib_activity_disconnect);
        FrameLayout container = findViewById(R.id.container);

        // Inflated with no parent, so the layout root's own layout params are not applied before
        // it is added to the container.
        View v = getLayoutInflater().inflate(getLayoutId(), null);
        container.addView(v);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title text color comes from the resource named ActionBarTextColor, with 0 passed as
        // the fallback argument, and is spliced into an HTML font tag.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='"
                + ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", 0) + "'>"
                + "Disconnected Report" + "</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ResourceHelper
                .getColor(getApplicationContext(), "ActionBarColor", 0)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The back arrow is tinted with the same title color through SRC_ATOP so it matches the
        // title text.
        Drawable upArrow = getResources().getDrawable(R.drawable.menu_back);
        upArrow.setColorFilter(ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", 0),
                PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // getExtras() is dereferenced directly, so the activity must be started with an extras
        // bundle. Each missing key falls back to its default; for example, a missing country_code
        // gives the flag name ic_list_us.
        Intent intent = getIntent();
        String country = intent.getExtras().getString("country_name", "");
        String countryCode = intent.getExtras().getString("country_code", "us");
        String uploadedTraffic = intent.getExtras().getString("uploaded", "0KB");
        String downloadedTraffic = intent.getExtras().getString("downloaded", "0KB");
        String duration = intent.getExtras().getString("duration", "00:00:00");

        // The flag is looked up by resource name, and a null result leaves the image view
        // unchanged below.
        Drawable flag = ResourceHelper.getDrawable(getApplicationContext(), "ic_list_" + countryCode, null);

        // Any of these ids may be absent from the subclass layout; findViewById then returns null
        // and the matching step below is skipped.
        tvCountry = findViewById(R.id.disconnect_tvCountry);
        ivCountry = findViewById(R.id.disconnect_ivCountry);
        tvUp = findViewById(R.id.disconnect_upload);
        tvDown = findViewById(R.id.disconnect_download);
        tvDuration = findViewById(R.id.disconnect_duration);
        close = findViewById(R.id.disconnect_close);

        if (tvCountry != null)
            tvCountry.setText(country);
        if (ivCountry != null && flag != null)
            ivCountry.setImageDrawable(flag);
        if (tvUp != null)
            tvUp.setText(uploadedTraffic);
        if (tvDown != null)
            tvDown.setText(downloadedTraffic);
        if (tvDuration != null)
            tvDuration.setText(duration);
        // Close routes through onBackPressed so it gets the same exit animation as the back key.
        if (close != null)
            close.setOnClickListener((view) -> onBackPressed());
        // Runs on every creation, including recreation after a configuration change.
        RateDialog.show(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity and plays the exit animation, then still passes the item on to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.right_out);
    }

    /**
     * Layout resource placed inside R.id.container; it supplies the report views looked up by id.
     */
    public abstract int getLayoutId();
}
