/*
 * Writes a boolean under its key; apply() updates the in-memory preferences at once and writes to
 * disk in the background.
 */
package app.analytics;

import android.content.SharedPreferences;

import java.util.function.Supplier;

public final class BooleanPref extends Pref {
    BooleanPref(Supplier<SharedPreferences> store, String key) {
        super(store, key);
    }

    void set(boolean value) {
        store.get().edit().putBoolean(key, value).apply();
    }
}
