/*
 * Stores and reads settings in the private SharedPreferences file FILE_NAME through
 * BaseApplication's context, so the application must have started before any call. put chooses the
 * typed setter from the value's runtime class, and get chooses the getter from the default's
 * class. Writes use apply, so the save to disk happens in the background.
 */
package com.eldero.android.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldero.android.platform.base.BaseApplication;

/**
 * Settings kept in one SharedPreferences file. Values are read back in the type of the default.
 */
public class SPUtils {

    public static final String FILE_NAME = "share_data";

    private static SharedPreferences sp() {
        return BaseApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its toString text, so a Double 1.5 is read back as the
            // String "1.5" when get is given a String default.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * The stored value of key, or defaultValue when absent; a String default (or null) reads a
     * String.
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Reading a key with a default of a different type than the one stored makes
        // SharedPreferences throw ClassCastException.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
