/*
 * Runs a menu screen whose back, contact, rate, share and policy buttons close the screen, open an
 * email app, show the rating dialog, share the store link or open the policy link. Subclasses
 * supply the layout, which needs all five button ids because initView calls findViewById on each
 * without a null check, plus the email and the policy link.
 */
package com.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.ShareCompat;

import com.android.dialog.RateDialog;

import yinyang.vpn.proxy.R;

public abstract class LibMenuActivity extends LibBaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    private void initView() {

        findViewById(R.id.backBtn).setOnClickListener(view -> {
            finish();
        });
        findViewById(R.id.menu_contact).setOnClickListener(view -> {
            sendEmail(getEmail());
        });
        findViewById(R.id.menu_rate).setOnClickListener(view -> {
            rate();
        });
        findViewById(R.id.menu_share).setOnClickListener(view -> {
            share();
        });
        findViewById(R.id.menu_policy).setOnClickListener(view -> {
            startPolicyView();
        });
    }

    private void startPolicyView() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getPolicyLink()));
        startActivity(intent);
    }

    private void sendEmail(String email) {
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

    private void rate() {
        RateDialog.showWithoutCount(this);
    }
    @Override
    public void onStop() {
        // Sets the exit animation before the screen stops.
        overridePendingTransition(R.anim.left_out, R.anim.stay);
        super.onStop();
    }

    public abstract String getEmail();

    public abstract String getPolicyLink();

    public abstract int getLayoutId();
}
