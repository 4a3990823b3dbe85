/*
 * Keeps one ConsentStatus per type together with the number of the source that set it, and
 * converts between bundles (parse, fromBundle), the stored string (read, toString) and answers
 * (isGranted, hasAnySetting). MeasurementPrefs reads it back from its consent pref, and the TCF
 * path builds one from two booleans.
 */
package app.analytics;

import android.os.Bundle;

import java.util.EnumMap;
import java.util.Locale;

/** Consent settings and their source; a lower source outranks a higher one. */
public class ConsentState {
    public enum Type { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    final EnumMap<Type, ConsentStatus> settings;
    int source;

    ConsentState(EnumMap<Type, ConsentStatus> settings, int source) {
        this.settings = settings == null ? new EnumMap<>(Type.class) : settings;
        this.source = source;
    }

    ConsentState(Boolean adStorage, Boolean analyticsStorage, int source) {
        this(null, source);
        set(Type.AD_STORAGE, adStorage);
        set(Type.ANALYTICS_STORAGE, analyticsStorage);
    }

    final void set(Type type, Boolean granted) {
        // Null leaves the type absent rather than UNINITIALIZED; toString writes 0 for both, so
        // the stored form is the same.
        if (granted != null) {
            settings.put(type, ConsentStatus.of(granted));
        }
    }

    // Bundle keys are the type names in lower case, with values "granted" or "denied".
    static EnumMap<Type, ConsentStatus> parse(Bundle bundle, Type... types) {
        EnumMap<Type, ConsentStatus> settings = new EnumMap<>(Type.class);
        for (Type type : types) {
            settings.put(type, ConsentStatus.parse(bundle.getString(type.name().toLowerCase(Locale.ROOT))));
        }
        return settings;
    }

    static ConsentState fromBundle(int source, Bundle bundle) {
        return new ConsentState(parse(bundle, Type.AD_STORAGE, Type.ANALYTICS_STORAGE), source);
    }

    boolean hasAnySetting() {
        for (ConsentStatus status : settings.values()) {
            if (status != ConsentStatus.UNINITIALIZED) {
                return true;
            }
        }
        return false;
    }

    boolean isGranted(Type type) {
        // Only an explicit DENIED refuses: UNINITIALIZED and an absent type both count as granted.
        return settings.get(type) != ConsentStatus.DENIED;
    }

    static boolean canOverride(int newSource, int storedSource) {
        // Equal sources may replace each other; e.g. 10 over a stored 100 is allowed, 100 over a
        // stored 10 is not.
        return newSource <= storedSource;
    }

    // Stored form: "source;" and one status ordinal per type.
    final ConsentState read(String stored) {
        if (stored != null) {
            int split = stored.indexOf(';');
            source = Integer.parseInt(stored.substring(0, split));
            for (Type type : Type.values()) {
                // Each character after ';' is a ConsentStatus ordinal, one per Type in declaration
                // order; e.g. "10;1200" gives source 10, ad storage granted, analytics storage
                // denied and the other two uninitialized.
                settings.put(type, ConsentStatus.values()[stored.charAt(split + 1 + type.ordinal()) - '0']);
            }
        }
        return this;
    }

    @Override
    public String toString() {
        StringBuilder stored = new StringBuilder(source + ";");
        for (Type type : Type.values()) {
            ConsentStatus status = settings.get(type);
            stored.append(status == null ? 0 : status.ordinal());
        }
        return stored.toString();
    }
}
