/*
 * Manages one interstitial ad per string key, created by a subclass through createAd and kept in
 * holders with a readiness stream. loadAd replaces a key's holder and passes the previous ad so a
 * subclass can reuse it; isAdAvailable loads on demand and dismissAd reloads. Failed loads call
 * scheduleRetry, which waits with a doubling delay, and resetBackoff restores the start value.
 * holders and activity are guarded by activityLock, pendingKeys and the delay by retryLock.
 */
package app.ads.mediation;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.audio.aac.DelegatingLifecycle;
import app.presenter.AdController;
import app.presenter.SchedulerProvider;

import rx.Observable;
import rx.Observer;
import rx.subjects.BehaviorSubject;

public abstract class BaseAdService<InterstitialAdType> extends DelegatingLifecycle implements AdController {
    public static final String TAG = "BaseAdService";

    public final SchedulerProvider schedulers;

    /**
     * Next retry delay in seconds; starts at 60, doubles on each scheduled retry up to 1200, and
     * is one value shared by every key.
     */
    public int retryDelaySeconds = 60;
    public final Object retryLock = new Object();

    public final Map<String, AdHolder> holders = new HashMap<>(2);
    public final Set<String> pendingKeys = new HashSet<>(1);
    public final Object activityLock = new Object();
    /**
     * Last Activity given to showAd; subclasses read it through getActivity when creating an ad.
     */
    public Activity activity;

    public BaseAdService(final SchedulerProvider schedulers) {
        this.schedulers = schedulers;
    }

    public AdHolder removeHolder(final String key) {
        synchronized (activityLock) {
            return holders.remove(key);
        }
    }

    public abstract InterstitialAdType createAd(String unitId, InterstitialAdType oldAd, Observer<Boolean> observer);

    public Activity getActivity() {
        synchronized (activityLock) {
            return activity;
        }
    }

    public void loadAll(final Iterable<String> keys) {
        for (final String key : keys) {
            loadAd(key);
        }
    }

    public void loadAd(final String key) {
        AdHolder holder;
        synchronized (activityLock) {
            holder = holders.get(key);
        }
        final BehaviorSubject<Boolean> subject = BehaviorSubject.create();
        // createAd runs outside activityLock, and its observer is the subject that becomes the new
        // holder's ready stream.
        final InterstitialAdType ad = createAd(key, holder == null ? null : holder.getAd(), subject);
        synchronized (activityLock) {
            holders.put(key, new AdHolder(ad, subject));
        }
    }

    public void scheduleRetry(final String key) {
        long delay;
        synchronized (retryLock) {
            // A key with a retry already waiting is not scheduled twice.
            if (pendingKeys.contains(key)) {
                return;
            }
            pendingKeys.add(key);
            // The delay is read before doubling, so successive retries wait 60, 120, 240, 480,
            // 960, then 1200 seconds each.
            delay = retryDelaySeconds;
            retryDelaySeconds = Math.min(retryDelaySeconds * 2, 20 * 60);
        }
        delegate.attachObservable(Observable.timer(delay, TimeUnit.SECONDS, schedulers.getMainScheduler()), l -> {
            synchronized (retryLock) {
                // The key is released before reloading so that a failure of this load can schedule
                // the next retry.
                pendingKeys.remove(key);
            }
            loadAd(key);
        });
    }

    public void resetBackoff() {
        synchronized (retryLock) {
            retryDelaySeconds = 60;
        }
    }

    @Override
    public void dismissAd(final String key) {
        loadAd(key);
    }

    @Override
    public void showAd(final Activity activity) {
        synchronized (activityLock) {
            this.activity = activity;
        }
    }

    @Override
    public Observable<Boolean> isAdAvailable(final String key) {
        AdHolder holder;
        synchronized (activityLock) {
            holder = holders.get(key);
        }
        if (holder == null) {
            loadAd(key);
        }
        // loadAd always stores a holder, so this second read is null only if the holder was
        // removed in between, e.g. by removeHolder.
        synchronized (activityLock) {
            holder = holders.get(key);
        }
        if (holder == null) {
            return Observable.just(Boolean.FALSE);
        }
        return holder.getReady();
    }

    public final class AdHolder {
        public final InterstitialAdType ad;
        public final Observable<Boolean> ready;

        public AdHolder(final InterstitialAdType ad, final Observable<Boolean> ready) {
            this.ad = ad;
            this.ready = ready;
        }

        public InterstitialAdType getAd() {
            return ad;
        }

        public Observable<Boolean> getReady() {
            return ready;
        }
    }

}
