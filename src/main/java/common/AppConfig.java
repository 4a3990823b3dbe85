/*
 * Holds the app's site root as one constant that ends in a slash.
 */
package common;

public final class AppConfig {
    public static final String appPath = "https://www.appsite.example/"; // the site's root
}
