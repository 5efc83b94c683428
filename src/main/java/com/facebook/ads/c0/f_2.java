/*
 * Requests ads for one placement, then walks the returned queue of ad entries, builds an adapter
 * that matches the placement type for each entry, feeds it the entry's JSON, and later shows
 * whichever adapter finished loading. j() builds the request environment and hands it to the
 * request manager e_4, which either submits it, reuses a cached response or reports an error
 * through d(). i() takes the next queue entry and drives the adapter-specific load. Success and
 * failure callbacks promote the loading adapter l to the loaded adapter m, or discard it. e()
 * starts m once, h() tears down, and n() with the runnables g and h plus the screen receiver v
 * drive the periodic interstitial reload. Main shared state: l and m for adapters, k for
 * "started", i for "reload pending", p for the last environment and o for the current queue.
 */
package com.facebook.ads.c0;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.security.NetworkSecurityPolicy;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.playable.a0;
import com.facebook.ads.playable.d0;
import com.facebook.ads.playable.f0;
import com.facebook.ads.playable.l_2;
import com.facebook.ads.playable.m_2;
import com.facebook.ads.playable.n_2;
import com.facebook.ads.playable.o_2;
import com.facebook.ads.playable.p_2;
import com.facebook.ads.playable.q_2;
import com.facebook.ads.playable.r_2;
import com.facebook.ads.playable.t_2;
import com.facebook.ads.playable.u_2;
import com.facebook.ads.playable.v_2;
import com.facebook.ads.playable.w;
import com.facebook.ads.playable.x;
import com.facebook.ads.playable.y;
import com.facebook.ads.playable.z;
import com.facebook.ads.internal.protocol.AdErrorType;
import com.facebook.ads.internal.protocol.AdPlacementType;
import com.facebook.ads.internal.s.a.u$a;
import com.facebook.ads.internal.settings.a$a;

import vendor.localbroadcast.content.LocalBroadcasts;
import vendor.util.AdUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the request manager's callback interface; the constructor stores this instance as
 * e_4.e_4, which is how j() can cast the manager's listener back to f_2 and call d() with network
 * or throttling errors.
 */
public class f_2 implements com.facebook.ads.c0.d0.e_2.b {
    /**
     * Log tag, taken from the simple class name in the static block.
     */
    public static final String B;
    /**
     * Handler on the main looper, shared by every instance; f() always posts through it, and o()
     * returns it instead of f while D is true.
     */
    public static final Handler C;
    /**
     * Process-wide switch read under the class lock in o(); while false, errors from d() are
     * posted to each instance's own handler f rather than to the main looper.
     */
    public static boolean D;
    /**
     * Cleartext policy consulted first by k(); any value other than null or NONE makes k() demand
     * that cleartext traffic be permitted.
     */
    public com.facebook.ads.internal.p.d_2 A;
    public com.facebook.ads.c0.m.d_2 a_5;
    /**
     * True while the reload runnable g is posted on f; n() refuses to post a second one while it
     * is set, and h() and the screen-off handler cancel g only when it is true. Volatile so a
     * write on one thread is seen by others.
     */
    public volatile boolean i;
    /**
     * Set by e() before dispatching and cleared by h(); a second e() call while it is true reports
     * AD_ALREADY_STARTED, and the banner load path uses it to decide between reporting "loaded"
     * and swapping in the new view.
     */
    public volatile boolean k;
    /**
     * Adapter currently loading; every load callback compares its adapter with this field and
     * ignores results from an adapter that is no longer current.
     */
    public com.facebook.ads.c0.m.a l;
    /**
     * Adapter that finished loading and is the one e() starts and h() destroys.
     */
    public com.facebook.ads.c0.m.a m;
    /**
     * Banner view delivered with the last loaded banner adapter; e() hands it to the listener and
     * h() clears it.
     */
    public View n;
    /**
     * Queue of ad entries from the last response: field a is the entry list, b the count of
     * entries already taken, c the shared definition (placement type, timeout, refresh interval).
     */
    public com.facebook.ads.c0.v.c o;
    /**
     * Environment built by the most recent j() call; i() refuses to load any adapter while this is
     * still null.
     */
    public com.facebook.ads.c0.d0.b p;
    public String z_2;
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the controller; load timeouts and the g and h runnables are all posted here.
     */
    public final Handler f = new Handler();
    /**
     * Passed to the rewarded adapter as its cache switch, and on its own is enough to make k()
     * require cleartext support.
     */
    public boolean t = false;
    /**
     * Orientation copied into the rewarded adapter in e(); -1 leaves orientation to the
     * auto-rotate rules there.
     */
    public int u_3 = -1;
    public final Context b_3;
    public final String c;
    public com.facebook.ads.internal.protocol.e_2 q;
    public final AdPlacementType d;
    public com.facebook.ads.internal.protocol.d_2 r;
    public int s;
    /**
     * Screen on/off receiver that pauses and resumes the reload timer.
     */
    public final e_2 v;
    /**
     * Cache flags passed to adapters that preload media; also checked by k() for cleartext needs.
     */
    public final EnumSet<CacheFlag> y;
    /**
     * Request manager that sends requests built by j() and reports back through this controller.
     */
    public final com.facebook.ads.c0.d0.e_2 e_4;
    /**
     * Reload runnable: clears i and issues a fresh j(null) request.
     */
    public final Runnable g;
    /**
     * Retry runnable that simply calls n() again, posted when n()'s context check fails.
     */
    public final Runnable h;
    /**
     * When true, n() schedules nothing at all, so no reload happens.
     */
    public boolean j;
    /**
     * Records that v is registered on the application context, so h() unregisters it at most once.
     */
    public boolean w;
    /**
     * Store handed to adapters and passed to AdUtils.isAdInvalid when validating loaded markup.
     */
    public final com.facebook.ads.c0.a0.c x_2;

    static {
        try {
            // Loading AsyncTask runs its static initializer on whichever thread first loads this
            // class; any failure, including its absence, is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignored) {}
        B = f_2.class.getSimpleName();
        // Bound to the main looper regardless of which thread first loads f_2.
        C = new Handler(Looper.getMainLooper());
        D = false;
    }

    public f_2(Context context, String placementId, com.facebook.ads.internal.protocol.e_2 requestConfig,
            AdPlacementType placementType, com.facebook.ads.internal.protocol.d_2 adSize, int adSizeValue,
            EnumSet<CacheFlag> cacheFlags) {
        // Keeps only the application context, so the controller and its receiver never hold an
        // Activity; every adapter later receives this same context.
        b_3 = context.getApplicationContext();
        c = placementId;
        this.q = requestConfig;
        d = placementType;
        this.r = adSize;
        this.s = adSizeValue;
        v = new e_2();
        y = cacheFlags;
        e_4 = new com.facebook.ads.c0.d0.e_2(b_3);
        // Routes the manager's callbacks to this controller; it must be set before j() runs,
        // because the error paths there cast this field to f_2.
        e_4.e_4 = this;
        // Both runnables take this controller through the k_2 base class and do nothing once its
        // a() returns null.
        g = new c(this);
        h = new d_2(this);
        // Registers the screen receiver for SCREEN_ON and SCREEN_OFF; w is set so h() knows an
        // unregister is still owed.
        if (!j) {
            IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
            filter.addAction("android.intent.action.SCREEN_OFF");
            b_3.registerReceiver(v, filter);
            w = true;
        }
        try {
            // The first CookieManager.getInstance() call initializes cookie storage before any ad
            // web view exists; any exception is swallowed so construction still completes.
            CookieManager.getInstance();
        } catch (Exception ignored) {}
        // Runs b() on the instance returned for this context and captures the store used later for
        // ad validation.
        com.facebook.ads.c0.w.a.a(b_3).b();
        x_2 = com.facebook.ads.c0.a0.d_2.a(b_3);
    }

    /**
     * Builds the report parameters holding the elapsed time since startTime, e.g. startTime 1000
     * and now 1250 give {"delay": "250"}; callers then add error fields.
     */
    public static Map<String, String> b(f_2 controller, long startTime) {
        HashMap<String, String> map = new HashMap<>();
        map.put("delay", String.valueOf(System.currentTimeMillis() - startTime));
        return map;
    }

    /**
     * Fires one background task per URL, all sharing the same params map; a null or empty list
     * sends nothing.
     */
    public static void c(f_2 controller, List urls, Map params) {
        if (urls != null && !urls.isEmpty()) {
            for (String url : (List<String>) urls) {
                new com.facebook.ads.c0.f0.c.c(controller.b_3, params, null).execute(new String[]{url});
            }
        }
    }

    /**
     * Posts a new g_2 for this controller to the main-thread handler C while holding the
     * controller's lock; the banner and native failure paths use this after discarding their
     * adapter.
     */
    public static void f(f_2 controller) {
        synchronized (controller) {
            C.post(new g_2(controller));
        }
    }

    /**
     * Destroys the given adapter, tolerating null so callers can pass a possibly absent previous
     * adapter.
     */
    public static void g(f_2 controller, com.facebook.ads.c0.m.a adapter) {
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    // Takes the next ad from the queue, creates its adapter and starts loading it.
    public static void i(f_2 controller) {
        // Clearing l first makes any late callback from the previous adapter fail its "adapter !=
        // owner.l" check and be ignored.
        controller.l = null;
        com.facebook.ads.c0.v.c queue = controller.o;
        com.facebook.ads.c0.v.a entry;
        // b counts entries already taken: with b=0 and two entries, b becomes 1 and a.get(0) is
        // returned; once b equals the list size the queue is exhausted and entry stays null.
        if (queue.b < queue.a.size()) {
            int index = ++queue.b;
            entry = queue.a.get(index - 1);
        } else {
            entry = null;
        }
        // Exhausted queue: report NO_FILL to the listener, then let n() schedule a reload, which
        // only interstitial placements actually get.
        if (entry == null) {
            com.facebook.ads.c0.m.d_2 listener = controller.a_5;
            AdErrorType type = AdErrorType.NO_FILL;
            listener.e(new com.facebook.ads.c0.c0.a(type, ""));
            controller.n();
        } else {
            // The entry name is used only in the error log below; the adapter class comes from the
            // queue definition's placement type alone.
            String adapterName = entry.a;
            AdPlacementType placementType = queue.c.b;
            com.facebook.ads.c0.m.a adapter;
            // Maps each supported placement type to a fresh adapter; any other type leaves adapter
            // null.
            switch (placementType) {
                case BANNER:
                    adapter = new l_2();
                    break;
                case INTERSTITIAL:
                    adapter = new com.facebook.ads.internal.adapters.h_2();
                    break;
                case NATIVE:
                    adapter = new t_2();
                    break;
                case NATIVE_BANNER:
                    adapter = new u_2();
                    break;
                case INSTREAM:
                    adapter = new m_2();
                    break;
                case REWARDED_VIDEO:
                    adapter = new w();
                    break;
                default:
                    adapter = null;
                    break;
            }
            // No adapter for this type: log and post g_2 to the main thread; l stays null.
            if (adapter == null) {
                Log.e(B, "Adapter does not exist: " + adapterName);
                synchronized (controller) {
                    C.post(new g_2(controller));
                }
            } else if (controller.m() != adapter.g()) {
                com.facebook.ads.c0.m.d_2 listener = controller.a_5;
                AdErrorType type = AdErrorType.INTERNAL_ERROR;
                listener.e(new com.facebook.ads.c0.c0.a(type, ""));
            } else {
                // Marks this adapter as current before loading so its callbacks pass the staleness
                // check.
                controller.l = adapter;
                // The four params keys are read back by the adapters below; requestTime is the
                // definition's field a.
                HashMap<String, Object> params = new HashMap<>();
                com.facebook.ads.c0.v.d_2 definition = queue.c;
                params.put("data", entry.b);
                params.put("definition", definition);
                params.put("placementId", controller.c);
                params.put("requestTime", definition.a);
                // Without an environment from j() nothing is loaded and UNKNOWN_ERROR is reported,
                // although l already points at this adapter.
                if (controller.p == null) {
                    AdErrorType type = AdErrorType.UNKNOWN_ERROR;
                    com.facebook.ads.c0.c0.a error = new com.facebook.ads.c0.c0.a(type, "environment is empty");
                    controller.a_5.e(error);
                } else {
                    switch (adapter.g()) {
                        case INTERSTITIAL:
                            {
                                com.facebook.ads.internal.adapters.h_2 interstitialAdapter =
                                        (com.facebook.ads.internal.adapters.h_2) adapter;
                                // Timeout runnable posted on f with the definition's delay i; the
                                // listener b keeps a reference to it so a result can cancel it.
                                a timeoutRunnable = new a(controller, interstitialAdapter);
                                controller.f.postDelayed(timeoutRunnable, queue.c.i);
                                Context context = controller.b_3;
                                b listener = new b(controller, timeoutRunnable);
                                com.facebook.ads.c0.a0.c store = controller.x_2;
                                EnumSet<CacheFlag> cacheFlags = controller.y;
                                interstitialAdapter.s = context;
                                interstitialAdapter.w = listener;
                                interstitialAdapter.f = (String) params.get("placementId");
                                interstitialAdapter.o = (Long) params.get("requestTime");
                                JSONObject data = (JSONObject) params.get("data");
                                com.facebook.ads.c0.v.d_2 adDefinition = (com.facebook.ads.c0.v.d_2) params.get("definition");
                                // Markup response: web-view interstitial. The parsed markup is
                                // stored in E first, and an invalid one is reported as error 2006
                                // through the listener.
                                if (data.has("markup")) {
                                    interstitialAdapter.H = a$a.INTERSTITIAL_WEB_VIEW;
                                    if (AdUtils.isAdInvalid(context, interstitialAdapter.E = x.c(data), store)) {
                                        listener.c(interstitialAdapter, com.facebook.ads.e_2.b(2006));
                                        break;
                                    }
                                    String uniqueId = interstitialAdapter.d;
                                    com.facebook.ads.c0.m.c adapterListener = interstitialAdapter.w;
                                    (interstitialAdapter.t = new a0(context, uniqueId, interstitialAdapter, adapterListener)).a();
                                    Map<String, String> extras = interstitialAdapter.E.t;
                                    // The orientation extra is parsed as a decimal integer and
                                    // mapped through h_2.a.a; e() later turns it into an activity
                                    // orientation value.
                                    if (extras.containsKey("orientation")) {
                                        interstitialAdapter.F = com.facebook.ads.internal.adapters.h_2.a.a(
                                                Integer.parseInt(extras.get("orientation")));
                                    }
                                    // D marks the interstitial ready; e() refuses to start it
                                    // while D is false.
                                    interstitialAdapter.D = true;
                                    com.facebook.ads.c0.m.c callback = interstitialAdapter.w;
                                    if (callback != null) {
                                        ((b) callback).b(interstitialAdapter);
                                    }
                                    break;
                                }
                                // Old video format: view type set, a0 created, and loading handed
                                // to r_2 with an n_2 callback; D is not set on this path.
                                if (data.has("video")) {
                                    interstitialAdapter.H = a$a.INTERSTITIAL_OLD_NATIVE_VIDEO;
                                    String uniqueId = interstitialAdapter.d;
                                    com.facebook.ads.c0.m.c adapterListener = interstitialAdapter.w;
                                    (interstitialAdapter.t = new a0(context, uniqueId, interstitialAdapter, adapterListener)).a();
                                    r_2 videoLoader = new r_2();
                                    videoLoader.a(context, new n_2(interstitialAdapter, videoLoader), params, store, cacheFlags);
                                    break;
                                }
                                // Native interstitial: ad info from title, icon URL (empty when
                                // there is no icon object), AdChoices link and a sponsored label
                                // defaulting to "Sponsored".
                                com.facebook.ads.internal.adapters.a.i_2.b infoBuilder = new com.facebook.ads.internal.adapters.a.i_2.b();
                                infoBuilder.a = data.optString("title");
                                infoBuilder.b = data.optJSONObject("icon") != null
                                        ? data.optJSONObject("icon").optString("url") : "";
                                infoBuilder.c = data.optString("ad_choices_link_url");
                                JSONObject genericText = data.optJSONObject("generic_text");
                                infoBuilder.d = genericText != null ? genericText.optString("sponsored", "Sponsored") : "Sponsored";
                                com.facebook.ads.internal.adapters.a.i_2 adInfo = new com.facebook.ads.internal.adapters.a.i_2(infoBuilder,
                                        null);
                                JSONObject layout = data.optJSONObject("layout");
                                com.facebook.ads.internal.adapters.a.d_2 portraitLayout = com.facebook.ads.internal.adapters.a.d_2.a(layout
                                        != null ? layout.optJSONObject("portrait") : null);
                                com.facebook.ads.internal.adapters.a.d_2 landscapeLayout = com.facebook.ads.internal.adapters.a.d_2.a(layout
                                        != null ? layout.optJSONObject("landscape") : null);
                                com.facebook.ads.internal.adapters.a.a layouts = new com.facebook.ads.internal.adapters.a.a(portraitLayout,
                                        landscapeLayout);
                                // Viewability defaults: 0 ms initial delay and a 1000 ms check
                                // interval when the keys are absent.
                                int initialDelay = data.optInt("viewability_check_initial_delay", 0);
                                int checkInterval = data.optInt("viewability_check_interval", 1000);
                                String clientToken = data.optString("ct");
                                String requestId = data.optString("request_id", "");
                                JSONArray carousel = data.optJSONArray("carousel");
                                ArrayList<com.facebook.ads.internal.adapters.a.h_2> cards = new ArrayList<>();
                                // A non-empty carousel array is parsed card by card; a card that
                                // fails to parse is logged with code 1701 and skipped, so the list
                                // can be shorter than the array. Otherwise the whole data object
                                // becomes the single card.
                                if (carousel != null && carousel.length() > 0) {
                                    for (int index = 0; index < carousel.length(); index++) {
                                        try {
                                            cards.add(com.facebook.ads.internal.adapters.a.h_2.a(carousel.getJSONObject(index)));
                                        } catch (JSONException e) {
                                            AdUtils.logError(context, "parsing", 1701, e);
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    cards.add(com.facebook.ads.internal.adapters.a.h_2.a(data));
                                }
                                // The bundle is stored in G; field f receives the definition's
                                // value j when a definition is present.
                                com.facebook.ads.internal.adapters.a.g_2 bundle = interstitialAdapter.G = new com.facebook.ads.internal.adapters.a.g_2(adInfo,
                                        layouts, cards, clientToken, requestId, initialDelay, checkInterval);
                                if (adDefinition != null) {
                                    bundle.f = adDefinition.j;
                                }
                                // Zero cards only happens when a non-empty carousel array had
                                // every card fail to parse, because the other branch always adds
                                // one card; this reports 2006 and logs code 1009.
                                if (interstitialAdapter.G.a().size() == 0) {
                                    com.facebook.ads.c0.m.c adapterListener = interstitialAdapter.w;
                                    com.facebook.ads.e_2 error = com.facebook.ads.e_2.b(2006);
                                    ((b) adapterListener).c(interstitialAdapter, error);
                                    AdUtils.logError(context, "api", 1009,
                                            new Exception("Internal Error 2006 without a valid AdInfo."));
                                    break;
                                }
                                String uniqueId = interstitialAdapter.d;
                                com.facebook.ads.c0.m.c adapterListener = interstitialAdapter.w;
                                (interstitialAdapter.t = new a0(context, uniqueId, interstitialAdapter, adapterListener)).a();
                                com.facebook.ads.c0.r.b preloader;
                                com.facebook.ads.c0.r.a preloadCallback;
                                // has() tests key presence, so an empty carousel array still
                                // selects the carousel view type even though its single card came
                                // from the whole data object.
                                if (data.has("carousel")) {
                                    interstitialAdapter.H = a$a.INTERSTITIAL_NATIVE_CAROUSEL;
                                    preloader = new com.facebook.ads.c0.r.b(context);
                                    // Queues G.a.b with -1 for both size arguments, then every
                                    // card's image with its sizes; card videos are queued only
                                    // when CacheFlag.VIDEO is set and the URL is non-empty.
                                    preloader.c(interstitialAdapter.G.a.b, -1, -1);
                                    List<com.facebook.ads.internal.adapters.a.h_2> cardList = interstitialAdapter.G.a();
                                    boolean cacheVideo = cacheFlags.contains(CacheFlag.VIDEO);
                                    for (com.facebook.ads.internal.adapters.a.h_2 card : cardList) {
                                        com.facebook.ads.internal.adapters.a.b media = card.c;
                                        preloader.c(media.f, media.h, media.g);
                                        if (cacheVideo && !TextUtils.isEmpty(card.c.a)) {
                                            preloader.b(card.c.a);
                                        }
                                    }
                                    // o_2 continues the load once preloading finishes.
                                    preloadCallback = new o_2(interstitialAdapter, context, cacheFlags);
                                } else if (data.has("video_url")) {
                                    interstitialAdapter.H = a$a.INTERSTITIAL_NATIVE_VIDEO;
                                    preloader = new com.facebook.ads.c0.r.b(context);
                                    // get(0) cannot fail here because the empty-list case already
                                    // returned at the size check above.
                                    com.facebook.ads.internal.adapters.a.b media = ((com.facebook.ads.internal.adapters.a.h_2) interstitialAdapter.G.a()
                                            .get(0)).c;
                                    preloader.c(media.f, media.h, media.g);
                                    preloader.c(interstitialAdapter.G.a.b, -1, -1);
                                    if (cacheFlags.contains(CacheFlag.VIDEO)) {
                                        preloader.b(media.a);
                                    }
                                    preloadCallback = new p_2(interstitialAdapter, context, cacheFlags);
                                } else {
                                    interstitialAdapter.H = a$a.INTERSTITIAL_NATIVE_IMAGE;
                                    preloader = new com.facebook.ads.c0.r.b(context);
                                    com.facebook.ads.internal.adapters.a.b media = ((com.facebook.ads.internal.adapters.a.h_2) interstitialAdapter.G.a()
                                            .get(0)).c;
                                    preloader.c(media.f, media.h, media.g);
                                    preloader.c(interstitialAdapter.G.a.b, -1, -1);
                                    preloadCallback = new q_2(interstitialAdapter, context);
                                }
                                // Starts preloading; the chosen callback (o_2, p_2 or q_2)
                                // continues the load afterwards.
                                preloader.a(preloadCallback);
                                break;
                            }
                        case BANNER:
                            {
                                l_2 bannerAdapter = (l_2) adapter;
                                // Same timeout pattern as the interstitial case, with k_2 as the
                                // listener holding the runnable.
                                j_2 timeoutRunnable = new j_2(controller, bannerAdapter);
                                controller.f.postDelayed(timeoutRunnable, queue.c.i);
                                Context context = controller.b_3;
                                com.facebook.ads.c0.a0.c store = controller.x_2;
                                k_2 listener = new k_2(controller, timeoutRunnable);
                                bannerAdapter.D = context;
                                bannerAdapter.w = store;
                                bannerAdapter.s = listener;
                                bannerAdapter.t = params;
                                com.facebook.ads.c0.v.d_2 adDefinition = (com.facebook.ads.c0.v.d_2) params.get("definition");
                                // Clears E and F before the new load.
                                bannerAdapter.E = 0L;
                                bannerAdapter.F = null;
                                x markup = x.c((JSONObject) bannerAdapter.t.get("data"));
                                // Invalid markup: if this adapter is still current, cancel its
                                // timeout, destroy it and post g_2; a stale adapter is ignored.
                                if (AdUtils.isAdInvalid(bannerAdapter.D, markup, bannerAdapter.w)) {
                                    com.facebook.ads.c0.m.b adapterListener = bannerAdapter.s;
                                    com.facebook.ads.e_2.b(2006);
                                    k_2 bannerCallback = (k_2) adapterListener;
                                    f_2 owner = bannerCallback.b;
                                    if (bannerAdapter != owner.l) {
                                        break;
                                    }
                                    owner.f.removeCallbacks(bannerCallback.a);
                                    g(bannerCallback.b, bannerAdapter);
                                    f(bannerCallback.b);
                                    break;
                                }
                                // The adapter keeps the strong reference in d while the web view
                                // gets only a WeakReference to it.
                                bannerAdapter.d = new com.facebook.ads.c0.m.j_2(bannerAdapter, markup);
                                Context webViewContext = bannerAdapter.D;
                                com.facebook.ads.c0.i0.c.a.c webViewListener = bannerAdapter.d;
                                WeakReference reference = new WeakReference<>(webViewListener);
                                // The definition's value c goes to the web view constructor, and
                                // its g and h values go to the view's c() call.
                                int webViewOption = adDefinition.c;
                                (bannerAdapter.f = new com.facebook.ads.c0.i0.c.a(webViewContext, reference, webViewOption))
                                        .c(adDefinition.g, adDefinition.h);
                                com.facebook.ads.c0.m.k_2 viewabilityListener = new com.facebook.ads.c0.m.k_2(bannerAdapter);
                                Context checkerContext = bannerAdapter.D;
                                com.facebook.ads.c0.a0.c adapterStore = bannerAdapter.w;
                                com.facebook.ads.c0.i0.c.a webView = bannerAdapter.f;
                                com.facebook.ads.c0.h0.a viewabilityChecker = webView.getViewabilityChecker();
                                (bannerAdapter.o = new y(checkerContext, adapterStore, webView, viewabilityChecker,
                                        viewabilityListener)).g_3 = markup;
                                // Loads the markup HTML (markup.d) with the SDK base URL, so
                                // relative references resolve against that base.
                                bannerAdapter.f.loadDataWithBaseURL(AdUtils.getBaseUrl(), markup.d, "text/html", "utf-8", null);
                                com.facebook.ads.c0.m.b bannerListener = bannerAdapter.s;
                                // Success is handled right after the load call is issued. If the
                                // adapter is still current, its timeout is cancelled and it
                                // becomes m with its view in n. Before e() has run (k false) the
                                // listener gets a "loaded" callback. Once started, the new view is
                                // delivered at once and the previous m is destroyed, which is how
                                // a reload swaps banners.
                                if (bannerListener != null) {
                                    com.facebook.ads.c0.i0.c.a loadedView = bannerAdapter.f;
                                    k_2 bannerCallback = (k_2) bannerListener;
                                    f_2 owner = bannerCallback.b;
                                    if (bannerAdapter != owner.l) {
                                        break;
                                    }
                                    owner.f.removeCallbacks(bannerCallback.a);
                                    f_2 target = bannerCallback.b;
                                    com.facebook.ads.c0.m.a previous = target.m;
                                    target.m = bannerAdapter;
                                    target.n = loadedView;
                                    if (!target.k) {
                                        bannerCallback.b.a_5.c(bannerAdapter);
                                        break;
                                    }
                                    bannerCallback.b.a_5.b(loadedView);
                                    g(bannerCallback.b, previous);
                                }
                                break;
                            }
                        case NATIVE:
                        case NATIVE_BANNER:
                            {
                                t_2 nativeAdapter = (t_2) adapter;
                                // Start time handed to both the timeout runnable and the listener,
                                // so reports can carry the elapsed delay from b().
                                long currentTimeMillis = System.currentTimeMillis();
                                com.facebook.ads.c0.c timeoutRunnable = new com.facebook.ads.c0.c(controller, nativeAdapter,
                                        currentTimeMillis, entry);
                                controller.f.postDelayed(timeoutRunnable, queue.c.i);
                                Context context = controller.b_3;
                                com.facebook.ads.c0.e_2 listener = new com.facebook.ads.c0.e_2(controller, timeoutRunnable,
                                        currentTimeMillis, entry);
                                com.facebook.ads.c0.a0.c store = controller.x_2;
                                com.facebook.ads.t_2 nativeConfig = new com.facebook.ads.t_2();
                                nativeAdapter.d = context;
                                nativeAdapter.f = listener;
                                nativeAdapter.m0 = store;
                                nativeAdapter.n0 = nativeConfig;
                                JSONObject data = (JSONObject) params.get("data");
                                com.facebook.ads.c0.v.d_2 adDefinition = (com.facebook.ads.c0.v.d_2) params.get("definition");
                                // Uses the definition's value j, or 200 when there is no
                                // definition.
                                nativeAdapter.V = adDefinition != null ? adDefinition.j : 200;
                                // Passes the data together with its "ct" string to the native
                                // adapter's i().
                                nativeAdapter.i(data, AdUtils.readString(data, "ct"));
                                // Invalid native ad: if still current, cancel the timeout, destroy
                                // the adapter, report at most once (listener.a guards repeats)
                                // with delay, error code and message to the REQUEST URLs from
                                // listener.f, then post g_2.
                                if (AdUtils.isAdInvalid(context, nativeAdapter, store)) {
                                    AdErrorType type = AdErrorType.NO_FILL;
                                    String message = "No Fill";
                                    if (TextUtils.isEmpty("No Fill")) {
                                        message = type.getDefaultErrorMessage();
                                    }
                                    f_2 owner = listener.g;
                                    if (nativeAdapter != owner.l) {
                                        break;
                                    }
                                    owner.f.removeCallbacks(listener.d);
                                    g(listener.g, nativeAdapter);
                                    if (!listener.a) {
                                        listener.a = true;
                                        Map<String, String> delayParams = b(listener.g, listener.e);
                                        String errorCode = String.valueOf(type.getErrorCode());
                                        delayParams.put("error", errorCode);
                                        delayParams.put("msg", String.valueOf(message));
                                        c(listener.g, listener.f.a(com.facebook.ads.internal.j.e_2.REQUEST), delayParams);
                                    }
                                    f(listener.g);
                                    break;
                                }
                                // Success goes through the listener's c(), then the adapter's Z is
                                // copied into the static field e of internal.l.a.
                                listener.c(nativeAdapter);
                                com.facebook.ads.internal.l.a.e = nativeAdapter.Z;
                                break;
                            }
                        case INSTREAM:
                            ((z) adapter).a(controller.b_3, new h_2(controller), params, controller.x_2, controller.y);
                            break;
                        case REWARDED_VIDEO:
                            {
                                d0 rewardedAdapter = (d0) adapter;
                                Context context = controller.b_3;
                                i_2 listener = new i_2(controller);
                                boolean useCache = controller.t;
                                w rewardedVideo = (w) rewardedAdapter;
                                rewardedVideo.s = context;
                                rewardedVideo.t = listener;
                                // o is the readiness flag e() checks before launching; it is reset
                                // before each load.
                                rewardedVideo.o.set(false);
                                rewardedVideo.D = (String) params.get("placementId");
                                rewardedVideo.E = (Long) params.get("requestTime");
                                int definitionSetting = ((com.facebook.ads.c0.v.d_2) params.get("definition")).j;
                                String placementId = rewardedVideo.D;
                                // Keeps the part of the placement id before the first underscore,
                                // e.g. "123_456" gives "123"; a null id gives "".
                                rewardedVideo.w_2 = placementId != null ? placementId.split("_")[0] : "";
                                JSONObject data = (JSONObject) params.get("data");
                                com.facebook.ads.internal.adapters.a.i_2.b infoBuilder = new com.facebook.ads.internal.adapters.a.i_2.b();
                                infoBuilder.a = data.optString("advertiser_name");
                                infoBuilder.b = data.optJSONObject("icon") != null
                                        ? data.optJSONObject("icon").optString("url") : "";
                                infoBuilder.c = data.optString("ad_choices_link_url");
                                JSONObject genericText = data.optJSONObject("generic_text");
                                infoBuilder.d = genericText != null ? genericText.optString("sponsored", "Sponsored") : "Sponsored";
                                com.facebook.ads.internal.adapters.a.i_2 adInfo = new com.facebook.ads.internal.adapters.a.i_2(infoBuilder,
                                        null);
                                com.facebook.ads.internal.adapters.a.c.b textBuilder = new com.facebook.ads.internal.adapters.a.c.b();
                                textBuilder.a = data.optString("title");
                                textBuilder.b = data.optString("subtitle");
                                textBuilder.c = data.optString("body");
                                com.facebook.ads.internal.adapters.a.c adText = new com.facebook.ads.internal.adapters.a.c(textBuilder,
                                        null);
                                String command = data.optString("fbad_command");
                                String callToAction = data.optString("call_to_action");
                                com.facebook.ads.internal.adapters.a.e_2 ctaData = new com.facebook.ads.internal.adapters.a.e_2(command,
                                        callToAction);
                                JSONObject layout = data.optJSONObject("layout");
                                com.facebook.ads.internal.adapters.a.d_2 portraitLayout = com.facebook.ads.internal.adapters.a.d_2.a(layout
                                        != null ? layout.optJSONObject("portrait") : null);
                                com.facebook.ads.internal.adapters.a.d_2 landscapeLayout = com.facebook.ads.internal.adapters.a.d_2.a(layout
                                        != null ? layout.optJSONObject("landscape") : null);
                                com.facebook.ads.internal.adapters.a.a layouts = new com.facebook.ads.internal.adapters.a.a(portraitLayout,
                                        landscapeLayout);
                                JSONObject playableData = data.optJSONObject("playable_data");
                                com.facebook.ads.internal.adapters.a.j_2 playable;
                                // Playable block defaults: "Rewarded Play" text, delay text with a
                                // [secs] placeholder, intro card enabled unless stated and end
                                // card disabled unless stated. skippable_seconds is read from the
                                // outer data, not from playable_data.
                                if (playableData != null) {
                                    String uri = playableData.optString("uri");
                                    String introCardIconUrl = playableData.optString("intro_card_icon_url");
                                    int skippableSeconds = data.optInt("skippable_seconds", 0);
                                    JSONObject playableText = playableData.optJSONObject("generic_text");
                                    String rewardedPlayText;
                                    if (playableText == null) {
                                        rewardedPlayText = "Rewarded Play";
                                    } else {
                                        rewardedPlayText = playableText.optString("rewarded_play_text", "Rewarded Play");
                                    }
                                    JSONObject delayText = playableData.optJSONObject("generic_text");
                                    String delayClickText = delayText == null ? "Play Store will automatically open in [secs]s"
                                            : delayText.optString("delay_click_text",
                                            "Play Store will automatically open in [secs]s");
                                    boolean enableIntroCard = playableData.optBoolean("enable_intro_card", true);
                                    boolean enableEndCard = playableData.optBoolean("enable_end_card");
                                    playable = new com.facebook.ads.internal.adapters.a.j_2(uri, introCardIconUrl, skippableSeconds,
                                            rewardedPlayText, delayClickText, enableIntroCard, enableEndCard);
                                } else {
                                    playable = null;
                                }
                                // Media: video URL, image URL (empty without an image object),
                                // skip and duration seconds, and the optional playable.
                                com.facebook.ads.internal.adapters.a.b.b_2 mediaBuilder = new com.facebook.ads.internal.adapters.a.b.b_2();
                                mediaBuilder.a = data.optString("video_url");
                                mediaBuilder.f = data.optJSONObject("image") != null
                                        ? data.optJSONObject("image").optString("url") : "";
                                mediaBuilder.b = data.optInt("skippable_seconds");
                                mediaBuilder.c = data.optInt("video_duration_sec");
                                mediaBuilder.i = playable;
                                com.facebook.ads.internal.adapters.a.b media = new com.facebook.ads.internal.adapters.a.b(mediaBuilder,
                                        null);
                                // End-card HTML is converted to bytes, probably so it can travel
                                // in the bundle e() puts into the launch intent.
                                byte[] endCardMarkup = AdUtils.toByteArray(data.optString("end_card_markup"));
                                String activationCommand = data.optString("activation_command");
                                JSONArray endCardImages = data.optJSONArray("end_card_images");
                                ArrayList<String> imageUrls;
                                // Empty or missing image URLs are dropped, e.g. ["a", "", "b"]
                                // keeps a and b; a missing array gives an empty list.
                                if (endCardImages == null) {
                                    imageUrls = new ArrayList<>();
                                } else {
                                    imageUrls = new ArrayList<>();
                                    for (int index = 0; index < endCardImages.length(); index++) {
                                        String imageUrl = endCardImages.optString(index);
                                        if (!TextUtils.isEmpty(imageUrl)) {
                                            imageUrls.add(imageUrl);
                                        }
                                    }
                                }
                                com.facebook.ads.internal.adapters.a.f_2 endCard = new com.facebook.ads.internal.adapters.a.f_2(endCardMarkup,
                                        activationCommand, imageUrls);
                                String clientToken = data.optString("ct");
                                com.facebook.ads.internal.adapters.a.k_2 bundle = new com.facebook.ads.internal.adapters.a.k_2(adInfo,
                                        adText, ctaData, layouts, media, endCard, clientToken);
                                rewardedVideo.F = bundle;
                                // The bundle's h field gets the definition's value j.
                                bundle.h = definitionSetting;
                                // No video URL and b(true) false: report error 2003 through the
                                // rewarded listener and stop.
                                if (TextUtils.isEmpty(bundle.e.a) && !rewardedVideo.b(true)) {
                                    rewardedVideo.t.g(rewardedVideo, com.facebook.ads.e_2.b(2003));
                                    break;
                                }
                                String uniqueId = rewardedVideo.f;
                                // f0 receives the eight rewarded-video actions, each built from
                                // the receiver's id rewardReceiver.a, so only broadcasts carrying
                                // that id reach it; registration uses local broadcasts, not system
                                // ones.
                                rewardedVideo.G = new f0(uniqueId, rewardedVideo, listener);
                                LocalBroadcasts broadcasts = LocalBroadcasts.getInstance(rewardedVideo.s);
                                f0 rewardReceiver = rewardedVideo.G;
                                IntentFilter filter = new IntentFilter();
                                filter.addAction(com.facebook.ads.internal.view.g.b.z.REWARDED_VIDEO_COMPLETE.a(rewardReceiver.a));
                                filter.addAction(com.facebook.ads.internal.view.g.b.z.REWARDED_VIDEO_ERROR.a(rewardReceiver.a));
                                filter.addAction(com.facebook.ads.internal.view.g.b.z.REWARDED_VIDEO_AD_CLICK.a(rewardReceiver.a));
                                filter.addAction(com.facebook.ads.internal.view.g.b.z.REWARDED_VIDEO_IMPRESSION.a(rewardReceiver.a));
                                filter.addAction(com.facebook.ads.internal.view.g.b.z.REWARDED_VIDEO_CLOSED.a(rewardReceiver.a));
                                filter.addAction(com.facebook.ads.internal.view.g.b.z.REWARD_SERVER_SUCCESS.a(rewardReceiver.a));
                                filter.addAction(com.facebook.ads.internal.view.g.b.z.REWARD_SERVER_FAILED.a(rewardReceiver.a));
                                filter.addAction(com.facebook.ads.internal.view.g.b.z.REWARDED_VIDEO_ACTIVITY_DESTROYED.a(rewardReceiver.a));
                                broadcasts.registerReceiver(rewardReceiver, filter);
                                // When b(true) holds, loading continues directly through
                                // a(context, useCache); otherwise the video, image, icon and every
                                // end-card image are preloaded first and v_2 finishes the load.
                                if (rewardedVideo.b(true)) {
                                    rewardedVideo.a(context, useCache);
                                    break;
                                }
                                com.facebook.ads.c0.r.b preloader = new com.facebook.ads.c0.r.b(context);
                                preloader.b(rewardedVideo.F.e.a);
                                com.facebook.ads.internal.adapters.a.b video = rewardedVideo.F.e;
                                preloader.c(video.f, video.h, video.g);
                                preloader.c(rewardedVideo.F.a.b, -1, -1);
                                for (String imageUrl : rewardedVideo.F.f.a()) {
                                    preloader.c(imageUrl, -1, -1);
                                }
                                preloader.a(new v_2(rewardedVideo, useCache, preloader));
                                break;
                            }
                        default:
                            {
                                // Any other type is logged and nothing is loaded.
                                Log.e(B, "attempt unexpected adapter type");
                                break;
                            }
                    }
                }
            }
        }
    }

    /**
     * Definition of the current queue, or null before any queue has been received.
     */
    public com.facebook.ads.c0.v.d_2 a() {
        com.facebook.ads.c0.v.c queue = this.o;
        if (queue == null) {
            return null;
        }
        return queue.c;
    }

    // Shows the loaded ad.
    public void e() {
        // Nothing has finished loading: log code 1004 and report INTERNAL_ERROR without touching
        // k.
        if (this.m == null) {
            AdUtils.logError(b_3, "api", 1004,
                    new com.facebook.ads.internal.protocol.b(AdErrorType.NO_ADAPTER_ON_START,
                    "Adapter is null on startAd"));
            com.facebook.ads.c0.m.d_2 listener = this.a_5;
            AdErrorType type = AdErrorType.INTERNAL_ERROR;
            String defaultErrorMessage = type.getDefaultErrorMessage();
            listener.e(new com.facebook.ads.c0.c0.a(type, defaultErrorMessage));
            return;
        }
        // A second start before h() resets k is refused and logged with code 1002.
        if (k) {
            AdUtils.logError(b_3, "api", 1002,
                    new com.facebook.ads.internal.protocol.b(AdErrorType.AD_ALREADY_STARTED, "ad already started"));
            com.facebook.ads.c0.m.d_2 listener = this.a_5;
            AdErrorType type = AdErrorType.AD_ALREADY_STARTED;
            String defaultErrorMessage = type.getDefaultErrorMessage();
            listener.e(new com.facebook.ads.c0.c0.a(type, defaultErrorMessage));
            return;
        }
        int orientation = 1;
        // k is set before dispatch, so even a start that fails below (an interstitial that is not
        // ready, a native ad that throws) still counts as started until h() runs.
        k = true;
        AdPlacementType placementType = this.m.g();
        switch (placementType) {
            case INTERSTITIAL:
                {
                    com.facebook.ads.internal.adapters.h_2 interstitialAdapter = (com.facebook.ads.internal.adapters.h_2) this.m;
                    // Not ready: report error e through the adapter's listener, and launch
                    // nothing.
                    if (!interstitialAdapter.D) {
                        com.facebook.ads.c0.m.c adapterListener = interstitialAdapter.w;
                        if (adapterListener != null) {
                            com.facebook.ads.e_2 error = com.facebook.ads.e_2.e;
                            ((b) adapterListener).c(interstitialAdapter, error);
                        }
                        break;
                    }
                    Intent intent = new Intent(interstitialAdapter.s, AudienceNetworkActivity.class);
                    // rotation is 0 to 3 for 0, 90, 180 and 270 degrees. UNSPECIFIED sends -1.
                    // HORIZONTAL sends 8 at rotation 2 or 3 and 0 otherwise. Any other orientation
                    // sends 9 at rotation 2 and otherwise keeps the initial 1.
                    int rotation = ((WindowManager) interstitialAdapter.s.getSystemService("window")).getDefaultDisplay().getRotation();
                    com.facebook.ads.internal.adapters.h_2.a orientationType = interstitialAdapter.F;
                    if (orientationType == com.facebook.ads.internal.adapters.h_2.a.UNSPECIFIED) {
                        orientation = -1;
                    } else if (orientationType == com.facebook.ads.internal.adapters.h_2.a.HORIZONTAL) {
                        orientation = rotation != 2 && rotation != 3 ? 0 : 8;
                    } else if (rotation == 2) {
                        orientation = 9;
                    }
                    intent.putExtra("predefinedOrientationKey", orientation);
                    intent.putExtra("uniqueId", interstitialAdapter.d);
                    intent.putExtra("placementId", interstitialAdapter.f);
                    intent.putExtra("requestTime", interstitialAdapter.o);
                    intent.putExtra("viewType", interstitialAdapter.H);
                    intent.putExtra("useCache", interstitialAdapter.I);
                    com.facebook.ads.internal.adapters.a.g_2 bundle = interstitialAdapter.G;
                    // Native bundles travel whole; web-view interstitials, which set E rather than
                    // G, send their markup fields one by one.
                    if (bundle != null) {
                        intent.putExtra("ad_data_bundle", bundle);
                    } else {
                        x markup = interstitialAdapter.E;
                        if (markup != null) {
                            intent.putExtra("markup", AdUtils.toByteArray(markup.d));
                            intent.putExtra("activation_command", markup.f);
                            intent.putExtra("request_id", markup.w);
                            intent.putExtra("viewability_check_initial_delay", markup.D);
                            intent.putExtra("viewability_check_interval", markup.E);
                            intent.putExtra("skipAfterSeconds", markup.F);
                            intent.putExtra("ct", markup.G);
                        }
                    }
                    // 0x10000000 is FLAG_ACTIVITY_NEW_TASK, needed because the adapter's context
                    // is the application context, not an Activity.
                    intent.addFlags(268435456);
                    try {
                        interstitialAdapter.s.startActivity(intent);
                        break;
                    } catch (ActivityNotFoundException e) {
                        intent.setClass(interstitialAdapter.s, com.facebook.ads.m_2.class);
                        interstitialAdapter.s.startActivity(intent);
                        break;
                    }
                }
            case BANNER:
                {
                    // The banner view was already delivered during loading if k was set then; here
                    // it is delivered once more when present.
                    View adView = this.n;
                    if (adView != null) {
                        this.a_5.b(adView);
                    }
                    break;
                }
            case NATIVE:
            case NATIVE_BANNER:
                {
                    t_2 nativeAdapter = (t_2) this.m;
                    // A native ad that is not ready or was already shown throws, with k already
                    // set to true.
                    if (!nativeAdapter.f()) {
                        throw new IllegalStateException("ad is not ready or already displayed");
                    }
                    this.a_5.d(nativeAdapter);
                    break;
                }
            case INSTREAM:
                {
                    ((z) this.m).b();
                    break;
                }
            case REWARDED_VIDEO:
                {
                    d0 rewardedAdapter = (d0) this.m;
                    // Copies the orientation preference in u_3 into the adapter before it decides
                    // the launch orientation.
                    rewardedAdapter.d = u_3;
                    w rewardedVideo = (w) rewardedAdapter;
                    // Nothing happens without a completed load, and no error is reported.
                    if (!rewardedVideo.o.get()) {
                        break;
                    }
                    // Clears F.f.d before the bundle is put into the intent.
                    rewardedVideo.F.f.d = null;
                    Intent intent = new Intent(rewardedVideo.s, AudienceNetworkActivity.class);
                    intent.putExtra("viewType", a$a.REWARDED_VIDEO);
                    intent.putExtra("rewardedVideoAdDataBundle", rewardedVideo.F);
                    intent.putExtra("uniqueId", rewardedVideo.f);
                    intent.putExtra("rewardServerURL", (String) null);
                    intent.putExtra("placementId", rewardedVideo.D);
                    intent.putExtra("requestTime", rewardedVideo.E);
                    int forcedOrientation;
                    // An explicit orientation is used only while system auto-rotate is off
                    // (setting not 1); otherwise 6 is forced unless the remote setting says
                    // "autorotate_enabled", in which case no orientation extra is sent.
                    if (rewardedVideo.d != -1
                            && Settings.System.getInt(rewardedVideo.s.getContentResolver(), "accelerometer_rotation", 0) != 1) {
                        forcedOrientation = rewardedVideo.d;
                        intent.putExtra("predefinedOrientationKey", forcedOrientation);
                    } else if (!com.facebook.ads.c0.z.a.c(rewardedVideo.s).e("video_and_endcard_autorotate", "autorotate_disabled")
                            .equals("autorotate_enabled")) {
                        forcedOrientation = 6;
                        intent.putExtra("predefinedOrientationKey", forcedOrientation);
                    }
                    // The adapter's context came from the controller's application context in i(),
                    // so on that path this always adds the new-task flag.
                    if (!(rewardedVideo.s instanceof Activity)) {
                        intent.setFlags(intent.getFlags() | 0x10000000);
                    }
                    rewardedVideo.s.startActivity(intent);
                    break;
                }
            default:
                {
                    Log.e(B, "start unexpected adapter type");
                    break;
                }
        }
    }

    public void h(boolean force) {
        // Unregisters the screen receiver once; on failure the error is reported and w stays true,
        // so the next h() tries again.
        if (w) {
            try {
                b_3.unregisterReceiver(v);
                w = false;
            } catch (Exception e) {
                com.facebook.ads.c0.x.a.a(com.facebook.ads.internal.l.a.b(e,
                        "Error unregistering screen state receiever"));
            }
        }
        // Without force, a controller whose ad was never started keeps its adapter and timers.
        if (!force && !k) {
            return;
        }
        // Cancels the retry runnable, and the reload runnable only when one is pending.
        f.removeCallbacks(h);
        if (i) {
            f.removeCallbacks(g);
            i = false;
        }
        // Destroys the loaded adapter, resets the request manager through a(), drops the banner
        // view and clears k so e() can run again.
        com.facebook.ads.c0.m.a adapter = this.m;
        if (adapter != null) {
            adapter.onDestroy();
        }
        e_4.a();
        n = null;
        k = false;
    }

    // Builds the request environment and sends it unless the same request was made too recently.
    public final void j(String payload) {
        com.facebook.ads.internal.protocol.g_2 requestParams;
        // A protocol.b exception while building the request parameters becomes an error posted
        // through d(); no request is sent.
        try {
            Context context = this.b_3;
            String placementId = c;
            com.facebook.ads.internal.protocol.e_2 requestConfig = this.q;
            requestParams = new com.facebook.ads.internal.protocol.g_2(context, payload, placementId, requestConfig);
        } catch (com.facebook.ads.internal.protocol.b ex) {
            AdErrorType errorType = ex.a;
            String message = ex.b;
            d(new com.facebook.ads.c0.c0.a(errorType, message));
            return;
        }
        Context context = this.b_3;
        com.facebook.ads.c0.w.c environmentInfo = new com.facebook.ads.c0.w.c(this.b_3, false);
        String placementId = c;
        com.facebook.ads.internal.protocol.d_2 adSize = this.r;
        com.facebook.ads.c0.f0.a.e_2 size;
        // Ad size is sent as width b() and height a(), or left null for sizeless placements.
        if (adSize != null) {
            int width = adSize.b();
            int height = this.r.a();
            size = new com.facebook.ads.c0.f0.a.e_2(width, height);
        } else {
            size = null;
        }
        com.facebook.ads.internal.protocol.e_2 requestConfig = this.q;
        // A test ad type string is sent only when the setting differs from DEFAULT.
        String testAdType = AdSettings.b != AdSettings.TestAdType.DEFAULT ? AdSettings.b.getAdTypeString() : null;
        int adSizeValue = this.s;
        boolean deviceFlag = com.facebook.ads.c0.g0.a.b(this.b_3);
        boolean settingsFlag = AdSettings.a_5;
        // With sample rate N > 0 the current stack trace is attached with probability 1/N, e.g. N
        // = 4 sends it when nextFloat() < 0.25; N <= 0 never sends it.
        int sampleRate = com.facebook.ads.c0.z.a.c(this.b_3).d("stack_trace_sample_rate", 0);
        String stackTraceJson;
        if (sampleRate <= 0 || !(new Random().nextFloat() < 1.0F / sampleRate)) {
            stackTraceJson = null;
        } else {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            JSONArray array = new JSONArray();
            int length = stackTrace.length;
            for (int index = 0; index < length; index++) {
                array.put(stackTrace[index].toString());
            }
            stackTraceJson = array.toString();
        }
        String source = this.z_2;
        com.facebook.ads.c0.d0.b environment = new com.facebook.ads.c0.d0.b(context, environmentInfo, placementId, size,
                requestConfig, testAdType, adSizeValue, deviceFlag, settingsFlag, requestParams, stackTraceJson, source);
        // Stored before sending, so i() can load adapters once the response arrives.
        p = environment;
        com.facebook.ads.c0.d0.e_2 requestManager = this.e_4;
        // a() runs on the manager before every attempt, and again at the end only on the
        // no-network and throttled-without-cache paths.
        requestManager.a();
        // No connection: a NETWORK_ERROR goes straight back to this controller's d().
        if (AdUtils.getConnectionType(requestManager.a_5) == u$a.NONE) {
            AdErrorType type = AdErrorType.NETWORK_ERROR;
            com.facebook.ads.c0.c0.a error = new com.facebook.ads.c0.c0.a(type, "No network connection");
            com.facebook.ads.c0.d0.e_2.b requestListener = requestManager.e_4;
            if (requestListener != null) {
                ((f_2) requestListener).d(error);
            }
        } else {
            requestManager.f = environment;
            com.facebook.ads.c0.u.a.b(requestManager.a_5);
            // Throttling is keyed on a cache key derived from the environment: b holds the last
            // request time, and a holds an optional per-key minimum interval.
            String cacheKey = com.facebook.ads.c0.d0.a.a(environment);
            boolean throttled;
            if (com.facebook.ads.c0.d0.a.b.containsKey(cacheKey)) {
                long lastRequestTime = com.facebook.ads.c0.d0.a.b.get(cacheKey).longValue();
                com.facebook.ads.internal.protocol.c requestType = environment.b;
                long minInterval;
                if (com.facebook.ads.c0.d0.a.a.containsKey(cacheKey)) {
                    minInterval = com.facebook.ads.c0.d0.a.a.get(cacheKey).longValue();
                } else {
                    // Without a stored interval, request types in the first mapped case wait 15000
                    // ms and every other type gets -1000 ms, which is never exceeded while the
                    // clock moves forward.
                    switch (com.facebook.ads.c0.d0.a$a.$SwitchMap$com$facebook$ads$internal$protocol$c[requestType.ordinal()]) {
                        case 1:
                            minInterval = 15000L;
                            break;
                        default:
                            minInterval = -1000L;
                            break;
                    }
                }
                // E.g. last request at t, now t + 9000 and interval 15000: 9000 < 15000, so the
                // request is throttled.
                throttled = System.currentTimeMillis() - lastRequestTime < minInterval;
            } else {
                throttled = false;
            }
            if (!throttled) {
                // Not throttled: the request runs on the manager's executor j and this method
                // returns.
                com.facebook.ads.c0.d0.e_2.j.submit(new com.facebook.ads.c0.d0.c(requestManager, environment));
                return;
            }
            // Throttled: a cached response for the same key is replayed through the manager's d();
            // only when none exists is LOAD_TOO_FREQUENTLY reported.
            String cachedResponse = com.facebook.ads.c0.d0.a.c_3.get(com.facebook.ads.c0.d0.a.a(environment));
            if (cachedResponse != null) {
                requestManager.d(cachedResponse);
                return;
            }
            AdErrorType type = AdErrorType.LOAD_TOO_FREQUENTLY;
            com.facebook.ads.c0.c0.a error = new com.facebook.ads.c0.c0.a(type, null);
            com.facebook.ads.c0.d0.e_2.b requestListener = requestManager.e_4;
            if (requestListener != null) {
                ((f_2) requestListener).d(error);
            }
        }
        requestManager.a();
    }

    // Schedules the periodic refresh of interstitial ads.
    public final void n() {
        // Skips when reloading is disabled (j) or already pending (i); only interstitial
        // placements schedule anything.
        if (!j && !i) {
            switch (m()) {
                case INTERSTITIAL:
                    {
                        Context context = this.b_3;
                        // When the two context checks fail, the check is retried in 1000 ms
                        // through h instead of scheduling a reload.
                        if (!(com.facebook.ads.c0.f0.d.a.a(context)
                                && !com.facebook.ads.c0.f0.a.a.c(com.facebook.ads.c0.f0.d.b.a(context)))) {
                            f.postDelayed(h, 1000L);
                            return;
                        }
                        com.facebook.ads.c0.v.c queue = this.o;
                        long delay;
                        // Reload delay is 30000 ms before any queue exists, otherwise the
                        // definition's e seconds, e.g. 60 gives 60000 ms; zero or negative
                        // disables reloading.
                        if (queue == null) {
                            delay = 30000L;
                        } else {
                            delay = queue.c.e * 1000;
                        }
                        if (delay > 0L) {
                            f.postDelayed(g, delay);
                            i = true;
                        }
                        break;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Reads D under the class lock so a change made on another thread is seen here; the result
     * picks the handler for d().
     */
    public final Handler o() {
        boolean useMainThread;
        synchronized (f_2.class) {
            useMainThread = D;
        }
        if (!useMainThread) {
            return f;
        }
        return C;
    }

    /**
     * Convenience constructor: the boolean is not used, and the cache flags are set to NONE only.
     */
    public f_2(Context context, String placementId, com.facebook.ads.internal.protocol.e_2 requestConfig,
            AdPlacementType placementType, com.facebook.ads.internal.protocol.d_2 adSize, int adSizeValue,
            boolean unused) {
        this(context, placementId, requestConfig, placementType, adSize, adSizeValue, EnumSet.of(CacheFlag.NONE));
    }

    /**
     * Posts the error instead of calling the listener directly, so the listener always hears about
     * it on the thread of the handler o() returns, even when the error came from a background
     * request.
     */
    public synchronized void d(final com.facebook.ads.c0.c0.a error) {
        o().post(new Runnable() {
            @Override
            public void run() {
                f_2.this.a_5.e(error);
            }
        });
    }

    // Returns an error when cleartext traffic is needed but not permitted.
    public com.facebook.ads.c0.c0.a k() {
        // Cleartext is demanded when a policy other than NONE is set, when t is set, or when cache
        // flags exist without NONE; in each case the result is CLEAR_TEXT_SUPPORT_NOT_ALLOWED if
        // l() says no, and null otherwise or when no condition applies.
        com.facebook.ads.internal.p.d_2 policy = A;
        com.facebook.ads.c0.c0.a result = null;
        if (policy != null && policy != com.facebook.ads.internal.p.d_2.NONE) {
            return !l() ? new com.facebook.ads.c0.c0.a(AdErrorType.CLEAR_TEXT_SUPPORT_NOT_ALLOWED, "") : result;
        }
        if (t) {
            return !l() ? new com.facebook.ads.c0.c0.a(AdErrorType.CLEAR_TEXT_SUPPORT_NOT_ALLOWED, "") : result;
        }
        EnumSet<CacheFlag> cacheFlags = y;
        return cacheFlags != null && !cacheFlags.contains(CacheFlag.NONE) && !l()
                ? new com.facebook.ads.c0.c0.a(AdErrorType.CLEAR_TEXT_SUPPORT_NOT_ALLOWED, "") : result;
    }

    public boolean l() {
        boolean permitted;
        if (Build.VERSION.SDK_INT >= 24 && !NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted()
                && !NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted("127.0.0.1")) {
            permitted = false;
        } else {
            permitted = true;
        }
        if (!permitted) {
            // A refusal is also logged with code 2104 under "cache".
            AdUtils.logError(b_3, "cache", 2104, new Exception("Cleartext http is not allowed."));
        }
        return permitted;
    }

    public final AdPlacementType m() {
        // An explicit placement type wins; otherwise a null size means NATIVE, the INTERSTITIAL
        // size means INTERSTITIAL, and every other size means BANNER.
        AdPlacementType placementType = d;
        if (placementType != null) {
            return placementType;
        }
        com.facebook.ads.internal.protocol.d_2 adSize = this.r;
        if (adSize == null) {
            return AdPlacementType.NATIVE;
        }
        if (adSize == com.facebook.ads.internal.protocol.d_2.INTERSTITIAL) {
            return AdPlacementType.INTERSTITIAL;
        }
        return AdPlacementType.BANNER;
    }

    // Stops the refresh while the screen is off and resumes it when the screen turns on.
    public class e_2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the two screen actions it was registered for.
            String action = intent.getAction();
            // Screen off cancels only the pending reload g. A pending h is left to run, and its
            // call to n() schedules g again once the context checks pass.
            if ("android.intent.action.SCREEN_OFF".equals(action)) {
                f_2 controller = f_2.this;
                if (controller.i) {
                    controller.f.removeCallbacks(controller.g);
                    controller.i = false;
                }
            } else if ("android.intent.action.SCREEN_ON".equals(action)) {
                // n() checks j and i itself, so a screen-on while a reload is still pending does
                // not post a second one.
                f_2.this.n();
            }
        }
    }

    public static final class d_2 extends com.facebook.ads.c0.f0.a.k_2<f_2> {
        @Override
        public void run() {
            // The controller comes from the k_2 base class and can be null, in which case the
            // retry does nothing.
            f_2 controller = a();
            if (controller == null) {
                return;
            }
            // Re-runs the schedule check that posted this runnable.
            controller.n();
        }

        public d_2(f_2 controller) {
            super(controller);
        }
    }

    public static final class c extends com.facebook.ads.c0.f0.a.k_2<f_2> {
        @Override
        public void run() {
            // Same null handling as d_2: no controller, no reload.
            f_2 controller = a();
            if (controller == null) {
                return;
            }
            // i is cleared before the new request so the next n() call can schedule another
            // reload; the reload sends a null payload.
            controller.i = false;
            controller.j(null);
        }

        public c(f_2 controller) {
            super(controller);
        }
    }
}
