/*
 * Typed key-value store whose getters return the given default for missing keys; SDKConfig and the
 * use-duration manager persist their state through it.
 */
package com.velsavex.statistics.store;

public interface DataStore {
    int getInt(String key, int defValue);

    void putInt(String key, int value);

    long getLong(String key, long defValue);

    void putLong(String key, long value);

    String getString(String key, String defValue);

    void putString(String key, String value);

    boolean getBoolean(String key, boolean defValue);

    void putBoolean(String key, boolean value);
}
