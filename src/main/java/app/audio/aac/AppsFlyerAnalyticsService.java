/*
 * Sends analytics events to the AppsFlyer SDK, each tagged with the user's own profile id. Through
 * trackEvent, each event waits for the first own-profile result with a non-null id, so events
 * raised before an id exists are held until one does. A game start fans out into several events
 * and raises a start counter kept in shared preferences; that counter selects the milestone
 * events. start() separately reports each change of profile id or anonymous flag.
 */
package app.audio.aac;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;
import android.util.SparseArray;

import com.appsflyer.AppsFlyerLib;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import live.hatch.data.billing.BillingPlatformServiceName;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IUserDataService;

import app.rx.GameStartOptions;
import app.result.Result;
import app.linking.token.UserProfile;
import app.linking.token.OwnProfile;
import app.presenter.CompetitionRepository;
import app.presenter.BillingController2;

import rx.Observable;

public class AppsFlyerAnalyticsService extends DelegatingLifecycle implements BillingController2 {
    public static final String TAG = "AppsFlyerAnalyticsS";
    public static final String PREFS_NAME = "af_analytics";

    public static final String KEY_GAME_START_INDEX = "game_start_index";
    public static final String EVENT_GAME_START = "game_start";
    public static final String EVENT_GAME_START_MP = "game_start_mp";
    public static final String EVENT_GAME_START_COMP = "game_start_comp";
    public static final String EVENT_RETURNING_SUBSCRIBER = "returning_subscriber";
    public static final String EVENT_TRIAL_START = "trial_start";
    public static final String EVENT_PREMIUM_FLOW_STARTED = "premium_flow_started";
    // Extra events sent on the game start with the given zero-based index
    public static final SparseArray<String> startEventNames = new SparseArray<>();

    static {
        // Keys are zero-based start indexes, so 2 matches the third game start and 14 the
        // fifteenth.
        startEventNames.put(2, "game_start_3");
        startEventNames.put(14, "gameplay_15");
    }

    public final Context context;
    public final IUserDataService userService;
    public final Observable<OwnProfile> profiles;
    public final CompetitionRepository competitions;
    public final SharedPreferences prefs;

    public AppsFlyerAnalyticsService(Context context, IUserDataService userService,
                                     CompetitionRepository competitions) {
        this.context = context;
        this.userService = userService;
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences(PREFS_NAME, 0);
        // Only results that carry data pass. Each subscriber opens its own subscription to
        // observeOwnProfile.
        this.profiles = userService.observeOwnProfile()
                .filter(Result::hasDataValue)
                .map(Result::getData);
        this.competitions = competitions;
    }

    private void trackGameStart(ItemDetails gameItem, GameStartOptions options,
                                Map<String, Object> baseParams) {
        trackEvent(EVENT_GAME_START, baseParams);

        // An extra event is sent when getMaxContentCount is above one.
        if (gameItem.getMaxContentCount() > 1) {
            trackEvent(EVENT_GAME_START_MP, baseParams);
        }

        if (options.getGameEventId() != null) {
            trackEvent(EVENT_GAME_START_COMP, baseParams);
        }

        // The counter is read before it is raised, so the first start has index 0. For example,
        // the third start reads 2, stores 3 and sends game_start_3.
        int startCount = prefs.getInt(KEY_GAME_START_INDEX, 0);
        prefs.edit().putInt(KEY_GAME_START_INDEX, startCount + 1).apply();

        String specialStartEvent = startEventNames.get(startCount);
        if (specialStartEvent != null) {
            trackEvent(specialStartEvent, baseParams);
        }
    }

    private void trackEvent(String name, Map<String, Object> params) {
        // Each call subscribes anew, and take(1) sends the event once, on the first non-null id.
        delegate.attachObservable(profiles.map(UserProfile::getId)
                .filter(id -> id != null)
                .take(1), (id) -> {
            Map<String, Object> baseParams = new HashMap<>(params.size() + 1);
            baseParams.put("profileId", id);
            // profileId is put in first, so a profileId entry in params replaces it.
            baseParams.putAll(params);

            AppsFlyerLib.getInstance().trackEvent(context, name, baseParams);
            String message = "Logged AppsFlyer event: " + name + " with params: " + baseParams;
        });
    }

    @Override
    public void connectBilling() {
        trackEvent(EVENT_PREMIUM_FLOW_STARTED, Collections.emptyMap());
    }

    @Override
    public void purchaseItem(String type) {
        // The given type is used as the event name as it is.
        trackEvent(type, Collections.emptyMap());
    }

    @Override
    public void setBillingService(boolean returning, BillingPlatformServiceName type) {
        String eventName = returning ? EVENT_RETURNING_SUBSCRIBER : EVENT_TRIAL_START;
        // getAnalyticsName is called on type, so type must not be null.
        trackEvent(eventName,
                Collections.singletonMap("billingPlatform", type.getAnalyticsName()));
    }

    @Override
    public void start() {
        // Pair equality compares both members, so an event is sent when either the id or the
        // anonymous flag changes. A pair with a null id is skipped, but distinctUntilChanged still
        // remembers it.
        delegate.attachObservable(profiles.map(profile -> new Pair<>(profile.getId(), profile.isAnonymous()))
                .distinctUntilChanged(), pair -> {
            String id = pair.first;
            if (id == null) { return; }

            Map<String, Object> params = new HashMap<>(2);
            params.put("profileId", id);
            params.put("anonymous", pair.second);

            AppsFlyerLib.getInstance().trackEvent(context, "hatch_connect_profile", params);
            String message = "Logged AppsFlyer profile event with params: " + params;
        });
    }

    @SuppressWarnings({"unchecked", "unused"})
    @Override
    public void launchPurchaseFlow(ItemDetails sourceItem, ItemDetails gameItem,
                                   GameStartOptions options) {
        // A HashMap is used because the competition callback adds competitionName after this
        // method has returned.
        Map<String, Object> paramsHolder = new HashMap<>(2);
        Map<String, Object> params = paramsHolder;

        params.put("itemId", sourceItem.getItemId());
        params.put("itemName", sourceItem.getName());

        String eventId = options.getGameEventId();
        // Without a competition the start is tracked at once. With one, it is tracked on the first
        // emission of the lookup, and competitionName is null when there is no data.
        if (eventId == null) {
            trackGameStart(gameItem, options, params);
            return;
        }

        // The game start events for a competition carry its id along with the item fields.
        params.put("competitionId", eventId);

        // Only the first emission of the lookup is used.
        delegate.attachObservable(competitions.observeCompetition(eventId).map(Result::getData).take(1), c -> {
            params.put("competitionName", c == null ? null : c.getName());
            trackGameStart(gameItem, options, params);
        });
    }
}
