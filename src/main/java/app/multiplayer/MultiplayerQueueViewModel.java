/*
 * Queue-screen view model that passes every constructor argument on to `PartyLinkShareViewModel`.
 * It adds one stream, the share targets from `matchService.getShareTargets`, called with
 * `MAX_ITEMS` and observed on the main scheduler.
 */
package app.multiplayer;

import android.content.Context;
import android.content.pm.ResolveInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.presenter.AccountService;
import app.presenter.ItemCatalog;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.presenter.ShareApi;

import rx.Observable;

public class MultiplayerQueueViewModel extends PartyLinkShareViewModel {
    /**
     * Passed as the only argument to `getShareTargets`.
     */
    public static final int MAX_ITEMS = 100;
    public final Observable<List<ResolveInfo>> appsStream;

    public MultiplayerQueueViewModel(@Nullable String lobbyId, @Nullable String groupItem,
                                     @NonNull Context context,
                                     @NonNull IErrorHandler errorHandler,
                                     @NonNull AccountService multiplayerService,
                                     @NonNull IUserDataService userDataService,
                                     @NonNull ShareApi matchService,
                                     @NonNull ItemCatalog itemRepository,
                                     @NonNull EventLogger analytics,
                                     @NonNull SchedulerProvider schedulers) {
        super(lobbyId,
                groupItem,
                context, errorHandler,
                multiplayerService,
                userDataService,
                matchService,
                itemRepository, analytics, schedulers);
        // Built once in the constructor, so every subscriber to `getAppsStream` gets this same
        // stream.
        this.appsStream = matchService.getShareTargets(MAX_ITEMS)
                .observeOn(schedulers.getMainScheduler());

    }

    public Observable<List<ResolveInfo>> getAppsStream() {
        return appsStream;
    }
}
