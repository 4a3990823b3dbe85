/*
 * Names every stored value of the runtime and the files behind it. Each pref asks the supplier for
 * the preferences on every use, so they can be built with this object, but none may be used before
 * onInitialize opens the files. consent and userData hold text that getConsent and
 * getUserDataConsent turn back into objects.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.function.Supplier;

/** The runtime's stored state. */
public final class MeasurementPrefs extends LifecycleComponent {
    private static final String COLLECTION = "measurement_enabled";
    /**
     * A method reference, so it returns whatever preferences holds at the time of each call.
     */
    private final Supplier<SharedPreferences> store = this::getPreferences;
    private SharedPreferences preferences;
    // The app's default preferences: they survive an app id change, and the TCF data lives there.
    SharedPreferences defaultPreferences;
    final StringPref consent = new StringPref(store, "consent");
    final StringPref userData = new StringPref(store, "user_data_consent");
    final StringPref adPersonalization = new StringPref(store, "allow_personalized_ads");
    /**
     * Last-active time in milliseconds as text; DeferredTask writes it and ResetPolicy reads it.
     */
    final StringPref pendingRecord = new StringPref(store, "session_last_active");
    final StringPref appInstanceId = new StringPref(store, "app_instance_id");
    final StringPref featureRollouts = new StringPref(store, "feature_rollouts");
    final StringPref triggerUris = new StringPref(store, "pending_trigger_uris");
    final LongPref firstOpenTime = new LongPref(store, "first_open_time");
    final BundlePref defaultParams = new BundlePref(store, "default_event_parameters");
    final BundlePref sessionParams = new BundlePref(store, "session_params");
    final BooleanPref initComplete = new BooleanPref(store, "init_complete");

    MeasurementPrefs(MeasurementCore runtime) {
        super(runtime);
    }

    @Override
    void onInitialize() {
        Context context = runtime.context;
        preferences = context.getSharedPreferences("measurement", Context.MODE_PRIVATE);
        // Android's default preferences file is named after the package plus _preferences.
        defaultPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    SharedPreferences getPreferences() {
        return preferences;
    }

    SharedPreferences getTcfPreferences() {
        return defaultPreferences;
    }

    // 100: nothing stored, so any source may set it.
    ConsentState getConsent() {
        return new ConsentState(null, 100).read(consent.get());
    }

    UserDataConsent getUserDataConsent() {
        return new UserDataConsent((Boolean) null, 100, null, userData.get());
    }

    boolean allowsConsentSource(int source) {
        // Reads and parses the stored consent each time; e.g. a stored source of 10 allows sources
        // up to 10, and nothing stored allows up to 100.
        return ConsentState.canOverride(source, getConsent().source);
    }

    Boolean getCollectionEnabled() {
        // Null means no choice was ever stored, so MeasurementCore falls back to the manifest.
        return preferences.contains(COLLECTION) ? preferences.getBoolean(COLLECTION, true) : null;
    }

    void setCollectionEnabled(Boolean enabled) {
        preferences.edit().putBoolean(COLLECTION, enabled).apply();
    }

    void setDeferredCollection(boolean deferred) {
        defaultPreferences.edit().putBoolean("deferred_analytics_collection", deferred).apply();
    }
}
