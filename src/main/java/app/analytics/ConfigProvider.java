package app.analytics;

// Handed to the runtime's config by the uploader; nothing in the app calls on it.
public final class ConfigProvider {
}
