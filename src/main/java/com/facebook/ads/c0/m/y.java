/*
 * Acts on the data held in g_3. b() forwards params to the event logger under g_3.G, and c() runs
 * g_3.f as JavaScript in e at most once.
 */
package com.facebook.ads.c0.m;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class y extends e_2 {
    public x g_3;
    public final com.facebook.ads.c0.a0.c f;
    public final com.facebook.ads.c0.f0.c.a e;
    public boolean h;

    public y(Context context, com.facebook.ads.c0.a0.c eventLogger, com.facebook.ads.c0.f0.c.a adReportWebView, com.facebook.ads.c0.h0.a adFeedbackView, f_2 flowTrigger) {
        super(context, flowTrigger, adFeedbackView);
        this.f = eventLogger;
        this.e = adReportWebView;
    }

    @Override
    public void b(Map<String, String> params) {
        // Skipped when g_3 is unset or its G is empty. Because of the cast, f must be a d_2 at
        // runtime.
        if (!(this.g_3 == null || TextUtils.isEmpty(this.g_3.G))) {
            ((com.facebook.ads.c0.a0.d_2) this.f).c(this.g_3.G, params);
        }
    }

    public synchronized void c() {
        // h is set only once g_3 exists, so calls made before g_3 is assigned do not use up the
        // single run. synchronized stops two threads from both passing this check.
        if (!this.h) {
            if (this.g_3 != null) {
                this.h = true;
                if (!(this.e == null || TextUtils.isEmpty(this.g_3.f))) {
                    this.e.post(new Runnable() {
                        @Override
                        public void run() {
                            // Re-checks e.d when the posted task runs. For example, an f of "x()"
                            // would load "javascript:x()".
                            if (!y.this.e.d) {
                                StringBuilder impressionUrl = new StringBuilder();
                                impressionUrl.append("javascript:");
                                impressionUrl.append(y.this.g_3.f);
                                y.this.e.loadUrl(impressionUrl.toString());
                            }
                        }
                    });
                }
            }
        }
    }
}
