/*
 * Base for the typed prefs: it keeps only the supplier and the key, so each subclass reads the
 * preferences afresh on every access.
 */
package app.analytics;

import android.content.SharedPreferences;

import java.util.function.Supplier;

/** One stored value: its key in the preferences that store supplies. */
abstract class Pref {
    final Supplier<SharedPreferences> store;
    final String key;

    Pref(Supplier<SharedPreferences> store, String key) {
        this.store = store;
        this.key = key;
    }
}
