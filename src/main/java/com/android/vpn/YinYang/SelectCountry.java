/*
 * Concrete country picker with all behaviour inherited; Main returns it.
 */
package com.android.vpn.YinYang;

import com.android.activity.LibSelectCountryActivity;

public class SelectCountry extends LibSelectCountryActivity {
}
