/*
 * View model for starting games from an item details screen. openDetails reads the user's profile
 * once and checks for a paid subscription. Depending on the result, it either opens the banner web
 * page or logs a play event and plays the item through the recent items view model.
 * continuePlaying opens the item actions with fixed telemetry. Event logging goes through the
 * EventLogger held in the field named userService.
 */
package app.viewmodel;

import java.util.Collections;
import java.util.Map;

import app.feature.recommendations.RecentItemsViewModel;
import app.linking.token.OwnProfile;
import app.presenter.EventLogger;
import app.presenter.ShellNavigator;
import app.util.ListUtil;
import app.util.RxUtils;

import live.hatch.data.LogStream;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import rx.Observable;

public class PlayGameViewModel extends BaseViewModel {

    public final EventLogger userService;
    public final ShellNavigator playService;

    public final IUserDataService userDataService;
    public final RecentItemsViewModel itemService;

    public PlayGameViewModel(EventLogger userService, IUserDataService userDataService, ShellNavigator playService, RecentItemsViewModel itemService, IErrorHandler errorHandler) {
        super(errorHandler);
        this.userService = userService;
        this.userDataService = userDataService;
        this.playService = playService;
        this.itemService = itemService;
    }

    private Observable<Boolean> observeBannerAllowed() {
        // Errors go to the inherited handler with fetchOwnProfile as the retry call, and take(1)
        // completes after the first profile, so each openDetails call acts at most once.
        Observable<OwnProfile> selectedProfile = userDataService.observeOwnProfile().compose(handleErrorsForCall(null, () -> userDataService.fetchOwnProfile())).take(1);
        return selectedProfile.map(OwnProfile::hasPaidSubscription);
    }

    public void openDetails(final ItemDetails details) {
        subscriptions.attachObservable(observeBannerAllowed(), (bannerAllowed) -> {
            // Paying users always play; non-paying users play only items that need no
            // subscription. For example, a non-paying user on a subscription item gets the banner
            // page, and no event is logged.
            if (!bannerAllowed && details.isSubscriptionRequired()) {
                playService.openWebPage("BANNER", null);
            } else {
                logEvent("APP_PLAYGAME", "BANNER", details.getItemId());
                itemService.playItem(details, RxUtils.NOOP_ACTION0);
            }
        });
    }

    public void continuePlaying(ItemDetails details) {
        // An immutable single-entry map; the two boolean flags go to showItemActions unchanged.
        Map<String, String> telemetry = Collections.singletonMap("context", "CONTINUE_PLAYING");
        playService.showItemActions(details, false, true, telemetry);
    }

    public void logEvent(String event, String context, String id) {
        // Logs to the user stream with the id under itemId and the given context under context.
        userService.logStreamWithContext(LogStream.USER, event, ListUtil.mapOf("itemId", id, "context", context));
    }
}
