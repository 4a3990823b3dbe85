/*
 * A long under its key; a missing key reads as 0, and store.get() runs on every access, so the
 * owner's preferences must exist by then.
 */
package app.analytics;

import android.content.SharedPreferences;

import java.util.function.Supplier;

public final class LongPref extends Pref {
    LongPref(Supplier<SharedPreferences> store, String key) {
        super(store, key);
    }

    long get() {
        return store.get().getLong(key, 0L);
    }

    void set(long value) {
        store.get().edit().putLong(key, value).apply();
    }
}
