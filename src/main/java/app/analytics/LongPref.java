package app.analytics;

import android.content.SharedPreferences;

import java.util.function.Supplier;

public final class LongPref {
    private final Supplier<SharedPreferences> store;
    private final String key;

    LongPref(Supplier<SharedPreferences> store, String key) {
        this.store = store;
        this.key = key;
    }

    long get() {
        return store.get().getLong(key, 0L);
    }

    void set(long value) {
        store.get().edit().putLong(key, value).apply();
    }
}
