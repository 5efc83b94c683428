// Stand-in for Leanplum's SDK entry point (com.leanplum:leanplum-core), a marketing and push
// service that can't be reached here: calls are accepted and dropped, and a start reports to its
// handlers that it failed, with no device id.
package com.leanplum;

import android.content.Context;

import com.leanplum.callbacks.StartCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Leanplum {
    private static final List<StartCallback> startHandlers = new ArrayList<>();

    public static void setApplicationContext(Context context) {
    }

    public static void setDeviceIdMode(LeanplumDeviceIdMode mode) {
    }

    public static void setAppIdForDevelopmentMode(String appId, String accessKey) {
    }

    public static void setAppIdForProductionMode(String appId, String accessKey) {
    }

    public static synchronized void addStartResponseHandler(StartCallback handler) {
        startHandlers.add(handler);
    }

    public static void start(Context context) {
        final List<StartCallback> handlers;
        synchronized (Leanplum.class) {
            handlers = new ArrayList<>(startHandlers);
        }
        for (final StartCallback handler : handlers) {
            handler.onResponse(false);
        }
    }

    public static String getDeviceId() {
        return null;
    }

    public static void setUserId(String userId) {
    }

    public static void setUserAttributes(Map<String, ?> attributes) {
    }

    public static void track(String event, Map<String, ?> params) {
    }

    public static void forceContentUpdate() {
    }
}
