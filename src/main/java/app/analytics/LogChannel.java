/*
 * Each helper only formats text: message, a colon, then the values joined by commas; e.g.
 * logValues(1, 2, "At") writes "At: 1, 2".
 */
package app.analytics;

import android.util.Log;

/** Writes the runtime's messages of one priority under the tag FA. */
public final class LogChannel {
    private final int priority;

    LogChannel(int priority) {
        this.priority = priority;
    }

    void log(String message) {
        Log.println(priority, "FA", message);
    }

    void logValue(Object value, String message) {
        log(message + ": " + value);
    }

    void logValues(Object first, Object second, String message) {
        log(message + ": " + first + ", " + second);
    }
}
