/*
 * Shows friend requests as two sections, received requests first and sent requests second, using
 * the paging built by RelationListViewModel. Each section header first shows a fixed title. While
 * no search query is active, the header is replaced by a pluralised title with the live count from
 * the request counts stream. Once a query is typed, the count chain is dropped and nothing new is
 * emitted, so the header keeps the last text it showed.
 */
package app.contacts.ui;

import android.content.Context;

import live.hatch.R;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.linking.token.FriendRequest;
import app.linking.token.RequestCounts;
import app.presenter.ContentPresenter;
import app.presenter.DialogPresenter;
import app.presenter.FeatureKeys;
import app.presenter.RelationshipPresenter;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * A view model that displays friend requests as list sections. Requests are either incoming
 * or outbound.
 */
@SuppressWarnings("Duplicates")
public class FriendRequestsViewModel extends RelationListViewModel<FriendRequest>
{
    public final Context context;
    public final IUserDataService userService;
    public final SchedulerProvider schedulers;

    public FriendRequestsViewModel(Context context, IErrorHandler errorHandler, Action0 exitCallback, IUserDataService userService, DialogPresenter dialogs, ContentPresenter content, ShellNavigator navigation, RelationshipPresenter relationship, FeatureKeys tracker, SchedulerProvider schedulers)
    {
        super(context, errorHandler, exitCallback, userService, dialogs, content, navigation, relationship, tracker, "MENU_FRIENDS_REQUESTS", schedulers);
        this.context = context;
        this.userService = userService;
        this.schedulers = schedulers;

        // setupSources has to run in the constructor because it creates the pager and the item
        // stream that the inherited observe methods and refresh read.
        setupSources(
                userService::getReceivedFriendRequests,
                userService::getSentFriendRequests,
                headerWithCount(
                        R.plurals.friend_requests_received_count_header,
                        R.string.friend_requests_received_header,
                        RequestCounts::getReceived),
                headerWithCount(
                        R.plurals.friend_requests_sent_count_header,
                        R.string.friend_requests_send_header,
                        RequestCounts::getSent));
    }

    /**
     * Takes each request-counts emission, picks one count with f and formats it through the plural
     * resource. The count is passed both as the quantity and as the format argument, so 2 received
     * requests pick the plural form for 2 and fill in 2.
     */
    private Observable<String> countText(int pluralResId, Func1<RequestCounts, Integer> f)
    {
        return userService.getRequestCounts()
                .compose(handleErrorsForCall(null, userService::reloadRequestCounts))
                .map(f)
                .map(t -> context.getResources().getQuantityString(pluralResId, t, t));
    }

    /**
     * switchMap drops the previous count chain on every query change; a null query restarts the
     * count, any other query switches to an empty stream. startWith makes the plain title the
     * first value, before any query or count arrives.
     */
    private Observable<String> headerWithCount(int pluralResId, int stringResId, Func1<RequestCounts, Integer> f)
    {
        return getDebouncedQuery()
                .switchMap(query -> query == null ? countText(pluralResId, f) : Observable.empty())
                .observeOn(schedulers.getMainScheduler())
                .startWith(context.getString(stringResId));
    }
}
