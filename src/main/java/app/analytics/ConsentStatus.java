/*
 * Three-state consent; ConsentState stores these by ordinal, so the order of the constants is part
 * of the stored string's meaning.
 */
package app.analytics;

public enum ConsentStatus {
    UNINITIALIZED, GRANTED, DENIED;

    static ConsentStatus of(Boolean granted) {
        return granted == null ? UNINITIALIZED : granted ? GRANTED : DENIED;
    }

    static ConsentStatus parse(String value) {
        return "granted".equals(value) ? GRANTED : "denied".equals(value) ? DENIED : UNINITIALIZED;
    }
}
