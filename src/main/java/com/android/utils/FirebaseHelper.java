/*
 * Holds one global tracking switch as a mutable static flag.
 */
package com.android.utils;

public class FirebaseHelper {


    public static boolean doTracking;
}
