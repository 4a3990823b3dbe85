/*
 * Defaults for the measurement flags, looked up by name: three switches on by default and a
 * trigger URI maximum age in milliseconds.
 */
package app.analytics;

/** Feature flags; MeasurementConfig.isEnabled lets meta-data of the same name override them. */
public final class Flags {
    /**
     * MeasurementStore reads it with a null key, so its name is the meta-data key.
     */
    static final FlagDef<Boolean> TRIGGER_URIS = new FlagDef<>("measurement_trigger_uris", true);
    static final FlagDef<Boolean> PERSIST_DEFAULT_CONSENT = new FlagDef<>("measurement_persist_default_consent", true);
    static final FlagDef<Boolean> MANIFEST_CONSENT_STATUS = new FlagDef<>("measurement_manifest_consent_status", true);
    // 30 days; 0 turns the cleanup off.
    static final FlagDef<Long> TRIGGER_URI_MAX_AGE = new FlagDef<>("measurement_trigger_uri_max_age", 2592000000L);
}
