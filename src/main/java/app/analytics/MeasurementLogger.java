/*
 * One LogChannel per Android log priority from ERROR down to VERBOSE; callers pick by severity,
 * e.g. logger.verbose.logValue(value, message).
 */
package app.analytics;

import android.util.Log;

public final class MeasurementLogger {
    final LogChannel error = new LogChannel(Log.ERROR);
    final LogChannel warning = new LogChannel(Log.WARN);
    final LogChannel info = new LogChannel(Log.INFO);
    final LogChannel debug = new LogChannel(Log.DEBUG);
    final LogChannel verbose = new LogChannel(Log.VERBOSE);
}
