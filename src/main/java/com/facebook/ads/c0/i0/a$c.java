/*
 * Runs the ad reporting flow on a full-size layer whose bottom-anchored panel is swapped as the
 * user moves from the main menu (e) into option screens (b) and back (a$g). Each step appends a
 * string to t.a, and the depth counter w, raised through c and lowered by a$g, tags entries from
 * option screens. Tapping the layer outside the panel, or tapping the why row, clears the views
 * and calls the host's f(true). It then flushes through d(), which logs t.a and t.b with placement
 * id s and empties them. The constructor leaves t unset, so it must be assigned before e or d run.
 */
package com.facebook.ads.c0.i0;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Explode;
import android.transition.TransitionSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.logging.events.c;
import com.facebook.ads.c0.f0.a.j_2;
import com.facebook.ads.internal.o.e_2;
import com.facebook.ads.internal.o.f_2;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import common.util.AdUtils;

public class a$c extends RelativeLayout {
    public static final int F = (int)(8.0F * j_2.b);
    public final a f;
    public final c d;
    public final String s;
    /**
     * Listener passed to every a$i options screen built in b.
     */
    public final a$d E = new a$d() {
    };
    public final a.a_2 o;
    public com.facebook.ads.internal.c.b t;
    /**
     * Starts at 0, goes up with each hide or report tap via c and down with each back step in a$g,
     * and is appended to the entries written by b.
     */
    public int w = 0;
    /**
     * Branch chosen on the main menu; it stays NONE until a hide or report row is tapped, and b
     * uses it for the entry prefix, title and icon.
     */
    public com.facebook.ads.internal.c.b.a D;

    public a$c(Context context, c reporter, a host, a.a_2 callback, String placementId) {
        super(context);
        this.D = ((com.facebook.ads.internal.c.b.a) null).NONE;
        this.d = reporter;
        this.f = host;
        this.o = callback;
        this.s = placementId;
        j_2.b(this, -1728053248);
        // The panel container is clickable, so only taps on this layer outside it reach here. The
        // same teardown and flush run from the why row.
        this.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                j_2.j(a$c.this);
                a$c.this.removeAllViews();
                j_2.i(a$c.this);
                a$c.this.f.f(true);
                a$c.this.d();
            }
        });
    }

    /**
     * Full width and anchored to the parent bottom. Every shown caller passes false, so panels
     * wrap their content height.
     */
    public static RelativeLayout.LayoutParams a(boolean fullHeight) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, fullHeight ? -1 : -2);
        params.addRule(12);
        return params;
    }

    /**
     * Post-increment: w ends one higher, so b logs the new depth. For example, w goes from 0 to 1
     * and the entry ends in _1.
     */
    public static int c(a$c overlay) {
        return overlay.w++;
    }

    public final void f() {
        // Ordering 0 runs ChangeBounds and Explode together; each caller hands this to j_2.f
        // before swapping its views.
        TransitionSet transition = (new TransitionSet()).setOrdering(0);
        transition.addTransition(new ChangeBounds()).addTransition(new Explode());
        j_2.f(this, transition);
    }

    // Logs the collected journey and selected options, then clears them.
    public final void d() {
        com.facebook.ads.internal.c.b journey = this.t;
        // Nothing is sent when both lists are empty, so a second d() right after a flush logs
        // nothing.
        if (!journey.a.isEmpty() || !journey.b.isEmpty()) {
            HashMap<String, String> params = new HashMap<>();
            // For example, after e() and then the why row, the value is
            // ["start","why_am_i_seeing_this"].
            params.put("user_journey", new JSONArray(journey.a).toString());
            params.put("options_selected", new JSONArray(journey.b).toString());
            // Requires the reporter passed to the constructor to be a d_2, or this cast throws
            // ClassCastException.
            com.facebook.ads.c0.a0.d_2 logger = (com.facebook.ads.c0.a0.d_2) this.d;
            logger.b(new com.facebook.ads.c0.a0.a(this.s, com.facebook.ads.c0.a0.d_2.d, com.facebook.ads.c0.a0.d_2.e,
                    params, e_2.DEFERRED, f_2.AD_REPORTING, false));
            journey.a.clear();
            journey.b.clear();
        }
    }

    /**
     * Each call adds "start" and rebuilds the hide and report option objects from config before
     * showing the menu.
     */
    public final void e() {
        this.t.a.add("start");
        Context context = this.getContext();
        final com.facebook.ads.internal.c.c hideOptions = new com.facebook.ads.internal.c.c(com.facebook.ads.c0.o.a.f(context)
                .a("hide_ad_follow_up_heading", "Help us understand what is happening. Why don't you want to see this?"));
        try {
            for (com.facebook.ads.internal.c.c option : com.facebook.ads.c0.o.a.b(com.facebook.ads.c0.o.a.f(context).a("hide_ad_options", ""))) {
                hideOptions.a(option);
            }
        } catch (JSONException e) {
            // Resets the stored update timestamp when the options cannot be parsed.
            SharedPreferences.Editor editor = com.facebook.ads.c0.o.a.f(context).a_5.edit();
            // The error is reported with code 1805, or 1803 for report options, and the menu is
            // still built. The row is dropped only if no option was added before the failure.
            editor.putLong("last_updated_timestamp", 0L);
            editor.apply();
            AdUtils.reportError(context, "reporting", 1805, e);
        }
        a$f hideRow = new a$f(this.getContext());
        hideRow.a(com.facebook.ads.internal.s.b.b.HIDE_AD, com.facebook.ads.c0.o.a.f(this.getContext()).a("hide_ad", "Hide Ad"), com.facebook.ads.c0.o.a.f(this.getContext()).a("hide_ad_description", "See fewer ads like this"));
        hideRow.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                a$c.this.D = ((com.facebook.ads.internal.c.b.a) null).HIDE;
                a$c.c(a$c.this);
                a$c.b(a$c.this, hideOptions);
            }
        });
        Context reportContext = this.getContext();
        final com.facebook.ads.internal.c.c reportOptions = new com.facebook.ads.internal.c.c(com.facebook.ads.c0.o.a.f(reportContext)
                .a("report_ad_follow_up_heading", "Help us understand what is happening. Why is this inappropriate?"));
        try {
            for (com.facebook.ads.internal.c.c option : com.facebook.ads.c0.o.a.b(com.facebook.ads.c0.o.a.f(reportContext).a("report_ad_options", ""))) {
                reportOptions.a(option);
            }
        } catch (JSONException e) {
            SharedPreferences.Editor editor = com.facebook.ads.c0.o.a.f(reportContext).a_5.edit();
            editor.putLong("last_updated_timestamp", 0L);
            editor.apply();
            AdUtils.reportError(reportContext, "reporting", 1803, e);
        }
        a$f reportRow = new a$f(this.getContext());
        reportRow.a(com.facebook.ads.internal.s.b.b.REPORT_AD, com.facebook.ads.c0.o.a.f(this.getContext()).a("report_ad", "Report Ad"), com.facebook.ads.c0.o.a.f(this.getContext()).a("report_ad_description", " Mark ad as offensive or inappropriate"));
        reportRow.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                a$c.this.D = ((com.facebook.ads.internal.c.b.a) null).REPORT;
                a$c.c(a$c.this);
                a$c.b(a$c.this, reportOptions);
            }
        });
        final a$f whyRow = new a$f(this.getContext());
        whyRow.a(com.facebook.ads.internal.s.b.b.INTERSTITIAL_AD_CHOICES, com.facebook.ads.c0.o.a.f(this.getContext()).a("why_am_i_seeing_this", "Why am I seeing this?"), "");
        // Unlike the hide and report rows, this one leaves the flow at once. It opens the page
        // only if o.a.e returns a non-empty string, then logs.
        whyRow.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                j_2.j(a$c.this);
                a$c.this.removeAllViews();
                j_2.i(a$c.this);
                a$c.this.f.f(true);
                if (!TextUtils.isEmpty(com.facebook.ads.c0.o.a.e(a$c.this.getContext()))) {
                    com.facebook.ads.c0.f0.c.e_2.c(new com.facebook.ads.c0.f0.c.e_2(), a$c.this.getContext(), Uri.parse(com.facebook.ads.c0.o.a.e(a$c.this.getContext())), a$c.this.s);
                }

                // Added before d() so this final step is included in the flushed journey.
                a$c.this.t.a.add("why_am_i_seeing_this");
                a$c.this.d();
            }
        });
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
        LinearLayout container = new LinearLayout(this.getContext());
        container.setClickable(true);
        container.setOrientation(1);
        container.setPadding(F * 2, F, F * 2, F);
        j_2.b(container, -1);
        // The hide and report rows appear only when their option object's d list is non-empty; the
        // why row is always added.
        if (hideOptions.d.size() > 0) {
            container.addView(hideRow, rowParams);
        }

        if (reportOptions.d.size() > 0) {
            container.addView(reportRow, rowParams);
        }

        container.addView(whyRow, rowParams);
        this.f();
        this.removeAllViews();
        this.addView(container, a(false));
    }

    /**
     * Callers set D and raise or lower w first. This records D.a() joined to w by an underscore,
     * then replaces the panel with an a$i built from options and E, titled and iconed as report
     * when D is REPORT and as hide otherwise.
     */
    public static void b(a$c overlay, com.facebook.ads.internal.c.c options) {
        overlay.t.a.add(overlay.D.a() + "_" + overlay.w);
        boolean isReport = overlay.D == ((com.facebook.ads.internal.c.b.a) null).REPORT;
        LinearLayout dialogView = new a$i(overlay.getContext(), options, overlay.E, isReport ? com.facebook.ads.c0.o.a.f(overlay.getContext()).a("report_ad", "Report Ad") : com.facebook.ads.c0.o.a.f(overlay.getContext()).a("hide_ad", "Hide Ad"), isReport ? com.facebook.ads.internal.s.b.b.REPORT_AD : com.facebook.ads.internal.s.b.b.HIDE_AD);
        dialogView.setClickable(true);
        j_2.b(dialogView, -1);
        dialogView.setPadding(F * 2, F, F * 2, F);
        overlay.f();
        overlay.removeAllViews();
        overlay.addView(dialogView, a(false));
    }
}
