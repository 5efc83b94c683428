/*
 * Runs one ad request on the thread that executes it, first passing the request's context to two
 * static calls. For creative bidding it hands the bid payload straight to the request. Otherwise
 * it builds the full parameter map from the config, stores it on the request and posts it over
 * HTTP. Queued client events are drained from a shared list under that list's lock. Errors are
 * reported through e_2.b as an error pair.
 */
package com.facebook.ads.c0.d0;

import android.util.Base64;

import com.facebook.ads.c0.e0.a.j_2;
import com.facebook.ads.internal.protocol.AdErrorType;
import com.facebook.ads.internal.protocol.AdPlacementType;

import e.b0.u_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class c implements Runnable {
    public final e_2 f;
    public final b d;

    @Override
    public void run() {
        com.facebook.ads.c0.p.a.a(this.f.a_5);
        com.facebook.ads.c0.w.c.a(this.f.a_5);
        // Creative bidding skips the parameter map; if the bid's a(...) throws, its error type and
        // message are reported and the run stops.
        if (this.d.l.a_5 == com.facebook.ads.internal.protocol.g_2.a.CREATIVE) {
            try {
                this.d.l.a(com.facebook.ads.c0.p.a.b_3);
            } catch (com.facebook.ads.internal.protocol.b exception) {
                e_2.b(this.f, new com.facebook.ads.c0.c0.a(exception.a, exception.b));
                return;
            }

            this.f.d(this.d.l.c);
        } else {
            e_2 request = this.f;
            b config = this.d;
            // Copying keeps the keys added below out of config.k.
            HashMap params = new HashMap(config.k);
            params.put("IDFA", com.facebook.ads.c0.p.a.b_3);
            // IDFA_FLAG is the inverse of p.a.c_3: "0" when true, "1" when false.
            params.put("IDFA_FLAG", com.facebook.ads.c0.p.a.c_3 ? "0" : "1");
            params.put("COPPA", String.valueOf(config.h));
            params.put("PLACEMENT_ID", config.a);
            String value;
            // For UNKNOWN the key is omitted; otherwise the enum's name is sent in lower case.
            if (config.c_3 != AdPlacementType.UNKNOWN) {
                params.put("PLACEMENT_TYPE", config.c_3.toString().toLowerCase());
            }

            if (config.j != null) {
                // WIDTH is taken from the dimensions' b field and HEIGHT from a.
                params.put("WIDTH", String.valueOf(config.j.b));
                params.put("HEIGHT", String.valueOf(config.j.a));
            }

            if (config.f != null) {
                params.put("TEMPLATE_ID", String.valueOf(config.f.a()));
            }

            if (config.g) {
                params.put("TEST_MODE", "1");
            }

            value = config.d;
            if (value != null) {
                params.put("DEMO_AD_ID", value);
            }

            int numAdsRequested = config.i;
            // A count of 0 sends no NUM_ADS_REQUESTED key.
            if (numAdsRequested != 0) {
                params.put("NUM_ADS_REQUESTED", String.valueOf(numAdsRequested));
            }

            List<com.facebook.ads.internal.l.a> eventQueue = com.facebook.ads.c0.x.a.a;
            ArrayList<com.facebook.ads.internal.l.a> pendingEvents = null;
            // The copy and the clear happen inside one lock on the shared list; an empty list
            // leaves pendingEvents null.
            synchronized(eventQueue) {
                if (!com.facebook.ads.c0.x.a.a.isEmpty()) {
                    pendingEvents = new ArrayList<>(com.facebook.ads.c0.x.a.a);
                    com.facebook.ads.c0.x.a.a.clear();
                }
            }

            // With no events CLIENT_EVENTS is an empty string; otherwise it is a JSON array with
            // one object per event.
            if (pendingEvents == null) {
                value = "";
            } else {
                JSONArray events = new JSONArray();
                for (com.facebook.ads.internal.l.a event : pendingEvents) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("name", event.a);
                        object.put("data", new JSONObject(event.b));
                        object.put("time", event.c);
                        object.put("request_id", event.d);
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }

                    events.put(object);
                }

                value = events.toString();
            }

            params.put("CLIENT_EVENTS", value);
            params.put("KG_RESTRICTED", String.valueOf(com.facebook.ads.c0.f0.a.a.a(config.e)));
            // The current time is in seconds as a double before u_2.h formats it.
            params.put("REQUEST_TIME", u_2.h(System.currentTimeMillis() / 1000.0));
            boolean flag;
            // BID_ID is sent only for a bidding mode other than NONE, and a null bid id puts a
            // null value.
            if (config.l.a_5 != com.facebook.ads.internal.protocol.g_2.a.NONE) {
                flag = true;
            } else {
                flag = false;
            }

            if (flag) {
                Long bidId = config.l.b_3;
                if (bidId == null) {
                    params.put("BID_ID", (String)null);
                } else {
                    params.put("BID_ID", bidId.toString());
                }
            }

            value = config.m;
            if (value != null) {
                params.put("STACK_TRACE", value);
            }

            // A new random UUID is made on each run, so every attempt carries its own id.
            params.put("CLIENT_REQUEST_ID", UUID.randomUUID().toString());
            // Sends 0 when no timestamp has been stored.
            params.put("AD_REPORTING_CONFIG_LAST_UPDATE_TIME", Long.toString(com.facebook.ads.c0.o.a.f(config.e).a_5.getLong("last_updated_timestamp", 0L)));
            value = config.n;
            if (value != null) {
                params.put("EXTRA_HINTS", value);
            }

            // The banner key and the HTTP payload below both read this map from the request, so it
            // must be stored first.
            request.d = params;

            // Any failure while building M_BANNER_KEY is ignored and the request goes on without
            // that key.
            try {
                e_2 currentRequest = this.f;
                // package name and installer, Base64-encoded without line wraps
                StringBuilder builder = new StringBuilder();
                builder.append(this.f.a_5.getPackageName());
                builder.append(" ");
                builder.append(this.f.a_5.getPackageManager().getInstallerPackageName(this.f.a_5.getPackageName()));
                currentRequest.d.put("M_BANNER_KEY", new String(Base64.encode(builder.toString().getBytes(), 2)));
            } catch (Exception exception) {
            }

            try {
                // A null template or any of the three NATIVE templates sets the flag true; every
                // other template sets it false.
                if (this.d.f != com.facebook.ads.internal.protocol.e_2.NATIVE_250 && this.d.f != com.facebook.ads.internal.protocol.e_2.NATIVE_UNKNOWN && this.d.f != com.facebook.ads.internal.protocol.e_2.NATIVE_BANNER && this.d.f != null) {
                    flag = false;
                } else {
                    flag = true;
                }

                // The executor is kept on the request as g, then sends a payload holding a copy of
                // the parameter map to the request's URL h.
                this.f.g = com.facebook.ads.c0.f0.c.b.d(this.f.a_5, flag);
                com.facebook.ads.c0.e0.a.a executor = this.f.g;
                String url = this.f.h;
                j_2 payload = new j_2();
                payload.d.putAll(this.f.d);
                d_2 callback = new d_2(this.f);
                com.facebook.ads.c0.e0.a.g_2 httpRequest = new com.facebook.ads.c0.e0.a.g_2(url, payload);
                new com.facebook.ads.c0.e0.a.f_2(executor, callback).a(httpRequest);
            } catch (Exception exception) {
                e_2 failedRequest = this.f;
                AdErrorType errorType = AdErrorType.AD_REQUEST_FAILED;
                String message = exception.getMessage();
                e_2.b(failedRequest, new com.facebook.ads.c0.c0.a(errorType, message));
            }

        }
    }

    public c(e_2 request, b config) {
        this.f = request;
        this.d = config;
    }
}
