/*
 * Reads the manifest meta-data once, at construction, and answers typed lookups on it; a missing
 * bundle or unknown package gives an empty bundle, so every lookup then returns null or its
 * default. A value of the wrong type counts as absent.
 */
package app.analytics;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemProperties;

/** Settings from the manifest's meta-data. */
public final class MeasurementConfig {
    static final String COLLECTION_ENABLED = "firebase_analytics_collection_enabled";
    private final Bundle metaData;
    /**
     * Read from a system property when the config is made; MeasurementUtils.isDebugApp compares
     * package names against it.
     */
    final String debugAppName = SystemProperties.get("debug.firebase.analytics.app");
    ConfigProvider configProvider;

    MeasurementConfig(Context context) {
        metaData = readMetaData(context);
    }

    private static Bundle readMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? Bundle.EMPTY : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return Bundle.EMPTY;
        }
    }

    // A meta-data value named key, or else the flag's own name, overrides the flag's default.
    boolean isEnabled(String key, FlagDef<Boolean> flag) {
        // E.g. isEnabled(null, Flags.TRIGGER_URIS) looks up measurement_trigger_uris and returns
        // true when that key is missing.
        return flag.get(metaData.get(key == null ? flag.name : key));
    }

    // allowText also takes "granted" / "denied" besides a boolean.
    ConsentStatus getConsentDefault(String key, boolean allowText) {
        Object value = metaData.get(key);
        if (allowText && value instanceof String) {
            return ConsentStatus.parse((String) value);
        }
        // A string when allowText is false, or any other non-Boolean, gives UNINITIALIZED.
        return ConsentStatus.of(getBoolean(key));
    }

    Boolean getBoolean(String key) {
        Object value = metaData.get(key);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    String getString(String key) {
        Object value = metaData.get(key);
        return value instanceof String ? (String) value : null;
    }

    boolean isTestEnvironment() {
        return ActivityManager.isRunningInTestHarness();
    }

    boolean hasManifestCollectionSetting() {
        // True for an explicit false as well; only a missing or non-Boolean entry gives false.
        return getBoolean(COLLECTION_ENABLED) != null;
    }
}
