package app.analytics;

import android.content.SharedPreferences;

import java.util.function.Supplier;

public final class StringPref {
    private final Supplier<SharedPreferences> store;
    private final String key;

    StringPref(Supplier<SharedPreferences> store, String key) {
        this.store = store;
        this.key = key;
    }

    String get() {
        return store.get().getString(key, null);
    }

    // null removes the value.
    void set(String value) {
        store.get().edit().putString(key, value).apply();
    }
}
