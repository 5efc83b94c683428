/*
 * Precaches a playable ad page. a() queues the ad's asset URLs on a c0.r.b loader, then opens the
 * playable URL in a cache-first WebView. It reports through listener t: e when the page finishes
 * or precaching is disabled, and g with e_2.d when a failure counts. The shared flag o marks that
 * precaching is finished. Nested a and b hold the WebView, owner and listener only weakly. F and t
 * must be set before a() runs, and b() tells callers whether a playable asset exists.
 */
package com.facebook.ads.c0.m;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class w extends d0 {
    // WebView error codes (unknown, connect, I/O, timeout) after which the precache still counts as done
    public static final int[] I = new int[]{-1, -6, -7, -8};
    public com.facebook.ads.internal.adapters.a.k_2 F;
    public Context s;
    public long E;
    public e0 t;
    public f0 G;
    public String D;
    public String w_2;
    public WebView H;
    /**
     * Set once precaching is finished or skipped; shared with client b and also written by v_2.
     */
    public final AtomicBoolean o = new AtomicBoolean();
    public final String f = UUID.randomUUID().toString();

    /**
     * Callback for the loader. On success it loads the playable URL into the WebView if that
     * WebView has not been collected. On failure it reports e_2.d when d is set; otherwise it
     * loads the URL anyway.
     */
    public static class a implements com.facebook.ads.c0.r.a {
        public final com.facebook.ads.internal.adapters.a.j_2 e;
        public final boolean d;
        public final WeakReference<e0> c;
        public final WeakReference<w> b;
        public final WeakReference<WebView> a;

        @Override
        public void a() {
            if (this.a.get() != null) {
                this.a.get().loadUrl(this.e.a);
            }
        }

        @Override
        public void b() {
            if (this.c.get() != null && this.b.get() != null) {
                if (this.d) {
                    this.c.get().g(this.b.get(), com.facebook.ads.e_2.d);
                } else {
                    a();
                }
            }
        }

        public a(WebView webView, w owner, e0 listener, com.facebook.ads.internal.adapters.a.j_2 adAssets, boolean showOnFail, v_2 loadListener) {
            this.a = new WeakReference<>(webView);
            this.b = new WeakReference<>(owner);
            this.c = new WeakReference<>(listener);
            this.e = adAssets;
            this.d = showOnFail;
        }
    }

    /**
     * Turns page outcomes into listener calls. Field a records that the page finished or errored,
     * so the delayed timeout check does nothing afterwards.
     */
    public static class b extends WebViewClient {
        public boolean a = false;
        public final WeakReference<w> b;
        public final AtomicBoolean d;
        public final boolean e;
        public final WeakReference<e0> c;

        public b(w owner, e0 listener, AtomicBoolean precacheDoneFlag, boolean showOnError) {
            this.b = new WeakReference<>(owner);
            this.c = new WeakReference<>(listener);
            this.d = precacheDoneFlag;
            this.e = showOnError;
        }

        public final void a() {
            this.d.set(true);
            if (this.c.get() != null && this.b.get() != null) {
                this.c.get().e(this.b.get());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            this.a = true;
            a();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Treat the page as failed if it has not finished within 10 seconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!b.this.a) {
                        b.this.b(null);
                    }
                }
            }, 10000);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            this.a = true;
            b(error);
        }

        public final void b(WebResourceError error) {
            if (this.c.get() != null && this.b.get() != null) {
                if (!this.e) {
                    boolean ignoreError = true;
                    if (error != null) {
                        ignoreError = false;
                        for (int i : w.I) {
                            if (error.getErrorCode() == i) {
                                ignoreError = true;
                                break;
                            }
                        }
                    }
                    if (ignoreError) {
                        a();
                        return;
                    }
                }
                this.c.get().g(this.b.get(), com.facebook.ads.e_2.d);
            }
        }
    }

    public final void a(Context context, boolean showOnFail) {
        // A config switch can skip precaching. The loader is marked done and t.e is notified at
        // once, without creating a WebView.
        if (com.facebook.ads.c0.z.a.c(context).h("adnw_android_disable_playable_precache", false)) {
            this.o.set(true);
            this.t.e(this);
            return;
        }
        this.H = new WebView(context);
        // 1 = WebSettings.LOAD_CACHE_ELSE_NETWORK
        this.H.getSettings().setCacheMode(1);
        // The client is attached before any URL load, so page finish and errors reach t.
        this.H.setWebViewClient(new b(this, this.t, this.o, showOnFail));
        // Callers check b(false) first, which guarantees that F.e.i is non-null here.
        com.facebook.ads.internal.adapters.a.j_2 assets = this.F.e.i;
        com.facebook.ads.c0.r.b callback = new com.facebook.ads.c0.r.b(context);
        callback.c(this.F.a.b, -1, -1);
        callback.c(assets.b, -1, -1);
        // Callback a receives the outcome of the two queued loads and then opens assets.a in the
        // WebView.
        callback.a(new a(this.H, this, this.t, assets, showOnFail, null));
    }

    /**
     * True when a playable asset exists and, if autoloadCheck is set, its g flag is false. An
     * asset with g true gives b(false) true and b(true) false.
     */
    public final boolean b(boolean autoloadCheck) {
        com.facebook.ads.internal.adapters.a.j_2 playableAsset = this.F.e.i;
        return (playableAsset == null || (autoloadCheck && playableAsset.g)) ? false : true;
    }

    @Override
    public void onDestroy() {
        if (this.G != null) {
            try {
                // Any exception is swallowed so teardown carries on.
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.s).unregisterReceiver(this.G);
            } catch (Exception e) {
            }
        }
    }
}
