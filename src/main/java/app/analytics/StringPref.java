/*
 * A string preference under one key, in a SharedPreferences that the supplier provides on each
 * call; get returns null when the key is absent.
 */
package app.analytics;

import android.content.SharedPreferences;

import java.util.function.Supplier;

public final class StringPref extends Pref {
    StringPref(Supplier<SharedPreferences> store, String key) {
        super(store, key);
    }

    String get() {
        return store.get().getString(key, null);
    }

    // null removes the value.
    void set(String value) {
        // apply writes to disk later, but a following get sees the new value at once.
        store.get().edit().putString(key, value).apply();
    }
}
