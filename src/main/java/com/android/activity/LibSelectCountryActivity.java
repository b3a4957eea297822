/*
 * Shows the countries from ServerData in a RecyclerView list whose colors come from
 * ResourceHelper. Picking one saves its lowercased short code under "current_country" in Saver and
 * closes the screen with a slide-out animation. LibMainActivity, which opens this screen, reads
 * its country again in onResume.
 */
package com.android.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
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

public abstract class LibSelectCountryActivity extends LibBaseActivity implements ListCountryAdapter.OnItemSelected {
    RecyclerView list;
    ListCountryAdapter adapter;
    List<Country> countries = new ArrayList<>();

    /**
     * Returns an empty app name for this screen.
     */
    @Override
    public String getAppName() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_activity_select_country);

        Toolbar toolbar = findViewById(R.id.toolbar);
        String html = "<font color='" + ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", 0) + "'>Select Country</font>";
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Uses a back arrow tinted with the action bar text color as the toolbar's up indicator.
        Drawable unwrappedDrawable = getResources().getDrawable(R.drawable.menu_back);
        unwrappedDrawable.setColorFilter(ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", 0), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(unwrappedDrawable);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter keeps the countries list itself, so setDataList must change that list in
        // place rather than replace it for notifyDataSetChanged to show the rows.
        adapter = new ListCountryAdapter(countries, LibSelectCountryActivity.this, ResourceHelper.getColor(getApplicationContext(), "Select_AdapterBackgroundColor", 0), ResourceHelper.getColor(getApplicationContext(), "Select_AdapterItemTextColor", 0));
        list = findViewById(R.id.list);
        list.setBackgroundColor(ResourceHelper.getColor(getApplicationContext(), "Select_ListviewBackgroundColor", 0));
        list.setLayoutManager(linearLayoutManager);
        list.setAdapter(adapter);
        setDataList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen with the same slide-out as back, and the item still goes
        // on to super.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }

        return super.onOptionsItemSelected(item);
    }

    private void setDataList() {
        List<Country> listCountry = ServerData.getListCountry(getApplicationContext());
        // A null list from ServerData leaves the list empty and shows no rows.
        if (listCountry != null) {
            countries.clear();
            countries.addAll(listCountry);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelect(Country country) {
        // The code is lowercased before saving, so "US" is stored as "us".
        Saver.write(getApplicationContext(), "current_country", country.getCountryShort().toLowerCase());
        finish();
        overridePendingTransition(R.anim.stay, R.anim.right_out);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        this.overridePendingTransition(R.anim.stay, R.anim.right_out);
    }
}
