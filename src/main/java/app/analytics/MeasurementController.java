/*
 * Writes consent and user properties to MeasurementPrefs and logs them; applyTcfPreferences, run
 * on the worker by DeferredTask kind 0, turns the app's TCF keys into a consent of source 10.
 * consent must be set before setAppInstanceId, which reads it.
 */
package app.analytics;

import android.content.SharedPreferences;

import java.util.UUID;

/** Applies consent, user properties and the app instance id. */
public final class MeasurementController extends LifecycleComponent {
    final ResetPolicy resetPolicy;
    ConsentState consent;
    String appInstanceId;
    TcfPreferenceListener prefListener;
    DeferredTask tcfTask;

    MeasurementController(MeasurementCore runtime) {
        super(runtime);
        resetPolicy = new ResetPolicy(runtime);
    }

    MeasurementPrefs getPrefs() {
        return runtime.prefs;
    }

    ServiceConnector getServiceConnector() {
        return runtime.getServiceConnector();
    }

    void setConsentState(ConsentState consent) {
        this.consent = consent;
    }

    void applyConsent(ConsentState consent, long time, boolean persist) {
        // Only stores and logs; the in-memory consent is left alone, and callers set it with
        // setConsentState.
        if (persist) {
            getPrefs().consent.set(consent.toString());
        }
        getLogger().verbose.logValues(consent, time, "Applying consent, at");
    }

    void applyUserDataConsent(UserDataConsent consent, boolean persist) {
        if (persist) {
            getPrefs().userData.set(consent.toString());
        }
        getLogger().verbose.logValue(consent, "Applying user data consent");
    }

    // A stored property is replaced only with overwrite.
    void setUserProperty(String origin, String name, String value, boolean overwrite) {
        SharedPreferences preferences = getPrefs().getPreferences();
        // Property names share the measurement preferences with the runtime's own keys.
        if (overwrite || !preferences.contains(name)) {
            preferences.edit().putString(name, value).apply();
            getLogger().verbose.logValues(origin, name + "=" + value, "Setting user property");
        }
    }

    // Where GDPR applies, TCF purpose 1 (storing and accessing data) decides both storage consents.
    void applyTcfPreferences() {
        SharedPreferences tcf = getPrefs().getTcfPreferences();
        // Source 10 may replace only a consent stored from source 10 or higher; with nothing
        // stored the source reads as 100, so TCF data applies.
        if (tcf.getInt("IABTCF_gdprApplies", 0) == 1 && getPrefs().allowsConsentSource(10)) {
            // Both storage types follow the first purpose digit: '1' grants, anything else,
            // including an empty string, denies.
            Boolean storage = tcf.getString("IABTCF_PurposeConsents", "").startsWith("1");
            ConsentState tcfConsent = new ConsentState(storage, storage, 10);
            applyConsent(tcfConsent, System.currentTimeMillis(), true);
            setConsentState(tcfConsent);
        }
    }

    // Without a stored id a new one is made, unless analytics storage is denied.
    void setAppInstanceId(String id) {
        // An existing id is kept even when analytics storage is denied; with denial and no id,
        // appInstanceId stays null.
        if (id == null && consent.isGranted(ConsentState.Type.ANALYTICS_STORAGE)) {
            id = UUID.randomUUID().toString();
            getPrefs().appInstanceId.set(id);
        }
        appInstanceId = id;
    }

    void onCollectionEnabled() {
        getLogger().debug.log("Collection enabled");
    }
}
