/*
 * Reads and writes strings in a private preferences file named after the package; a missing key
 * reads as an empty string.
 */
package com.belrotor.testproject.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in the app's SharedPreferences.
 */
public class Preferen {
    private final SharedPreferences preferences;

    public Preferen(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
