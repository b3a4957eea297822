/*
 * Base activity that sets up Firebase Analytics on creation only when FirebaseHelper.doTracking is
 * set. It also exposes the app's display label and offers a typed view lookup that caches each
 * result by id.
 */
package com.android.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.utils.FirebaseHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public abstract class LibBaseActivity extends AppCompatActivity {
    /**
     * Stays null when tracking was off at creation, so subclasses must check it before use.
     */
    protected FirebaseAnalytics mFirebaseAnalytics;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FirebaseHelper.doTracking) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
    }

    public String getAppName() {
        return getApplicationInfo().loadLabel(getPackageManager()).toString();
    }

    Map<Integer, View> views = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id, Class<T> tClass) {
        // The first lookup for an id is cached, including a null result, so later calls return
        // that entry without searching the layout again, even if the content view has changed.
        if (!views.containsKey(id))
            views.put(id, findViewById(id));
        return (T) views.get(id);
    }

}
