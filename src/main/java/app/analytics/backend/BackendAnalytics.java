/*
 * Queues analytics records in memory, mirrors the queue to a JSON file in the app's files
 * directory, and posts batches to two tracking services from background flushes. Records enter
 * through logStreamWithContext, which stamps them with the current user identity, adds them under
 * eventsLock and schedules a file save; anonymous streams also wake the flush loop at once. The
 * flush loop built in the constructor drains the queue, rewrites the file, and hands records to
 * sendEvents. sendEvents builds one AnalyticsEvents batch per call and puts the records back in
 * the queue when a send fails. eventsLock guards the list, and saveEvents is synchronized on the
 * instance so file writes do not overlap.
 */
package app.analytics.backend;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import live.hatch.data.LogStream;

import org.threeten.bp.ZonedDateTime;

import app.api.TrackingApi;
import app.api.TrackingCampaignApi;
import app.analytics.AnalyticsEvents;
import app.analytics.AnalyticsRecord;
import app.tracking.link.InstallReferrer;
import app.tracking.link.UtmData;
import app.presenter.ActivityGateway;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.presenter.VersionProvider;
import app.presenter.ViewStateProvider;
import app.signin.auth.AuthController;
import app.audio.aac.CampaignInfoProvider;
import app.util.NetworkUtil;
import app.util.RxUtils;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import org.apache.commons.io.IOUtils;

public class BackendAnalytics extends BaseEventTracker implements EventLogger {
    public static final String ENCODING = "utf-8";
    public static final String LOG_TAG = "BackendAnalyticsS";
    public static final String CACHE_PREFS_NAME = "analytics_cache";
    public static final String STATUS_PREFS_NAME = "analytics_event_status";
    public static final String PREV_SESSION_EVENT_TIME_KEY = "prev-session-event-time";
    public static final String FIRST_STARTUP_KEY = "first_startup";
    public static final String INSTALL_REFERRER_SENT_KEY = "install_referrer_sent";
    /**
     * Period of the flush timer while heartbeatSource reports ready; PING_PERIOD_SECONDS below is
     * the separate period flush() uses for profile pings.
     */
    public static final int PING_INTERVAL_SECONDS = 15;
    public final AuthController userInfoProvider;
    public final SharedPreferences statusPrefs;
    public final Gson gson;
    public final File storeFile;
    /**
     * Pending records not yet sent, with an initial capacity of 40; every read and write goes
     * through eventsLock, since logging threads, the IO flush loop and send-error handlers all
     * touch it.
     */
    public final Collection<AnalyticsRecord> events;
    public final Object eventsLock;
    public final CampaignInfoProvider referrerSource;
    public final TrackingCampaignApi backendService;
    public final TrackingApi secondaryService;
    public final SchedulerProvider schedulers;
    /**
     * Emits RxUtils.NO_VALUE for each anonymous-stream record logged; the flush loop merges these
     * with its timer ticks so such records go out without waiting for a tick.
     */
    public final PublishSubject<Object> eventSignals;
    /**
     * Identity stamped onto new records and used for a batch when no record supplies one; set
     * through logKeyValue and null until then.
     */
    public String currentMsisdn;
    public String currentUserType;
    public final String deviceType;
    public final String operatorName;
    public final String appVersion;
    public final String appPackageName;


    public final ActivityGateway heartbeatSource;
    public final VersionProvider sessionIdSource;
    public final Map<String, String> baseParams;
    public final Context appContext;

    public static final String STORE_FILE_NAME = "analytics_store";
    public static final long PING_PERIOD_SECONDS = 30L;

    public BackendAnalytics(Context context, AuthController userInfoProvider, ViewStateProvider retrofit, ActivityGateway heartbeatSource, VersionProvider iidSource, SchedulerProvider sch, String baseUrl, String appVersion, String appPackageName, String operatorName, String deviceType) {
        this(context, userInfoProvider, retrofit, heartbeatSource, iidSource, sch, baseUrl, appVersion, appPackageName, operatorName, deviceType, Collections.emptyMap());
    }

    public BackendAnalytics(Context context, AuthController userInfoProvider, ViewStateProvider retrofit, ActivityGateway heartbeatSource, VersionProvider iidSource, SchedulerProvider sch, String baseUrl, String appVersion, String appPackageName, String operatorName, String deviceType, Map<String, String> baseParams) {
        this.events = new ArrayList<AnalyticsRecord>(40);
        this.eventsLock = new Object();
        this.eventSignals = PublishSubject.create();
        this.currentMsisdn = null;
        this.currentUserType = null;
        this.appContext = context;
        this.userInfoProvider = userInfoProvider;
        this.referrerSource = new CampaignInfoProvider(this.appContext);
        this.heartbeatSource = heartbeatSource;
        this.sessionIdSource = iidSource;
        this.schedulers = sch;
        this.deviceType = deviceType;
        this.operatorName = operatorName;
        this.appVersion = appVersion;
        this.appPackageName = appPackageName;
        // Runs after appVersion, appPackageName, operatorName and deviceType are assigned, because
        // buildBaseParams reads those fields.
        this.baseParams = buildBaseParams(baseParams);
        this.statusPrefs = context.getSharedPreferences("analytics_event_status", Context.MODE_PRIVATE);
        this.storeFile = new File(context.getFilesDir(), "analytics_store");
        this.gson = retrofit.getGson();
        // Both services share baseUrl and the same initial state; backendService's router gets
        // applyConfig and secondaryService's router gets applyFilter from the auth controller.
        this.backendService = retrofit.createRouter(userInfoProvider.applyConfig(retrofit.getInitialState()), baseUrl).create(TrackingCampaignApi.class);
        this.secondaryService = retrofit.createRouter(userInfoProvider.applyFilter(retrofit.getInitialState()), baseUrl).create(TrackingApi.class);
        // Restores records persisted by an earlier run before the flush loop is attached, so they
        // go out with the first flush.
        this.loadEvents();
        // Flush loop: ticks every 15 s in the foreground (once after 1 s otherwise) or on anonymous events,
        // then sends the pending events, choosing the endpoint from the latest auth state
        this.delegate.attachObservable(heartbeatSource.observeReady().switchMap(reachable -> {
            // switchMap drops the previous timer whenever readiness changes, so only one tick
            // source runs at a time.
            if (reachable) {
                return Observable.interval(PING_INTERVAL_SECONDS, TimeUnit.SECONDS, this.schedulers.getIoScheduler());
            }
            return Observable.timer(1L, TimeUnit.SECONDS, this.schedulers.getIoScheduler());
        }).map(TimerTickSignal.INSTANCE)
                .mergeWith(eventSignals)
                .observeOn(schedulers.getIoScheduler()).withLatestFrom(userInfoProvider.observeErrorsText(), (tick, state) -> {
                    // hasSecondary is true only when the auth state holds a non-null data value,
                    // and withLatestFrom emits nothing until that state has emitted once;
                    // concatMap runs one flush at a time and onBackpressureDrop discards signals
                    // it cannot accept meanwhile, so a burst builds no backlog.
                    return state.hasDataValue() && state.getData() != null;
                }).onBackpressureDrop().concatMap(hasSecondary -> flushEvents(hasSecondary)), RxUtils.noopAction1());
        SharedPreferences prefs = context.getSharedPreferences(CACHE_PREFS_NAME, Context.MODE_PRIVATE);
        // logs foreground/background transitions
        this.delegate.attachObservable(heartbeatSource.observeReady(), isInForeground -> {
            // 0 when no transition was recorded before, which leaves duration at 0; the new time
            // is saved before logging, so the next transition measures from now.
            long activeTime = prefs.getLong(PREV_SESSION_EVENT_TIME_KEY, 0L);
            long currentTime = System.currentTimeMillis();
            prefs.edit().putLong(PREV_SESSION_EVENT_TIME_KEY, currentTime).apply();
            long duration = 0L;
            if (activeTime > 0) {
                // Whole seconds since the last transition; for example 1,000,000 ms followed by
                // 1,090,500 ms gives 90.
                duration = (currentTime - activeTime) / 1000;
            }
            // Coming to the foreground ends an idle spell and going to the background ends an
            // active one, so the key names the spell that just ended.
            String durationKey = isInForeground ? "idleDuration" : "activeDuration";
            // A duration of 0 (first transition, or under one second) adds no duration key, and
            // the background event then carries null context.
            Map<String, String> params = duration > 0 ? Collections.singletonMap(durationKey, String.valueOf(duration)) : null;
            if (isInForeground) {
                Map<String, String> foregroundParams = new HashMap<>(2);
                BackendAnalytics.putDevice(foregroundParams);
                BackendAnalytics.putProduct(foregroundParams);
                if (params != null) {
                    foregroundParams.putAll(params);
                }
                this.logStreamWithContext(LogStream.ANON, "ACTIVITY_TO_FOREGROUND", foregroundParams);
            } else {
                this.logStreamWithContext(LogStream.ANON, "ACTIVITY_TO_BACKGROUND", params);
            }
        });

        // Signing in empties the queue and rewrites the store file, so records queued beforehand
        // are not sent.
        userInfoProvider.runOnSignIn(() -> {
            this.clearEvents();
        });
        // Both are one-shot, guarded by flags in statusPrefs, and log through the normal queue.
        this.sendFirstStartupEvent();
        this.trackInstallReferrer();
    }

    /**
     * Example: with operatorName null and context {model: X}, the result has six keys and model is
     * X, because the caller's map is applied last and overrides built-in keys.
     */
    private Map<String, String> buildBaseParams(Map<String, String> context) {
        Map<String, String> params = new HashMap<>(7);
        params.put("appVersion", appVersion);
        params.put("appPackageName", appPackageName);
        params.put("model", Build.MODEL);
        params.put("brand", Build.BRAND);
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("deviceType", deviceType);
        String operator = operatorName;
        if (operator != null) {
            params.put("operator", operator);
        }
        params.putAll(context);
        return params;
    }

    private void sendFirstStartupEvent() {
        // The flag is written only after the event is queued, and apply() persists it
        // asynchronously.
        if (this.statusPrefs.getBoolean("first_startup", false)) {
            return;
        }
        this.logStream(LogStream.ANON, "ACTIVITY_LAUNCH_FIRST");
        this.statusPrefs.edit().putBoolean("first_startup", true).apply();
    }

    private void trackInstallReferrer() {
        if (statusPrefs.getBoolean("install_referrer_sent", false)) {
            return;
        }
        InstallReferrer referrerData = referrerSource.getInstallReferrer();
        // No flag is set when there is no referrer, so the lookup repeats on the next
        // construction.
        if (referrerData == null) {
            return;
        }
        Map<String, String> context = referrerData.getExtraParams();
        // logMetric merges the referrer's extra params after the UTM fields, so they can override
        // them.
        this.logMetric("install", referrerData, context);
        String message = "Sent install referrer: " + referrerData;
        this.statusPrefs.edit().putBoolean("install_referrer_sent", true).apply();

    }

    private void clearEvents() {
        synchronized (eventsLock) {
            // The lock is released before saveEvents, which takes it again to copy the now empty
            // list.
            events.clear();
        }
        this.saveEvents();
    }

    private String getCampaignId() {
        UtmData referrerData = referrerSource.getInstallReferrer();
        return referrerData == null ? null : referrerData.getCampaign();
    }

    private List<AnalyticsRecord> filterEventsByStream(Iterable<AnalyticsRecord> records, LogStream stream) {
        // Keeps the original records with their context; sendEvents uses this to requeue records
        // after a failed send.
        return RxUtils.collectBlocking(records,  (o) -> o.filter(r -> r.getLogStream() == stream));
    }

    private List<AnalyticsRecord> filterAndMapEventsByStream(Iterable<AnalyticsRecord> records, LogStream stream) {
        // Same filter, but each record is replaced by copyWithoutContext, so the sent batch holds
        // copies while the originals stay available for requeueing.
        return RxUtils.collectBlocking(records, o -> o.filter(r -> r.getLogStream() == stream).map(AnalyticsRecord::copyWithoutContext));
    }

    private boolean isAnonymousStream(LogStream stream) {
        // A null stream counts as not anonymous, so sendEvents with stream null skips the
        // anonymous identity lookup and ids.
        return stream != null ? stream.isAnonymous() : false;
    }

    private void loadEvents() {
        if (!storeFile.exists()) {
            return;

        }
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(storeFile);
                BufferedReader ir = new BufferedReader(new InputStreamReader(fis, ENCODING));
                JsonReader reader = new JsonReader(ir);
                // Any failure in opening or parsing jumps to the catch below before addAll runs,
                // so a bad file adds nothing to the queue.
                AnalyticsEvents events = gson.fromJson(reader, AnalyticsEvents.class);
                if (events != null) {
                    if (events.getRecords() != null) {
                        synchronized (eventsLock) {
                            this.events.addAll(events.getRecords());
                        }
                        events.getRecords().size();
                    }
                }
            } catch (Exception e) {
                // The unreadable file is deleted so the next start does not hit the same error;
                // its records are lost.
                Log.e("BackendAnalyticsS", "Could not load analytics from file", e);
                if (!storeFile.delete()) {
                    Log.e("BackendAnalyticsS", "Could not load delete faulty analytics file");
                }
            } finally {
                if (fis != null) {
                    IOUtils.closeQuietly(fis);
                }
            }
    }

    /**
     * Synchronized on the instance so saves from scheduleSave, flushEvents and failed sends write
     * the file one after another; the list is copied under eventsLock so file IO does not block
     * logging.
     */
    private synchronized void saveEvents() {
        List<AnalyticsRecord> eventsCopy = new ArrayList<>(5);
        synchronized (eventsLock) {
            eventsCopy.addAll(this.events);
        }
        AnalyticsEvents analyticsEvents = new AnalyticsEvents(eventsCopy);
        FileOutputStream fos = null;
        JsonWriter writer;
        try {
            try {
                // Truncates the file and rewrites it with the whole snapshot rather than
                // appending.
                fos = new FileOutputStream(this.storeFile);
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos, "utf-8"));
                writer = new JsonWriter(bw);
                gson.toJson(analyticsEvents, AnalyticsEvents.class, writer);
                // Closing the writer flushes and closes the stream chain; closeQuietly in finally
                // covers the paths where an exception skips this call.
                writer.close();
                eventsCopy.size();
            } catch (IOException ioe) {
                Log.e(LOG_TAG, "Could not save analytics to file", ioe);
            }
        } finally {
            if (fos != null) {
                IOUtils.closeQuietly(fos);
            }
        }
    }

    private void scheduleSave() {
        // Moves the file write onto the IO scheduler so logStreamWithContext returns without
        // touching disk on the caller's thread.
        Observable bg = Observable.just(RxUtils.NO_VALUE).observeOn(this.schedulers.getIoScheduler());
        this.delegate.attachObservable(bg, o -> saveEvents());
    }

    private Observable<Object> sendEvents(final List<AnalyticsRecord> events, final LogStream stream, final Func1<AnalyticsEvents, Observable<Object>> sender) {
        String userMsisdn = null;
        String userType = null;
        // For anonymous streams the batch identity comes from the first record in the whole given
        // list that has an msisdn, with its verification token as the user type; otherwise, or
        // when no record has one, the current identity is used.
        boolean isAnonymous = isAnonymousStream(stream);
        if (isAnonymous) {
            Iterator<AnalyticsRecord> iter = events.iterator();
            while (iter.hasNext()) {
                AnalyticsRecord record = iter.next();
                if (record.getMsisdn() != null) {
                    userMsisdn = record.getMsisdn();
                    userType = record.getVerificationToken();
                    break;
                }
            }
        }
        if (userMsisdn == null) {
            userMsisdn = this.currentMsisdn;
            userType = this.currentUserType;
        }
        // stream null sends every given record unchanged, while a stream filters to matching
        // records and strips their context; for example [A(ANON), B(USER)] with ANON gives a batch
        // of one context-free copy of A.
        List<AnalyticsRecord> filteredEvents = stream == null ? events : filterAndMapEventsByStream(events, stream);
        // With nothing to send it completes at once with NO_VALUE and makes no request, so zip in
        // flushEvents still gets its value.
        if (filteredEvents.isEmpty()) {
            return Observable.just(RxUtils.NO_VALUE);
        }
        // The session id and the installation id are attached only to anonymous batches.
        String pingId = isAnonymous ? this.userInfoProvider.getSessionId() : null;
        AnalyticsEvents analyticsEvents = new AnalyticsEvents(filteredEvents, this.baseParams, userMsisdn, userType, ZonedDateTime.now(), pingId);
        if (isAnonymous) {
            String installId = this.sessionIdSource.getVersion();
            analyticsEvents.setInstallationId(installId);
        }
        String message = "Analytics events: " + analyticsEvents;
        return sender.call(analyticsEvents)
                .doOnNext(new ListSizeAction(events))
                .map(IdentityMapper.INSTANCE)
                .onErrorReturn((err) -> {
                        // Send errors stop here: this stream's records, with context, go back into
                        // the queue and the file, and NO_VALUE is returned so the flush loop is
                        // not terminated and retries on a later tick.
                        Log.e(LOG_TAG, "Analytics sending failed for stream type: " + stream, err);
                        synchronized (this.eventsLock) {
                            this.events.addAll(stream == null ? events : filterEventsByStream(events, stream));
                        }
                    this.saveEvents();
                        return RxUtils.NO_VALUE;
                });
    }

    /**
     * The queue is drained under the lock, so events logged during a send wait for the next flush.
     * The file is rewritten without the records taken for sending before they are sent.
     */
    private Observable<?> flushEvents(boolean hasSecondary) {
        List<AnalyticsRecord> pendingEvents = new ArrayList<>(5);
        synchronized (this.eventsLock) {
            if (this.events.isEmpty()) {
                return Observable.just(RxUtils.NO_VALUE);
            }
            pendingEvents.addAll(this.events);
            this.events.clear();
            // Without secondary state USER records are not sent, so they stay in the queue and the
            // file for a flush that has it.
            if (!hasSecondary) {
                this.events.addAll(filterEventsByStream(pendingEvents, LogStream.USER));
            }
        }

        // Saved before any request, so if the process dies mid-send the drained records are not in
        // the file and are not sent again.
        this.saveEvents();
        String campaignId = getCampaignId();
        boolean hasAlwaysAnon = false;
        // When ALWAYS_ANON records are present they go to postTracking whatever the auth state.
        for (AnalyticsRecord record : pendingEvents) {
            if (record.getLogStream() == LogStream.ALWAYS_ANON) {
                hasAlwaysAnon = true;
                break;
            }
        }
        Observable<Object> anonDone;
        if (hasAlwaysAnon) {
            anonDone = this.sendEvents(pendingEvents, LogStream.ALWAYS_ANON, (ev) -> backendService.postTracking(campaignId, ev));
            List<AnalyticsRecord> nonAnonymousEvents = new ArrayList<>(pendingEvents.size());
            for (AnalyticsRecord o : pendingEvents) {
                if (o.getLogStream() != LogStream.ALWAYS_ANON) {
                    nonAnonymousEvents.add(o);
                }
            }
            // ALWAYS_ANON records are removed so the second send below cannot include them again.
            pendingEvents = nonAnonymousEvents;
        } else {
            anonDone = null;
        }

        Observable<Object> primaryEvents;
        if (hasSecondary) {
            // With secondary state, all remaining records, USER included, go unfiltered to
            // postEvent, and on failure all of them are requeued.
            primaryEvents = this.sendEvents(pendingEvents, null, secondaryService::postEvent);
            // zip waits for both sends to emit and yields one NO_VALUE, so concatMap starts the
            // next flush only after both finish.
            return anonDone == null ? primaryEvents : Observable.zip(anonDone, primaryEvents, (result1, result2) -> RxUtils.NO_VALUE);
        }
        // Without secondary state only ANON records are posted, via postTracking with the campaign
        // id; for example a queue [A(ALWAYS_ANON), B(ANON), C(USER)] leaves [C] queued and on
        // disk, sends A, then sends a copy of B.
        primaryEvents = this.sendEvents(pendingEvents, LogStream.ANON, (ev) -> backendService.postTracking(campaignId, ev));
        return anonDone == null ? primaryEvents : Observable.zip(primaryEvents, anonDone, (result1, result2) -> RxUtils.NO_VALUE);
    }

    @Override
    public void logKeyValue(String userMsisdn, String userType) {
        // Not written to disk; records logged afterwards carry this identity, while earlier ones
        // keep the identity they were created with.
        this.currentMsisdn = userMsisdn;
        this.currentUserType = userType;
    }

    @Override
    public void logStream(LogStream stream, String eventName) {
        this.logStreamWithContext(stream, eventName, null);
    }

    @Override
    public void logStreamWithContext(LogStream stream, String eventName, Map<String, String> context) {
        String message = "Backend analytics event: " + eventName + " params: " + context + " (stream: " + stream + ")";
        // The record captures the identity and the time at logging, not at sending.
        AnalyticsRecord record = new AnalyticsRecord(eventName, context, stream, this.currentMsisdn, this.currentUserType, ZonedDateTime.now());
        synchronized (this.eventsLock) {
            this.events.add(record);
        }
        this.scheduleSave();
        // Only anonymous streams wake the flush loop at once; other records wait for the next
        // timer tick.
        if (isAnonymousStream(stream)) {
            this.eventSignals.onNext(RxUtils.NO_VALUE);
        }
    }

    @Override
    public void flush() {
        // Sends no queued events: it starts a profile ping driven by a 30-second tick from
        // heartbeatSource, and switchMap cancels a ping still running when the next tick arrives.
        Observable heartbeatStream = this.heartbeatSource.scheduleTick(PING_PERIOD_SECONDS, true);
        this.delegate.attachObservable(heartbeatStream.switchMap((tick) -> secondaryService.pingProfile().subscribeOn(this.schedulers.getIoScheduler()).doOnNext(v -> {/* consume */ })
                .onErrorReturn(error -> {
                    Log.e("BackendAnalyticsS", "Ping error", error);
                    // Other ping errors are logged and turned into NO_VALUE so the tick stream
                    // keeps running; HTTP codes 465 and 480 are rethrown, which ends the ping
                    // stream.
                    if (NetworkUtil.hasHttpCode(error, 465) || NetworkUtil.hasHttpCode(error, 480)) {
                            throw Exceptions.propagate(error);
                    }
        return RxUtils.NO_VALUE;
    })), RxUtils.noopAction1());
    }
}
