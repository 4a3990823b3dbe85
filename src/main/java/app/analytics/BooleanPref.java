package app.analytics;

import android.content.SharedPreferences;

import java.util.function.Supplier;

public final class BooleanPref {
    private final Supplier<SharedPreferences> store;
    private final String key;

    BooleanPref(Supplier<SharedPreferences> store, String key) {
        this.store = store;
        this.key = key;
    }

    void set(boolean value) {
        store.get().edit().putBoolean(key, value).apply();
    }
}
