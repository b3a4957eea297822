package com.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Looks up the app's own resources by name, so that screens can be themed by resources that an
 * app may or may not define.
 */
public class ResourceHelper {

    public static int getColor(Context context, String name, int def) {
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return id == 0 ? def : ContextCompat.getColor(context, id);
    }

    public static Drawable getDrawable(Context context, String name, Drawable def) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? def : ContextCompat.getDrawable(context, id);
    }
}
