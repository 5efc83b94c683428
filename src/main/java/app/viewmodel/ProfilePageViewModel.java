/*
 * Backs a profile page for an explicit user or, when the given id is blank, for the signed-in
 * user. Every per-user stream switches on userIdStream, so a change in the own profile id
 * redirects the profile and content queries. Their errors call refresh, which goes through the
 * base refresh controller, whose fetchItems refetches all sources together. The header-actions and
 * person-status child view models are created here and registered with the same subscriptions.
 * Subscription availability is derived by chaining premium status with subscribe status.
 */
package app.viewmodel;

import android.app.Activity;

import java.util.List;

import live.hatch.data.billing.SubscriptionAvailability;
import live.hatch.data.user.DefaultProfileAction;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.service.IErrorHandler;
import live.hatch.service.ISharedContentService;
import live.hatch.service.IUserDataService;

import app.catalog.model.ReferencedItem;
import app.hatch.model.Post;
import app.linking.token.UserProfile;
import app.presenter.AccountService;
import app.presenter.ActivityCallbacks;
import app.presenter.ContentPresenter;
import app.presenter.DialogPresenter;
import app.presenter.FeatureKeys;
import app.presenter.InlineAdPresenter;
import app.presenter.ItemCatalog;
import app.presenter.ItemStore;
import app.presenter.EventLogger;
import app.presenter.MediaSourceProvider;
import app.presenter.PurchaseSource;
import app.presenter.GameLauncher;
import app.presenter.SchedulerProvider;
import app.presenter.ShareApi;
import app.presenter.ShellNavigator;
import app.presenter.ThemeLoader;
import app.util.RxUtils;
import app.util.TextUtils2;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class ProfilePageViewModel extends RefreshableViewModel<List<Post>> {
    public final IUserDataService userDataService;
    public final ISharedContentService sharedContentService;
    public final ShellNavigator navigator;
    public final ActivityCallbacks paywall;
    public final PurchaseSource subscriptionService;

    public final Observable<String> userIdStream;
    public final Observable<? extends UserProfile> relationshipStream;
    public final Observable<List<Post>> friendsStream;
    public final HatchActionsViewModel headerViewModel;
    public final PersonStatusViewModel<Integer> actionsViewModel;

    public final Observable<Boolean> otherUserStream;

    public final BehaviorSubject<Boolean> visibleSubject = BehaviorSubject.create(true);

    public ProfilePageViewModel(
        final Activity activity,
        final IErrorHandler errorHandler,
        final ItemCatalog itemCatalog,
        final IUserDataService userDataService,
        final ISharedContentService sharedContentService,
        final ShareApi shareApi,
        final ShellNavigator navigator,
        final DialogPresenter dialogPresenter,
        final ContentPresenter contentPresenter,
        final EventLogger analytics,
        final ThemeLoader themeLoader,
        final FeatureKeys featureKeys,
        final MediaSourceProvider mediaSourceProvider,
        final AccountService accountService,
        final InlineAdPresenter inlineAdPresenter,
        final ActivityCallbacks paywall,
        final PurchaseSource subscriptionService,
        final SchedulerProvider scheduler,
        final String explicitUserId,
        final GameLauncher ratingService,
        final ItemStore itemStore
    ) {
        // The base controller caches content fetched for explicitUserId exactly as given, even
        // when that id is blank.
        super(errorHandler, scheduler, sharedContentService.fetchContentForProfile(explicitUserId));
        this.userDataService = userDataService;
        this.sharedContentService = sharedContentService;
        this.navigator = navigator;
        this.paywall = paywall;
        this.subscriptionService = subscriptionService;
        // self lets the header's post callback reach openOwnerGame.
        final ProfilePageViewModel self = this;

        // start async query for user id when passed in userId is blank
        userIdStream = TextUtils2.isBlank(explicitUserId) ?
            userDataService.observeOwnProfile()
                .compose(handleErrors(null, this::refresh))
                .map(UserProfile::getId) :
            Observable.just(explicitUserId);

        // resolve which user we are viewing
        relationshipStream = userIdStream
            .switchMap(a -> userDataService.observeProfile(a)
                .compose(handleErrors(null, this::refresh)))
            .observeOn(scheduler.getMainScheduler());

        // Content for the current id. switchMap drops the previous user's request when the id
        // changes.
        friendsStream = userIdStream
            .switchMap(a -> sharedContentService.fetchContentForProfile(a)
                .compose(handleErrors(null, this::refresh)))
            .observeOn(scheduler.getMainScheduler());

        // view models
        headerViewModel = new HatchActionsViewModel(errorHandler, itemCatalog, userDataService,
            sharedContentService, shareApi, navigator, dialogPresenter, analytics, themeLoader,
            mediaSourceProvider, inlineAdPresenter, itemStore, scheduler,
            activity, post -> self.openOwnerGame(post), itemCatalog, ratingService);
        // Registering the child ties its lifetime to this view model's subscriptions.
        subscriptions.addListener(headerViewModel);

        actionsViewModel = new PersonStatusViewModel<>(activity, errorHandler, userDataService,
            dialogPresenter, contentPresenter, navigator, featureKeys, accountService, null, scheduler, null);
        subscriptions.addListener(actionsViewModel);
        // Sets the FRIEND default action right after construction, before any caller can reach the
        // child.
        actionsViewModel.setProfileAction(DefaultProfileAction.FRIEND);

        // Emits true when the user does not have premium.
        otherUserStream = userDataService.hasPremium()
            .compose(handleErrors(null, this::refresh))
            .map(isPremium -> !isPremium)
            .observeOn(scheduler.getMainScheduler());
    }

    @Override
    public Observable<?> fetchItems() {
        // zip emits once after all four sources have emitted, producing NO_VALUE. The fetched
        // values are discarded, so the call only drives the fetches.
        return Observable.zip(userDataService.isLoggedIn(),
            userIdStream.switchMap(userDataService::fetchProfile),
            userIdStream.switchMap(sharedContentService::fetchContentForProfile),
            userDataService.fetchOwnProfile(), (isLoggedIn, flag, content, user) -> RxUtils.NO_VALUE);
    }

    private void openOwnerGame(final Post post) {
        final ReferencedItem item = post.getItem();
        // The id comes from the post itself; the name falls back to "(unknown)" when the post has
        // no item.
        navigator.openItem(post.getItemId(), null, item == null ? "(unknown)" : item.getName());
    }

    private void refreshSubscription() {
        // Subscribes to purchase options and ignores the results. It serves as the error action of
        // the subscribe-status query.
        subscriptions.attachObservable(subscriptionService.observePurchaseOptions(), RxUtils.noopAction1());
    }

    public void openFriendsPage() {
        // take(1) passes only the current id and then completes, so each call acts once; the id is
        // handed to showMessage.
        subscriptions.attachObservable(userIdStream.take(1), navigator::showMessage);
    }

    public void openMessages() {
        // Same single-id pattern as openFriendsPage, but the id goes to showErrorMessage.
        subscriptions.attachObservable(userIdStream.take(1), navigator::showErrorMessage);
    }

    public void openPaywall(final Activity activity) {
        paywall.purchase(activity);
    }

    public void openChat() {
        // Same single-id pattern, with the id handed to showToast.
        subscriptions.attachObservable(userIdStream.take(1), navigator::showToast);
    }

    public HatchActionsViewModel getHeaderViewModel() {
        return headerViewModel;
    }

    public PersonStatusViewModel<Integer> getActionsViewModel() {
        return actionsViewModel;
    }

    public Observable<SubscriptionAvailability> getSubscriptionAvailability() {
        // First stage: on the own profile, premium true gives PREMIUM_USER and false gives
        // PREMIUM_TRIAL_AVAILABLE, while any other profile gives null. Second stage: PREMIUM_USER
        // passes through unchanged. Anything else waits on subscribe status, where true keeps the
        // value and false gives null. Another user's profile therefore always ends as null.
        return relationshipStream
            .switchMap(profile -> (profile.resolveRelationshipStatus() == RelationshipStatus.SELF ?
                userDataService.hasPremium()
                    .compose(handleErrors(null, this::refresh))
                    .map(booleanValue -> booleanValue ?
                        SubscriptionAvailability.PREMIUM_USER :
                        SubscriptionAvailability.PREMIUM_TRIAL_AVAILABLE) :
                Observable.<SubscriptionAvailability>just(null)))
            .switchMap(availability -> (availability == SubscriptionAvailability.PREMIUM_USER ?
                Observable.just(availability) :
                userDataService.observeOwnProfile()
                    .compose(handleErrors(null, this::refresh))
                    .switchMap(subscriptionService::observeSubscribeStatus)
                    .compose(handleErrors(null, this::refreshSubscription))
                    .map(booleanValue -> booleanValue ?
                        availability :
                        null)));
    }

    public Observable<? extends UserProfile> getRelationshipStream() {
        return relationshipStream;
    }

    public Observable<List<Post>> getFriends() {
        return friendsStream;
    }

    public Observable<Boolean> getOtherUserStream() {
        return otherUserStream;
    }

    public Observable<Boolean> getVisible() {
        // Starts true, and BehaviorSubject replays the latest visibility to each new subscriber.
        return visibleSubject;
    }

    public void openProfileScreen() {
        navigator.openWebPage("PROFILE", null);
    }

    public void setVisible(boolean visible) {
        visibleSubject.onNext(visible);
    }
}
