/*
 * Chooses which registered ad provider placement serves an inline ad, and falls through to the
 * remaining placements when one fails or is unavailable. Each public entry point first checks the
 * own-profile stream and short-circuits when ads are disabled. Otherwise it builds a fresh
 * TrialList from providerConfigs and the ad's placements, then repeatedly calls pickWeightedTrial,
 * which removes each pick, until a provider succeeds or the list is empty. Native loads go through
 * an AdCache of BehaviorSubjects plus a caller-supplied expiring cache, while show and
 * availability checks use the interstitial priorities.
 */
package live.hatch.service.impl.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import live.hatch.AdConstants;
import live.hatch.R;
import live.hatch.data.AdState;
import live.hatch.data.InlineAd;
import live.hatch.exceptions.NoAdException;

import app.result.Result;
import app.presenter.AdController;
import app.presenter.ContentRepository;
import app.presenter.InlineAdPresenter;
import app.presenter.EventLogger;
import app.audio.aac.DelegatingLifecycle;
import app.ads.mediation.AdCache;
import app.ads.mediation.NativeAdData;
import app.linking.token.OwnProfile;
import app.util.ExpiringLruCache;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.subjects.BehaviorSubject;

/**
 * Mediates between registered ad providers: picks a provider placement by weighted priority
 * and falls through to the remaining placements when one fails.
 */
public class MediatorAdService extends DelegatingLifecycle implements InlineAdPresenter {
    public static final String LOG_TAG = "MediatingAdService";
    /**
     * Registration order is kept, so it decides trial order in buildTrials and which trial is the
     * "first" fallback in pickWeightedTrial.
     */
    public final List<ProviderConfig> providerConfigs = new ArrayList<>(2);
    /**
     * The AdCache calls back into createAdSubject whenever it needs a subject for an ad, so every
     * native load runs the mediation below.
     */
    public final AdCache adSubjects = new AdCache() {
        @Override public BehaviorSubject<Result<NativeAdData>> createSubject(InlineAd ad) {
            return createAdSubject(ad);
        }
    };

    public final long refreshIntervalMs;
    public final ContentRepository stateSource;
    public final Random random = new Random();

    public MediatorAdService(Context context, ContentRepository stateSource) {
        // Lifetime, in milliseconds, of each entry that loadAdWithFallback puts in the caller's
        // expiring cache.
        refreshIntervalMs = context.getResources().getInteger(R.integer.ads_refresh_interval_ms);
        this.stateSource = stateSource;
    }

    /**
     * Emits true when the profile result carries no data or when the profile has premium access,
     * so a missing profile also counts as ads disabled.
     */
    private Observable<Boolean> observeAdsDisabled() {
        return stateSource
                .observeOwnProfile()
                .compose(Result.<OwnProfile, Boolean>mapData(OwnProfile::hasPremiumAccess))
                .map(result -> !result.hasDataValue() || result.getData())
                .doOnNext(disabled -> {
                    String message = "Ads disabled: " + disabled;
                });
    }

    /**
     * One candidate provider and placement with its weight, consumed by pickWeightedTrial.
     */
    public static final class MediationTrial {
        public final AdController service;
        public final InlineAd.Placement placement;
        public final float priority;

        public MediationTrial(AdController service, InlineAd.Placement placement, float priority) {
            this.service = service;
            this.placement = placement;
            this.priority = priority;
        }

        public AdController getService() {
            return service;
        }

        public InlineAd.Placement getPlacement() {
            return placement;
        }

        public float getPriority() {
            return priority;
        }

        @Override public String toString() {
            return "MediationTrial{" +
                    "adProviderService=" + service.getClass().getSimpleName() +
                    ", placement=" + placement +
                    ", priority=" + priority +
                    '}';
        }
    }

    public static final class ProviderConfig {
        public final AdController provider;
        public final Map<PriorityGroup, Float> priorities;
        public final AdConstants.AdNetwork network;

        public ProviderConfig(AdController provider, Map<PriorityGroup, Float> priorities, AdConstants.AdNetwork network) {
            this.provider = provider;
            this.priorities = priorities;
            this.network = network;
        }

        public AdConstants.AdNetwork getNetwork() {
            return network;
        }

        public AdController getProvider() {
            return provider;
        }

        /**
         * The stored Float is unboxed, so the map must contain every group asked for, or a
         * NullPointerException is thrown.
         */
        public float getPriority(PriorityGroup group) {
            return priorities.get(group);
        }
    }

    /**
     * Holds the candidates left for one mediation run, and each pick removes its trial under the
     * lock.
     */
    public static final class TrialList {
        public final Object lock = new Object();
        public final List<MediationTrial> trials;

        public TrialList(List<MediationTrial> trials) {
            this.trials = trials;
        }

        /**
         * Returns the backing list itself, so later removals through removeTrial show up in it.
         */
        public List<MediationTrial> getTrials() {
            synchronized (lock) {
                return trials;
            }
        }

        public void removeTrial(MediationTrial trial) {
            synchronized (lock) {
                trials.remove(trial);
            }
        }
    }

    /**
     * Observable.defer delays the retry until an error actually occurs, so no next trial is picked
     * while the first load is still running.
     */
    public static Observable.Transformer<NativeAdData, NativeAdData> fallbackOnError(Func0<Observable<NativeAdData>> reTry) {
        return obs -> obs.doOnError(t -> {})
                .onErrorResumeNext(Observable.defer(reTry));
    }

    /**
     * Each failure recurses on the same, now smaller TrialList, and ends with NoAdException once
     * every trial has been used.
     */
    private Observable<NativeAdData> loadWithTrials(InlineAd ad, TrialList trials) {
        MediationTrial selected = pickWeightedTrial(trials);
        if (selected == null) {
            return Observable.error(new NoAdException());
        }
        return selected
                .getService()
                .loadInlineAd(ad, selected.getPlacement())
                .compose(fallbackOnError(()->loadWithTrials(ad, trials)));
    }

    private BehaviorSubject<Result<NativeAdData>> createAdSubject(InlineAd ad) {
        BehaviorSubject<Result<NativeAdData>> subject = BehaviorSubject.create();
        // Filter by ad network
        TrialList nativeTrials = buildTrials(ad, PriorityGroup.NATIVE);
        // The chain is handed to the inherited delegate, and take(1) keeps only the first result,
        // whether success or a wrapped error, for the subject.
        delegate.attachObservable(
                loadWithTrials(ad, nativeTrials)
                        .compose(Result.materializeResults(true))
                        .take(1),
                subject::onNext);
        return subject;
    }

    /**
     * Returns a trial and removes it from trialsRaw, or null when none remain, so every call uses
     * up a candidate.
     */
    private MediationTrial pickWeightedTrial(TrialList trialsRaw) {
        List<MediationTrial> trials = trialsRaw.getTrials();
        if (trials.isEmpty()) return null;
        float totalChance = 0;
        MediationTrial replaceFirst = null, replaceOthers = null;

        for (MediationTrial trial : trials) {
            // A priority of exactly 100_000 wins outright, and the first such trial in list order
            // is returned without any random draw.
            if (trial.getPriority() == 100_000) {
                replaceFirst = trial;
                break;
            } else {
                totalChance += trial.getPriority();
            }
        }
        if (replaceFirst != null) {
            trialsRaw.removeTrial(replaceFirst);
            return replaceFirst;
        }

        // Draws a value in [0, totalChance) and walks the cumulative ranges, so with priorities 1
        // and 3 a draw of 2.0 skips the first (1 < 2) and picks the second (4 >= 2).
        float chance = random.nextFloat() * totalChance;
        float currentRange = 0;

        for (MediationTrial trial : trials) {
            // Zero or negative priorities add no range and are never picked in this loop.
            if (trial.getPriority() > 0) {
                currentRange += trial.getPriority();
                if (currentRange >= chance) {
                    replaceOthers = trial;
                    break;
                }
            }
        }
        // Return first non-zero ad network if chance misses.
        if (replaceOthers == null) {
            MediationTrial firstTrial = trials.get(0);
            if (firstTrial.getPriority() != 0) {
                replaceOthers = firstTrial;
            }
        }
        // When nothing was chosen this removes null, which leaves the list unchanged, and null is
        // returned to mean exhausted.
        trialsRaw.removeTrial(replaceOthers);
        return replaceOthers;
    }

    public static Observable.Transformer<AdState, AdState> resubscribeOnRetryState(Func0<Observable<AdState>> nextState) {
        // takeUntil passes the final state through before completing, and FAILED or NOT_SHOWN
        // switch to the next placement's state stream.
        return obs -> obs.takeUntil(AdState::isFinalState)
                .switchMap(state -> {
                    switch (state) {
                        case FAILED:
                        case NOT_SHOWN:
                            return nextState.call();
                        default:
                            return Observable.just(state);
                    }
                });
    }

    private Observable<AdState> showWithTrials(TrialList trials, boolean loading, Action1<EventLogger> log) {
        MediationTrial selected = pickWeightedTrial(trials);
        if (selected == null) {
            // With no placements left, NOT_SHOWN is the end state, and resubscribeOnRetryState
            // then asks for no further trials.
            return Observable.just(AdState.NOT_SHOWN);
        }
        String id = selected.getPlacement().getId();
        return selected.getService().observeAdState(id, loading, log)
                .compose(resubscribeOnRetryState(()->showWithTrials(trials, loading, log)));
    }

    private TrialList buildTrials(InlineAd ad, PriorityGroup priorityGroup) {
        List<MediationTrial> trials = new ArrayList<>(3);
        for (ProviderConfig config : providerConfigs) {
            float defaultPriority = config.getPriority(priorityGroup);
            for (InlineAd.Placement placement : ad.getPlacements(config.getNetwork())) {
                // Get local ad configuration priority relative to default providerConfig
                float priority = placement.getPriorityOverride() == null ? defaultPriority : placement.getPriorityOverride();
                // Zero-priority placements never enter the list, so pickWeightedTrial only sees
                // weights that are set.
                if (priority == 0)
                    continue;
                trials.add(new MediationTrial(config.getProvider(), placement, priority));
            }
        }
        return new TrialList(trials);
    }

    private Observable<Boolean> isAdAvailable(TrialList trials) {
        MediationTrial selected = pickWeightedTrial(trials);
        if (selected == null) {
            return Observable.just(false);
        }
        String id = selected.getPlacement().getId();
        return selected
                .getService()
                .isAdAvailable(id)
                .switchMap(previousSuccess -> previousSuccess ? Observable.just(true) : isAdAvailable(trials));
    }

    /** Register new ad service handler with multi-provider integration. */
    public void registerProvider(AdController service,
                                 Map<PriorityGroup, Float> priorityMap,
                                 AdConstants.AdNetwork adNetwork) {
        providerConfigs.add(new ProviderConfig(service, priorityMap, adNetwork));
        // The provider is also added as a listener of the inherited delegate, so it takes part in
        // the same lifecycle as this service.
        delegate.addListener(service);
    }

    @Override
    public Observable<Boolean> canShowAd(InlineAd ad) {
        // switchMap rebuilds the trial list on every disabled-state emission, so a profile change
        // restarts the whole check with all placements.
        return observeAdsDisabled().switchMap(disabled -> {
            if (disabled) return Observable.just(false);
            TrialList trials = buildTrials(ad, PriorityGroup.INTERSTITIAL);
            Observable<Boolean> isAvailable = isAdAvailable(trials);
            return isAvailable;
        });
    }

    @Override
    public Observable<AdState> observeAdLoad(InlineAd ad, boolean loading, Action1<EventLogger> log) {
        return observeAdsDisabled().switchMap(disabled -> {
            if (disabled) return Observable.just(AdState.NOT_SHOWN);
            // Show and availability checks weigh providers by their INTERSTITIAL priorities, and
            // native loads use NATIVE.
            TrialList trials = buildTrials(ad, PriorityGroup.INTERSTITIAL);
            return showWithTrials(trials, loading, log);
        });
    }

    @Override
    public Observable<NativeAdData> loadAdWithFallback(InlineAd ad, String cacheId, ExpiringLruCache<String, Observable<NativeAdData>> overrideSource) {
        return observeAdsDisabled()
                .switchMap(disabled -> {
                    if (disabled) {
                        return Observable.error(new NoAdException());
                    }
                    // A cached Observable for this cacheId is reused until it expires after
                    // refreshIntervalMs.
                    Observable<NativeAdData> result = overrideSource.getValue(cacheId);
                    if (result == null) {
                        result = adSubjects.takeAd(ad)
                                .compose(Result.getOrThrow())
                                .doOnError(err -> overrideSource.remove(cacheId));
                        overrideSource.put(cacheId, result, refreshIntervalMs);
                    }
                    return result;
                });
    }

    @Override public void updateAdPosition(InlineAd ad, int position) {
        // Passes the ad and its list position to the AdCache, which handles prefetching.
        adSubjects.prefetch(ad, position);
    }

    @Override public void closeAd(InlineAd inlineAd) {
        // Dismisses every placement of every registered provider for this ad, whichever trial
        // actually served it.
        for (ProviderConfig config : providerConfigs) {
            AdController provider = config.getProvider();
            for (InlineAd.Placement placement : inlineAd.getPlacements(config.getNetwork())) {
                String adUnitId = placement.getId();
                provider.dismissAd(adUnitId);
            }
        }
    }

    /**
     * Selects which priority in each ProviderConfig map is used when building trials.
     */
    public enum PriorityGroup {
        NATIVE,
        INTERSTITIAL
    }
}
