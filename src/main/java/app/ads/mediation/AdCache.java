/*
 * Keeps a bounded queue of BehaviorSubjects per InlineAd, each standing for one native ad request
 * that a subclass starts in createSubject. prefetch tops a queue up ahead of time, and takeAd
 * hands out the oldest subject after purgeLoaded drops subjects whose Result holds an error. All
 * three hold the shared lock, and each stored list is copied before it is changed, so a list
 * already in the cache is never edited in place.
 */
package app.ads.mediation;

import android.util.Log;

import androidx.collection.LruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import live.hatch.data.InlineAd;

import app.result.Result;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public abstract class AdCache {
    public final Object lock = new Object();

    public static final String TAG = "AdCache";
    public static final int MAX_SIZE = 10;

    /**
     * sizeOf counts subjects, not keys, so MAX_SIZE caps the total number of queued subjects
     * across all ads; a miss in get builds a one-subject list through create, which calls
     * createSubject.
     */
    public final LruCache<InlineAd, List<BehaviorSubject<Result<NativeAdData>>>> cache
            = new LruCache<InlineAd, List<BehaviorSubject<Result<NativeAdData>>>>(MAX_SIZE) {
        @Override
        public List<BehaviorSubject<Result<NativeAdData>>> create(final InlineAd data) {
            List<BehaviorSubject<Result<NativeAdData>>> list = new ArrayList<>(1);
            list.add(createSubject(data));
            return list;
        }

        @Override
        public int sizeOf(final InlineAd key, final List<BehaviorSubject<Result<NativeAdData>>> value) {
            return value.size();
        }
    };

    public Observable<Result<NativeAdData>> takeAd(final InlineAd inlineAd) {
        synchronized (lock) {
            purgeLoaded();
            // get never returns null here because a miss runs create; the list is empty only when
            // purgeLoaded stored back an emptied list.
            final List<BehaviorSubject<Result<NativeAdData>>> list = new ArrayList<>(cache.get(inlineAd));
            if (list.isEmpty()) {
                Log.e(TAG, "Empty request list");
                return Observable.just(new Result<>(new Exception("no result from cache"), true));
            }
            final BehaviorSubject<Result<NativeAdData>> subject = list.remove(0);
            if (list.isEmpty()) {
                cache.remove(inlineAd);
            } else {
                cache.put(inlineAd, list);
            }
            return subject;
        }
    }

    public abstract BehaviorSubject<Result<NativeAdData>> createSubject(final InlineAd data);

    public void prefetch(final InlineAd inlineAd, final int count) {
        synchronized (lock) {
            // Each pass re-reads the queue and adds one subject until it holds count; e.g. a cold
            // key with count 3 gets one subject from create on the first get, then two more are
            // added, and the third pass breaks.
            for (int i = 0; i < count; i++) {
                final List<BehaviorSubject<Result<NativeAdData>>> requests = new ArrayList<>(cache.get(inlineAd));
                if (requests.size() >= count) {
                    break;
                }
                requests.add(createSubject(inlineAd));
                cache.put(inlineAd, requests);
            }
        }
    }

    public void purgeLoaded() {
        synchronized (lock) {
            Map<InlineAd, List<BehaviorSubject<Result<NativeAdData>>>> snapshot = cache.snapshot();
            for (InlineAd key : snapshot.keySet()) {
                List<BehaviorSubject<Result<NativeAdData>>> list = snapshot.get(key);
                List<BehaviorSubject<Result<NativeAdData>>> loaded = null;
                for (BehaviorSubject<Result<NativeAdData>> b : list) {
                    // A subject is dropped only once it has emitted a Result whose getError is
                    // non-null; pending subjects and successful results stay queued.
                    if (b.hasValue() && b.getValue().getError() != null) {
                        if (loaded == null) {
                            loaded = new ArrayList<>(1);
                        }
                        loaded.add(b);
                    }
                }
                if (loaded != null) {
                    List<BehaviorSubject<Result<NativeAdData>>> mutList = new ArrayList<>(list);
                    mutList.removeAll(loaded);
                    cache.put(key, mutList);
                }
            }
        }
    }
}
