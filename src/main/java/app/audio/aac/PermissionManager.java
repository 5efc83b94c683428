/*
 * Implements PermissionApi on top of an ActivityGateway. uploadBatch answers from an LRU cache
 * when it can. Otherwise it waits for an activity from observeCreated and checks the first
 * permission. It then either emits true at once, or subscribes awaitPermissionResult to the
 * gateway's permission callbacks before prompting. Results pass through a BehaviorSubject cut to
 * one item and are cached under a key built from the request code and id. requestPermissions takes
 * the same path with logging turned off.
 */
package app.audio.aac;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.LruCache;

import live.hatch.data.LogStream;

import app.presenter.ActivityGateway;
import app.presenter.EventLogger;
import app.presenter.PermissionApi;

import rx.Observable;
import rx.Observer;
import rx.subjects.BehaviorSubject;

/**
 * Default implementation of PermissionApi. Checks and requests runtime permissions through the
 * current Activity and caches the results.
 */
public class PermissionManager extends DelegatingLifecycle implements PermissionApi {
    public static final String TAG = "PermissionService";

    public final ActivityGateway host;
    public final EventLogger eventLogger;
    /**
     * Holds at most 100 results; once the least recently used one is evicted, the next request for
     * that key checks the activity again.
     */
    public final LruCache<Integer, Boolean> permissionCache = new LruCache<>(100);

    public PermissionManager(ActivityGateway host, EventLogger eventLogger) {
        this.host = host;
        this.eventLogger = eventLogger;
    }

    @Override
    public Observable<Boolean> requestPermissions(String[] permissions, int reqKey, int reqId) {
        return this.uploadBatch(permissions, reqKey, reqId, null, null, null, null);
    }

    /**
     * eventId is the request code matched against callbacks, while reqId receives the cache key
     * computed in uploadBatch, so the result is stored where uploadBatch looks it up.
     */
    private void awaitPermissionResult(final int eventId, final Observer<Boolean> resultObserver,
                                       final LogStream stream, final String onSuccess,
                                       final String onFailure, final int reqId) {
        // Await the activity to call back with the result
        SubscribeHelper.subscribe(host.observePermissions().filter(pr -> pr.getRequestCode() == eventId),
                permData -> {
                    String logMessage;
                    // Only the first grant result decides the outcome, and an empty results array
                    // counts as denied.
                    final boolean permSuccessful = permData.getGrantResults().length != 0 &&
                            permData.getGrantResults()[0] == PackageManager.PERMISSION_GRANTED;
                    if (permSuccessful) {
                        logMessage = onSuccess;
                    } else {
                        logMessage = onFailure;
                    }
                    if (eventLogger != null && stream != null && logMessage != null) {
                        eventLogger.logStream(stream, logMessage);
                    }
                    // Denials are cached as well, so a repeat request with the same key emits
                    // false without prompting until the entry is evicted.
                    permissionCache.put(reqId, permSuccessful);
                    // take(1) in uploadBatch passes callers only the first value this observer
                    // receives.
                    resultObserver.onNext(permSuccessful);
                });
    }

    @Override
    public boolean hasPermissions(String[] permissions) {
        final Activity activity = host.getActivity();
        if (activity == null) {
            Log.e(TAG, "No activity for permission check");
            return false;
        }
        // An empty permissions array skips the loop and returns true.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Observable<Boolean> uploadBatch(String[] permissions, int reqKey, int reqId,
                                           LogStream stream, String onStart, String onSuccess,
                                           String onFailure) {
        if (permissions == null || permissions.length == 0) {
            // Null or empty input succeeds at once without touching the activity or the cache.
            return Observable.just(true);
        } else {
            // Cache key combines the request code with the low digits of the request id
            final int cacheKey = (reqKey * 1000) + (reqId % 1000);
            // For example, reqKey 37 and reqId 1205 give 37 * 1000 + 205 = 37205; ids that differ
            // by a multiple of 1000 share an entry.
            final Boolean prevResult = permissionCache.get(cacheKey);
            if (prevResult != null) {
                return Observable.just(prevResult);
            } else {
                // The request is restricted to just one completing invocation
                final BehaviorSubject<Boolean> grantResultSubject = BehaviorSubject.create();
                SubscribeHelper.subscribe(host.observeCreated(),
                        activity -> {
                            if (eventLogger != null && stream != null && onStart != null) {
                                eventLogger.logStream(stream, onStart);
                            }
                            // Only permissions[0] decides whether to prompt; if it is already
                            // granted, the remaining permissions are not checked.
                            final int permStatus = activity.checkSelfPermission(permissions[0]);
                            if (permStatus == PackageManager.PERMISSION_GRANTED) {
                                if (eventLogger != null && stream != null && onSuccess != null) {
                                    eventLogger.logStream(stream, onSuccess);
                                }
                                permissionCache.put(cacheKey, true);
                                grantResultSubject.onNext(true);
                                // BehaviorSubject will remember
                            } else {
                                // The callback subscription is registered before
                                // requestPermissions, so the result delivered through
                                // observePermissions is not missed.
                                awaitPermissionResult(reqKey, grantResultSubject, stream, onSuccess,
                                        onFailure, cacheKey);
                                // This will trigger native callback
                                activity.requestPermissions(permissions, reqKey);
                            }
                        });
                // BehaviorSubject replays its latest value to a subscriber that arrives after the
                // grant, and take(1) completes the stream after that value.
                return grantResultSubject.take(1);
            }
        }
    }
}
