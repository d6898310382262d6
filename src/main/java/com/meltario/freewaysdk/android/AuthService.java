/*
 * Wraps one private SharedPreferences file as a text store keyed by enum constant names, so the
 * typed getters parse back what put wrote with String.valueOf. Each write is applied
 * asynchronously through its own editor.
 */
package com.meltario.freewaysdk.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's persistent key/value store (tokens, operator state, environment mode, cached
 * events). Values are kept as text in one preferences file under the key's name; a null value
 * removes the key.
 */
public class AuthService implements Initializable {

    private static final String PREFERENCES_NAME = "freeway_sdk_settings";

    private final SharedPreferences preferences;

    public AuthService(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void init() {
    }

    public String get(Enum<?> key) {
        return preferences.getString(key.name(), null);
    }

    public String getString(Enum<?> key) {
        return get(key);
    }

    public String getValue(Enum<?> key) {
        return get(key);
    }

    public boolean getBoolean(Enum<?> key) {
        // Only the text "true", in any letter case, reads as true; a missing key reads as false.
        return Boolean.parseBoolean(get(key));
    }

    public int getInt(Enum<?> key) {
        // Narrows the long by a cast, so a stored 4294967297 reads as 1.
        return (int) getLong(key);
    }

    public long getLong(Enum<?> key) {
        String value = get(key);
        try {
            // Missing or non-numeric text reads as 0; "abc" gives 0, so a 0 cannot tell an absent
            // value from a stored zero.
            return value == null ? 0L : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean contains(Enum<?> key) {
        return preferences.contains(key.name());
    }

    public void put(Enum<?> key, Object value) {
        if (value == null) {
            preferences.edit().remove(key.name()).apply();
        } else {
            preferences.edit().putString(key.name(), String.valueOf(value)).apply();
        }
    }

    public void putString(Enum<?> key, String value) {
        put(key, value);
    }

    public void putLong(Enum<?> key, long value) {
        put(key, value);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
