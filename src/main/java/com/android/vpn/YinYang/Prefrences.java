/*
 * Static helpers over the mainPref preferences file, which is opened lazily from App.appContext,
 * plus a decoder from Base64 to UTF-8 text.
 */
package com.android.vpn.YinYang;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Prefrences {

	private static SharedPreferences preferences;
	private static SharedPreferences.Editor editor;

	// lazily loads the shared preferences
	public static void init() {
		// Needs App.appContext, which App.onCreate sets; before that, this line throws
		// NullPointerException.
		if (preferences == null) {
			preferences = App.appContext.getSharedPreferences("mainPref", Context.MODE_PRIVATE);
			editor = preferences.edit();
		}

	}
	public static String getString(String key) {
		init();
		return preferences.getString(key, null);
	}
	/**
	 * Returns an empty string only on an encoding error; malformed Base64 makes Base64.decode
	 * throw IllegalArgumentException instead.
	 */
	public static String getStr(String String){
		try {
			byte[] data = Base64.decode(String, Base64.DEFAULT);
			String text = new String(data, "UTF-8");
			return text;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}
}
