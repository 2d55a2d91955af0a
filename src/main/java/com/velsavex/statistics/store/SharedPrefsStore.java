/*
 * Backs DataStore with one private SharedPreferences file named by
 * YzStatisticsConsts.INSTALL_PREFERENCE. Every put commits synchronously, so the value is written
 * when put returns and the calling thread waits for the disk write.
 */
package com.velsavex.statistics.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.velsavex.statistics.config.YzStatisticsConsts;

public class SharedPrefsStore implements DataStore {
    private final SharedPreferences prefs;

    public SharedPrefsStore(Context context) {
        prefs = context.getSharedPreferences(YzStatisticsConsts.INSTALL_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds another type, so each key
     * must keep one type.
     */
    @Override
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    @Override
    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    @Override
    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    @Override
    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    @Override
    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * A null value removes the key in SharedPreferences, so a later getString returns the default.
     */
    @Override
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }
}
