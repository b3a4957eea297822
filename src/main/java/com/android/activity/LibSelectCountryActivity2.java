/*
 * Shows a list of countries read from the locally cached server data, lets the user pick one, and
 * closes with a slide-out animation. The pick is stored as a lowercase short code under
 * "current_country", and `ServerData.getCountry` later matches against it. Title-bar and list
 * colors come from named colors through `ResourceHelper`, with 0 as the fallback. The adapter is
 * built around the `countries` list before `setDataList` fills that same list in place and
 * notifies the adapter.
 */
package com.android.activity;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.adapter.ListCountryAdapter;
import com.android.feature.ServerData;
import com.android.model.Country;
import com.android.utils.ResourceHelper;
import com.android.vpn.vpnlib.Saver;

import java.util.ArrayList;
import java.util.List;

import yinyang.vpn.proxy.R;

public abstract class LibSelectCountryActivity2 extends LibBaseActivity implements ListCountryAdapter.OnItemSelected {


    RecyclerView list;
    ListCountryAdapter adapter;
    /**
     * The adapter holds this same list instance, so `setDataList` must clear and refill it rather
     * than assign a new list.
     */
    List<Country> countries;

    public LibSelectCountryActivity2() {
        this.countries = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        findViewById(R.id.titleBar, TextView.class).setBackgroundColor(ResourceHelper.getColor(getApplicationContext(), "ActionBarColor", 0));
        findViewById(R.id.titleBar, TextView.class).setTextColor(ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", 0));
        // Icons on the title bar are tinted with the title text color; sides with no icon give
        // null and are skipped.
        for (Drawable drawable : findViewById(R.id.titleBar, TextView.class).getCompoundDrawables()) {
            if (drawable == null) continue;
            drawable.setColorFilter(new PorterDuffColorFilter(ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", 0), PorterDuff.Mode.SRC_IN));
        }


        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        // The still-empty `countries` list is passed by reference, so later in-place changes reach
        // the adapter.
        adapter = new ListCountryAdapter(countries, this, ResourceHelper.getColor(getApplicationContext(), "Select_AdapterBackgroundColor", 0), ResourceHelper.getColor(getApplicationContext(), "Select_AdapterItemTextColor", 0));
        list = findViewById(R.id.list);
        list.setBackgroundColor(ResourceHelper.getColor(getApplicationContext(), "Select_ListviewBackgroundColor", 0));
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        // Must come after the adapter is created, since `setDataList` calls
        // `adapter.notifyDataSetChanged`.
        setDataList();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home/up item closes the screen with the same animation as a selection, and the item
        // is still passed to super.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }

        return super.onOptionsItemSelected(item);
    }

    private void setDataList() {
        // Null when the cache file is missing, empty or not a JSON array; the list is then left as
        // it was, which is empty on first creation.
        List<Country> countries = ServerData.getListCountry(getApplicationContext());
        if (null != countries) {
            this.countries.clear();
            this.countries.addAll(countries);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelect(Country c) {
        // Lowercased so it equals the lowercased short code that `ServerData.getCountry` compares
        // against.
        Saver.write(getApplicationContext(), "current_country", c.getCountryShort().toLowerCase());
        finish();
        overridePendingTransition(R.anim.stay, R.anim.right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.right_out);

    }

    /**
     * Subclasses may return another layout, but it needs a `titleBar` TextView and a `list`
     * RecyclerView.
     */
    public int getLayoutId() {
        return R.layout.lib_activity_select_country2;
    }
}
