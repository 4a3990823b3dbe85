/*
 * A named flag with a default: get returns any non-null override, cast unchecked to T, and
 * otherwise the default.
 */
package app.analytics;

public final class FlagDef<T> {
    final String name;
    private final T defaultValue;

    FlagDef(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    @SuppressWarnings("unchecked")
    T get(Object override) {
        return override == null ? defaultValue : (T) override;
    }
}
