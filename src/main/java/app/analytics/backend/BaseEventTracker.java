/*
 * Supplies shared EventLogger behaviour: static helpers fill a string map with Build fields or
 * give a one-line description of an exception. The logging methods turn exceptions, LogStreamInfo
 * objects and campaign metrics into a context map and hand it to logStreamWithContext, which the
 * subclass implements. Exceptions and metrics always go to the ANON stream.
 */
package app.analytics.backend;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import live.hatch.data.LogStream;
import live.hatch.exceptions.NoUserException;
import live.hatch.exceptions.NotSignedInException;

import app.analytics.LogStreamInfo;
import app.tracking.link.UtmData;
import app.presenter.EventLogger;
import app.audio.aac.DelegatingLifecycle;
import app.util.NetworkUtil;
import app.util.RxUtils;

/**
 * Base class for implementing {@link EventLogger} functionality.
 *
 */
public abstract class BaseEventTracker extends DelegatingLifecycle implements EventLogger {

    /**
     * Writes five keys (brand, device, model, product and os_version), overwriting any existing
     * values.
     */
    public static void putDeviceBuildInfo(Map<String, String> context) {
        context.put("brand", Build.BRAND);
        putDevice(context);
        context.put("model", Build.MODEL);
        putProduct(context);
        context.put("os_version", Build.VERSION.RELEASE);
    }

    public static void putDevice(Map<String, String> context) {
        context.put("device", Build.DEVICE);
    }

    public static void putProduct(Map<String, String> context) {
        context.put("product", Build.PRODUCT);
    }

    public static String describeThrowable(Throwable e) {
        String desc = e.getClass() + ":" + e.getMessage();
        StackTraceElement[] trace = e.getStackTrace();
        if (trace != null && trace.length > 0) {
            StackTraceElement trace_elem = trace[0];
            desc += ";" + trace_elem.getClassName() + "-" + trace_elem.getFileName()
                    + "-" + trace_elem.getMethodName() + "-" + trace_elem.getLineNumber();
        }
        return desc;
    }

    /**
     * Null values are skipped, so the key stays absent rather than being mapped to null.
     */
    public static void putIfNotNull(Map<String, String> context, String key, String value) {
        if (value != null) {
            context.put(key, value);
        }
    }

    @Override
    public void logException(Throwable exception) {
        logError(exception, null, null);
    }

    @Override
    public void logError(Throwable exception, String errorName, Map<String, String> context) {
        logExceptionWithContext(exception, "ACTIVITY_CLIENT_ERROR", errorName, context);
    }

    @Override
    public void logExceptionWithContext(Throwable exception, String eventName, String errorName, Map<String, String> context) {
        // The checks run on what RxUtils.rootCause returns, not on the exception passed in.
        Throwable rootCause = RxUtils.rootCause(exception);
        // These four cases produce no record at all: NoUserException, NotSignedInException, and
        // HTTP codes 465 or 480.
        if (rootCause instanceof NoUserException
                || NetworkUtil.hasHttpCode(rootCause, 465)
                || NetworkUtil.hasHttpCode(rootCause, 480)
                || rootCause instanceof NotSignedInException) {
            // these errors are not logged

        }
        else {
            String exceptionInfo = BaseEventTracker.describeThrowable(rootCause);
            HashMap<String, String> context_map = new HashMap<>(2);
            context_map.put("message", exceptionInfo);
            context_map.put("class", rootCause.getClass().getName());
            if (errorName != null) {
                context_map.put("context", errorName);
            }
            if (context != null) {
                // Caller context is applied last, so it can replace message, class or context.
                context_map.putAll(context);
            }
            this.logStreamWithContext(LogStream.ANON, eventName, context_map);
        }
    }

    @Override
    public void logEvent(LogStreamInfo event) {
        // Passes the event's stream, tag and params through unchanged.
        this.logStreamWithContext(event.getLogStream(), event.getTag(), event.getParams());
    }

    @Override
    public void logMetric(String metricName, UtmData referrerInfo, Map<String, String> context) {
        HashMap<String, String> context_map = new HashMap<>(10);
        context_map.put("context", metricName);
        // referrerInfo is dereferenced without a check, so it must not be null.
        BaseEventTracker.putIfNotNull(context_map, "utmSource", referrerInfo.getSource());
        BaseEventTracker.putIfNotNull(context_map, "utmMedium", referrerInfo.getMedium());
        BaseEventTracker.putIfNotNull(context_map, "utmCampaign", referrerInfo.getCampaign());
        BaseEventTracker.putIfNotNull(context_map, "utmTerm", referrerInfo.getTerm());
        BaseEventTracker.putIfNotNull(context_map, "utmContent", referrerInfo.getContent());
        // Caller context goes in last and can override the metric name and the UTM keys.
        if (context != null) {
            context_map.putAll(context);
        }
        this.logStreamWithContext(LogStream.ANON, "ACTIVITY_TRACK_CAMPAIGN", context_map);
    }

}
