// Stand-in for Helpshift's AutoRetryFailedEventDM (Helpshift support SDK, served only in a far
// older version): the kinds of SDK event to send again (g_3), the SDK whose worker sends them (a)
// and the wait before the next automatic retry (c; c.b() takes it back to its first step).
package com.helpshift.common;

import java.util.LinkedHashSet;
import java.util.Set;

import app.helpshift.sdk.Sdk;

public class AutoRetryFailedEventDM {

    public enum EventType {
        MIGRATION, SYNC_USER, PUSH_TOKEN, CLEAR_USER, CONVERSATION, FAQ, ANALYTICS
    }

    public final Sdk a;
    public final Set<EventType> g_3 = new LinkedHashSet<>();
    public final Backoff c = new Backoff();

    public static class Backoff {
        public long delayMs = 1000;

        public void b() {
            delayMs = 1000;
        }
    }

    public AutoRetryFailedEventDM(Sdk sdk) {
        this.a = sdk;
    }
}
