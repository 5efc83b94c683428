/*
 * Logging sink contract covering several kinds of output. It records errors and exceptions with an
 * optional message and string-map context, analytics events, key-value pairs, log-stream messages,
 * and metrics tagged with UTM data. It also has a flush call.
 */
package app.presenter;

import java.util.Map;

import live.hatch.data.LogStream;

import app.analytics.LogStreamInfo;
import app.tracking.link.UtmData;

public interface EventLogger {

    void flush();

    void logError(Throwable throwable, String message, Map<String, String> map);

    void logException(Throwable throwable);

    void logExceptionWithContext(Throwable throwable, String message, String key, Map<String, String> map);

    void logEvent(LogStreamInfo logStreamEvent);

    void logKeyValue(String key, String value);

    void logStream(LogStream stream, String message);

    void logStreamWithContext(LogStream stream, String message, Map<String, String> map);

    void logMetric(String metricName, UtmData utmData, Map<String, String> map);
}
