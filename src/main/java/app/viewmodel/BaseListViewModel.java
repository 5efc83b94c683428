/*
 * Turns a stream of like results into the list of people who gave a positive like, for a list
 * screen that also offers relationship actions. The constructor builds visibleItems from listItems
 * and creates a PersonStatusViewModel for the per-person buttons. It then calls refreshTrigger
 * once and asks userData to reload request counts. observeHatches wraps each visible list as a
 * PartialList2, and fetchItems hands out the Observable that refreshTrigger returns.
 */
package app.viewmodel;

import android.content.Context;

import java.util.List;

import app.paging.PartialList2;
import app.paging.PartialList;
import app.result.Result;
import app.hatch.model.GivenLike;
import app.linking.token.UserProfile;
import app.presenter.ContentPresenter;
import app.presenter.DialogPresenter;
import app.presenter.FeatureKeys;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.util.RxUtils;

import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

public abstract class BaseListViewModel extends RefreshableViewModel<List<GivenLike>> implements HatchListContract {

    public final Func0<Observable<?>> refreshTrigger;
    public final Observable<List<UserProfile>> visibleItems;
    public final PersonStatusViewModel<Integer> statusModel;

    public BaseListViewModel(Context context, IErrorHandler errorHandler, IUserDataService userData,
                                DialogPresenter dialogs, ContentPresenter content, ShellNavigator navigator, FeatureKeys featureFlags, SchedulerProvider scheduler,
                                Observable<Result<List<GivenLike>>> listItems, final Func0<Observable<?>> refreshTrigger) {
        super(errorHandler, scheduler, listItems);

        this.refreshTrigger = refreshTrigger;
        // handleErrors is given refresh as its callback. Each emitted list keeps only likes with
        // more than zero points and maps them to their creators, so likes with points 3, 0 and 5
        // yield two profiles. Results are delivered on the main scheduler.
        this.visibleItems = listItems.compose(handleErrors(null, this::refresh)).map(new Func1<List<GivenLike>, List<UserProfile>>() {
            @Override
            public List<UserProfile> call(List<GivenLike> source) {
                return RxUtils.collectBlocking(source, new Func1<Observable<GivenLike>, Observable<UserProfile>>() {
                    @Override
                    public Observable<UserProfile> call(Observable<GivenLike> source) {
                        return source.filter(new Func1<GivenLike, Boolean>() {
                            @Override
                            public Boolean call(GivenLike item) {
                                return item.getPoints() > 0;
                            }
                        }).map(new Func1<GivenLike, UserProfile>() {
                            @Override
                            public UserProfile call(GivenLike given) {
                                return given.getCreatedBy();
                            }
                        });
                    }
                });
            }
        }).observeOn(scheduler.getMainScheduler());

        // The status model gets no AccountService, person id or invite callback. Its group-invite
        // action therefore returns early, openProfile passes a null second id, and the invite flow
        // skips the callback.
        statusModel = new PersonStatusViewModel<>(
            context, errorHandler, userData, dialogs,
            content,
            navigator, featureFlags, null, null,
            scheduler, null
        );
        this.subscriptions.addListener(statusModel);

        // Called once here for its side effects; the Observable it returns is not subscribed in
        // this constructor.
        refreshTrigger.call();
        userData.reloadRequestCounts();
    }

    @Override
    public Observable<PartialList2<UserProfile>> observeHatches() {
        return visibleItems.map(new Func1<List<UserProfile>, PartialList2<UserProfile>>() {
            @Override
            public PartialList2<UserProfile> call(List<UserProfile> items) {
                return PartialList2.ofList(items);
            }
        });
    }

    @Override
    public PersonStatusViewModel<Integer> getCountStream() {
        return statusModel;
    }

    @Override
    public Observable<?> fetchItems() {
        return refreshTrigger.call();
    }

    /**
     * Always null in this class.
     */
    @Override
    public PartialList<UserProfile> getSelectedHatch() {
        return null;
    }
}
