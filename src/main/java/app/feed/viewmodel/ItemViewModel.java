/*
 * Exposes one user profile to the view. The profile id comes from itemIdSubject, and a blank id
 * resolves to the signed-in user's own id. observeItem follows whichever id is current, and
 * observeIsSelf and observeIsOther compare that profile with the signed-in user's. launchItem
 * navigates once, based on whether the user is a guest. fetchItems reloads the profile together
 * with the request counts. Each observe method builds fresh user-service subscriptions on every
 * call and delivers on the main scheduler.
 */
package app.feed.viewmodel;

import androidx.core.util.Pair;

import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.linking.token.OwnProfile;
import app.linking.token.UserProfile;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.result.Result;
import app.util.RxUtils;
import app.util.TextUtils2;
import app.viewmodel.RefreshableViewModel;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class ItemViewModel extends RefreshableViewModel<UserProfile> {

    /**
     * Seeded in the constructor; as a BehaviorSubject it replays the latest id to each new
     * subscriber, so itemIdObservable starts from a value at once.
     */
    public final BehaviorSubject<String> itemIdSubject = BehaviorSubject.create();
    public final IUserDataService userService;
    public final Observable<String> itemIdObservable;
    public final ShellNavigator navigator;
    public final SchedulerProvider schedulers;

    public ItemViewModel(IUserDataService userService, ShellNavigator navigator, SchedulerProvider schedulerProvider, String itemId, IErrorHandler handler) {
        // The base class is fixed from the constructor argument. itemIdObservable follows
        // itemIdSubject, so setItemId switches it to another profile.
        super(handler, schedulerProvider, userService.observeProfile(itemId));
        this.userService = userService;
        this.navigator = navigator;
        this.schedulers = schedulerProvider;

        this.itemIdSubject.onNext(itemId);
        // Example: a blank id switches to the own-profile stream and emits that profile's id,
        // while "42" is emitted as is; switchMap drops the own-profile stream as soon as a
        // non-blank id arrives.
        this.itemIdObservable = itemIdSubject.switchMap(id -> TextUtils2.isBlank(id) ? userService.observeOwnProfile()
                .compose(handleErrors(null, this::refresh))
                .map(UserProfile::getId) : Observable.just(id));
    }

    private Observable<OwnProfile> observeCurrentUser() {
        return userService.observeOwnProfile()
                .compose(handleErrors(null, this::refresh));
    }

    public Observable<? extends UserProfile> observeItem() {
        return itemIdObservable
                .switchMap(id ->
                        userService.observeProfile(id)
                                .compose(handleErrors(null, this::refresh)))
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<Boolean> observeIsSelf() {
        // True only when the own id is non-null and equal to the viewed id; own "a" with viewed
        // "a" gives true, and viewed "b" gives false.
        return Observable.combineLatest(observeCurrentUser(), observeItem(), (first, second) -> first.getId() != null && first.getId().equals(second.getId()))
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<Boolean> observeIsOther() {
        // Needs a non-null own id, a different viewed id and a non-official profile, so viewing
        // oneself or an official profile yields false.
        return Observable.combineLatest(observeCurrentUser(), observeItem(), (first, second) -> first.getId() != null && !first.getId().equals(second.getId()) && !second.isOfficial())
                .observeOn(schedulers.getMainScheduler());
    }

    public void setItemId(String id) {
        itemIdSubject.onNext(id);
    }

    public void launchItem() {
        // Result.getOrThrow turns a failed self lookup into an error. Only the first combined emission
        // navigates: a guest gets the sign-in prompt, anyone else the report of the profile
        // with that id.
        subscriptions.attachObservableAction(Observable.combineLatest(userService.observeOwnProfile().compose(Result.mapData(profile -> profile.isAnonymous())).compose(Result.getOrThrow()), itemIdObservable, Pair::new).take(1), result -> {
            if (result.first) {
                navigator.showSignInRequired("OTHER");
            } else {
                navigator.showReportProfile(result.second);
            }
        });
    }

    @Override
    public Observable<?> fetchItems() {
        // zip pairs the n-th profile reload with the n-th request-count result and emits only once
        // both have emitted.
        return Observable.zip(itemIdObservable
                .switchMap(id -> userService.reloadProfile(id)), userService.reloadRequestCounts(), RxUtils.SENTINEL_FUNC2);
    }

}
