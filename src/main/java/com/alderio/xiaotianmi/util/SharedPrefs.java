/*
 * Wraps one private SharedPreferences file and commits each write immediately. getInstance keeps a
 * single shared wrapper tied to the last file name requested. Asking again for the same name
 * reuses it, while asking for a different name replaces it, so code that alternates between two
 * files rebuilds the wrapper on each switch.
 */
package com.alderio.xiaotianmi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapped SharedPreferences
 */
public class SharedPrefs {

    private static SharedPrefs instance;

    /**
     * Name of the file behind instance. It starts empty, so the first call with a nonempty name
     * takes the replace branch.
     */
    private static String prefsName = "";

    private SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    public static SharedPrefs getInstance(Context context, String prefsName) {
        // The null check can only succeed on a first call made with an empty name; after any
        // creation, instance is never null again.
        if (SharedPrefs.prefsName.equals(prefsName)) {
            if (instance == null) {
                instance = new SharedPrefs(context, prefsName);
                SharedPrefs.prefsName = prefsName;
            }
        } else {
            instance = new SharedPrefs(context, prefsName);
            SharedPrefs.prefsName = prefsName;
        }
        return instance;
    }

    /**
     * The constructor is public, so callers can also build wrappers outside the shared instance.
     * The editor is fetched once and reused by every put and by clear.
     */
    public SharedPrefs(Context context, String prefsName) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        // commit writes to disk synchronously before the put method returns.
        editor.commit();
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Removes every key in this wrapper's file only.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }
}
