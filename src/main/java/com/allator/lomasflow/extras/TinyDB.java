/*
 * Wraps the default SharedPreferences with typed getters and setters. Every put uses apply, so the
 * value can be read at once while the disk write happens in the background. Lists pass through
 * putString and getString as one JSON array string.
 */
package com.allator.lomasflow.extras;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * SharedPreferences with lists of objects kept as one JSON array per key (Gson).
 */
public class TinyDB {

    private SharedPreferences mPreferences;

    public TinyDB(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * An absent key gives "" rather than null.
     */
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * An absent key gives an empty list.
     */
    public <T> ArrayList<T> getListObject(String key, Class<T> mClass) {
        ArrayList<T> list = new ArrayList<>();
        String json = getString(key);
        // An empty string also counts as a cleared list, so writing "" under a key resets a stored
        // list.
        if (!json.equals("")) {
            // Gson needs a concrete array class: for Song.class, Array.newInstance builds an empty
            // Song[] only to take its class, and the JSON is then parsed into a Song[].
            Object array = new Gson().fromJson(json, java.lang.reflect.Array.newInstance(mClass, 0).getClass());
            list.addAll(Arrays.asList((T[]) array));
        }
        return list;
    }

    public void putListObject(String key, ArrayList<?> list) {
        putString(key, new Gson().toJson(list));
    }
}
