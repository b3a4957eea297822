/*
 * Downloads the country list on a background thread, caches the response in the local file "a",
 * and posts an `EventSync` with the outcome through EventBus. Readers parse that cached file into
 * `Country` objects and choose the selected country from the `current_country` value in `Saver`.
 * `isSyncing` is set when a sync starts and cleared before its result event is posted. Until a
 * sync has saved valid data, the readers return null.
 */
package com.android.feature;

import android.content.Context;
import android.util.Log;

import com.android.event.EventSync;
import com.android.model.Country;
import com.android.utils.FileUtils;
import com.android.vpn.vpnlib.Saver;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerData {

    /**
     * Set true by the public `syncData` and set false on the worker thread before each result
     * event.
     */
    public static boolean isSyncing = false;

    /**
     * Returns at once: only the flag write and thread start are synchronized, and the download
     * runs on the new thread.
     */
    static synchronized public void syncData(Context context, String url) {
        isSyncing = true;
        new Thread(() -> syncData(url, context)).start();

    }

    /**
     * The overload with arguments in (url, context) order is the worker-thread body.
     */
    static void syncData(String url, Context context) {
        boolean isSuccess;
        try {
            url += "?p=" + "comhalavpnproxymaster";
            Log.i("ICT", "syncData: url = " + url);
            String m_json = get(url);
            Log.i("ICT", "syncData: result = " + m_json);
            // Only a non-empty response that parses as a JSON object or array overwrites the
            // cache; otherwise the previous file stays and false is posted.
            if (m_json == null || m_json.isEmpty() || !isJSONValid(m_json)) {
                isSuccess = false;
            } else {
                Log.i("ICT", "syncData: write data ");
                FileUtils.save(context, "a", m_json);
                isSuccess = true;
            }
        } catch (IOException e) {
            Log.d("ICT", "syncData: error " + e.getMessage());
            e.printStackTrace();
            isSyncing = false;
            EventBus.getDefault().post(new EventSync(false));
            return;
        }
        // Reached when the fetch did not throw; the catch above posted the failure itself, so
        // listeners get one result event either way.
        isSyncing = false;
        EventBus.getDefault().post(new EventSync(isSuccess));

    }

    /**
     * Sends `json` as a UTF-8 JSON body and returns the response body text; try-with-resources
     * closes the response.
     */
    String post(String url, String json) throws IOException {
        final MediaType JSON = MediaType.get("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(json, JSON);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /**
     * A new client is made for each call, and the body text is returned whatever the HTTP status;
     * network failures throw `IOException`.
     */
    static String get(String url) throws IOException {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .build();

        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    public static List<Country> getListCountry(Context context) {
        // The cache must hold a JSON array; a cached JSON object passes `isJSONValid` but makes
        // `new JSONArray` throw, so the result is null.
        String m_json = FileUtils.read(context, "a");
        if (m_json == null || m_json.isEmpty()) {
            return null;
        } else {
            try {
                JSONArray array = new JSONArray(m_json);
                List<Country> countries = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // Each element is taken as its JSON text and mapped onto `Country` by Gson.
                    Country country = new Gson().fromJson(array.getString(i), Country.class);
                    countries.add(country);
                }
                Log.d("ICT", "getListCountry: sync data success");
                return countries;

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

        }
    }

    public static Country getCountry(Context context) {
        List<Country> countries = getListCountry(context);
        if (countries == null || countries.isEmpty()) return null;
        // Falls back to "us" when nothing was picked, compared against lowercased short codes.
        String currentCountry = Saver.readString(context, "current_country", "us");

        for (Country country : countries)
            if (country.getCountryShort().toLowerCase().equals(currentCountry)) {
                return country;
            }
        // With no match, such as a stored "xx", the first cached country is returned.
        return countries.get(0);
    }

    public static boolean isJSONValid(String test) {
        // Accepts text that parses as either a JSON object or a JSON array, trying the object form
        // first.
        if (test == null || test.length() < 1) return false;
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

}
