/*
 * Backs the own-profile screen: it exposes plan, upgrade, registration and relationship streams,
 * and it opens the support and cancel-purchase dialogs. The base class is fed
 * userData.observeOwnProfile(). ItemsViewModel and StatsViewModel are created in the constructor
 * and registered with subscriptions, and the plan, upgrade, registration and relationship streams
 * derive from them. Billing data comes from PurchaseSource, and each dialog is shown only after
 * the profile or billing value it needs has arrived.
 */
package app.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.annimon.stream.Optional;

import java.util.List;

import live.hatch.R;
import live.hatch.activity.DoubleButtonDialog;
import live.hatch.data.billing.BillingPlatformServiceName;
import live.hatch.data.billing.BillingPlatformType;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.account.action.ChainedAction;
import app.account.action.SubscriptionCancelledAction;
import app.result.Result;
import app.billing.Subscription2;
import app.config.AppConfigs;
import app.linking.token.OwnProfile;
import app.presenter.ActivityCallbacks;
import app.presenter.ApplicationInitializer;
import app.presenter.InboxPresenter;
import app.presenter.PurchaseSource;
import app.presenter.ScreenLifecycle;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.data.source.Feed;
import app.util.RxUtils;
import app.feature.recommendations.StatsViewModel;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class ProfileViewModel extends RefreshableViewModel<OwnProfile> {
  
  public final ShellNavigator navigator;
  public final PurchaseSource billing;
  public final ActivityCallbacks callbacks;
  public final IUserDataService userData;
  public final ApplicationInitializer shareLauncher;
  public final ScreenLifecycle membershipService;
  public final StatsViewModel relationships;
  public final ItemsViewModel profileModel;
  public final SchedulerProvider scheduler;
  public final Context context;
  
  public static final String TAG = "ProfileViewModel";
  /**
   * A BehaviorSubject replays its latest value to new subscribers, and the SerializedSubject
   * wrapper serializes onNext calls arriving from different threads. It receives the first
   * own-profile value in onReady.
   */
  public final Subject<Result<OwnProfile>, Result<OwnProfile>> stateSubject = new SerializedSubject<>(BehaviorSubject.create());
  
  public ProfileViewModel(Context context, IErrorHandler errorHandler, IUserDataService userData, ScreenLifecycle membershipService, ShellNavigator navigator, ApplicationInitializer shareLauncher, PurchaseSource billing, InboxPresenter inboxService, Feed feed, ActivityCallbacks callbacks, SchedulerProvider scheduler) {
    super(errorHandler, scheduler, userData.observeOwnProfile());
    this.context = context;
    this.userData = userData;
    this.membershipService = membershipService;
    this.navigator = navigator;
    this.shareLauncher = shareLauncher;
    this.billing = billing;
    this.callbacks = callbacks;
    this.scheduler = scheduler;

    this.profileModel = new ItemsViewModel(userData, scheduler, errorHandler);
    this.subscriptions.addListener(profileModel);

    this.relationships = new StatsViewModel(errorHandler, userData, inboxService, feed, scheduler);
    this.subscriptions.addListener(relationships);
  }
  
  /**
   * handleErrors is given fetchItems, which refetches purchase options, profile and subscription
   * status together.
   */
  private Observable<Boolean> updateProfile(OwnProfile profile) {
    return billing.observeSubscribeStatus(profile).compose(handleErrors(null, this::fetchItems));
  }
  
  /**
   * Returns the platform of the first subscription whose platform type is OPERATOR, or null when
   * none matches. For subscriptions whose platforms are null, another type and OPERATOR, the third
   * one's platform is returned, and an empty list gives null.
   */
  private Observable<BillingPlatformServiceName> findOperatorServiceName() {
    return userData.observeOwnProfile().compose(handleErrors(null, this::refresh)).map(new Func1<OwnProfile, List<Subscription2>>() {
      @Override
      public List<Subscription2> call(OwnProfile profile) {
        return profile.getSubscriptions();
      }
    }).map(new Func1<List<Subscription2>, BillingPlatformServiceName>() {
      @Override
      public BillingPlatformServiceName call(List<Subscription2> items) {
        for (Subscription2 next : items) {
          if (next.getPlatform() != null && next.getPlatform().getType() == BillingPlatformType.OPERATOR) {
            return next.getPlatform();
          }
        }

        return null;
      }
    });
  }
  
  /**
   * Zips the own profile with the checkout options, each unwrapped through Result.getOrThrow.
   * bindDefaultErrors gets a supplier that rebuilds this stream, and take(1) keeps only the first
   * pair, which is delivered on the main scheduler.
   */
  private Observable<Pair<OwnProfile, AppConfigs>> loadProfileWithState() {
    return userData.observeOwnProfile().compose(Result.getOrThrow()).zipWith(billing.observeCheckoutOptions().compose(Result.getOrThrow()), Pair::new).compose(bindDefaultErrors(new Func0<Observable<?>>() {
      @Override
      public Observable<?> call() {
        return loadProfileWithState();
      }
    })).take(1).observeOn(scheduler.getMainScheduler());
  }

  @Override
  public void saveState(Bundle bundle) {
    super.saveState(bundle);
  }

  /**
   * Maps each profile from the items model to its paid subscription, if any.
   */
  public Observable<Optional<Subscription2>> getPlanItems() {
    return profileModel.getItemsStream().map(new Func1<OwnProfile, Optional<Subscription2>>() {
      @Override
      public Optional<Subscription2> call(OwnProfile value) {
        return value.getPaidSubscription();
      }
    });
  }

  public Observable<StatsViewModel.Stats> getRelationshipState() {
    return relationships.getStatsStream();
  }

  public Observable<Boolean> observeRegistered() {
    return profileModel.hasVisibleItems();
  }

  /**
   * switchMap drops the billing query for an older profile when a newer one arrives. A paid
   * subscription answers true at once; otherwise the answer comes from the billing subscribe
   * status.
   */
  public Observable<Boolean> observeCanUpgrade() {
    return profileModel.getItemsStream().switchMap(new Func1<OwnProfile, Observable<Boolean>>() {
      @Override
      public Observable<Boolean> call(OwnProfile profile) {
        if (profile.hasPaidSubscription()) {
          return Observable.just(Boolean.TRUE);
        }

        return ProfileViewModel.this.updateProfile(profile);
      }
    }).observeOn(scheduler.getMainScheduler());
  }

  public void updatePrivacy(String message) {
    navigator.setStatus(false, message);
  }

  @Override
  public void restoreState(Bundle bundle) {
    super.restoreState(bundle);
    // Asks userData to fetch the own profile again after restoring.
    userData.fetchOwnProfile();
  }

  public void showSupportLink(Activity activity) {
    // The dialog opens only once the first profile and checkout-options pair arrives. It gets the
    // support link resource, the profile id and the help flag from AppConfigs.
    subscriptions.attachObservable(loadProfileWithState(), new Action1<Pair<OwnProfile, AppConfigs>>() {
      @Override
      public void call(Pair<OwnProfile, AppConfigs> value) {
        shareLauncher.showDialog(activity, context.getString(R.string.config_support_link), value.first.getId(), value.second.isHelpshiftEnabled());
      }
    });
  }
  
  @Override
  public void destroy() {
    super.destroy();
  }

  @Override
  public void onReady() {
    super.onReady();
    // take(1) pushes only the first own-profile value into stateSubject.
    subscribeWith(userData.observeOwnProfile().take(1), stateSubject::onNext);
  }
  
  public void showCancelPurchaseDialog() {
    // The first operator platform found, which may be null, becomes the argument of
    // SubscriptionCancelledAction. The dialog is given that action wrapped in a ChainedAction,
    // with null as the last argument.
    subscriptions.attachObservable(findOperatorServiceName().take(1), new Action1<BillingPlatformServiceName>() {
      @Override
      public void call(BillingPlatformServiceName name) {
        DoubleButtonDialog dialog = DoubleButtonDialog.newDialog(
          0,
            R.string.premium_purchase_cancel_confirm_title,
            R.string.premium_purchase_cancel_confirm_message,
            R.string.confirmation_yes_no_yes,
            R.string.confirmation_yes_no_no,
            new ChainedAction(new SubscriptionCancelledAction(name)), null
        );

        navigator.showPopup(dialog);
      }
    });
  }
  
  @Override
  public Observable<?> fetchItems() {
    // zip emits only after all three sources have emitted, and it combines each triple with
    // SENTINEL_FUNC3.
    return Observable.zip(
       billing.observePurchaseOptions(), userData.fetchOwnProfile(), callbacks.getSubscriptionStatus(), RxUtils.SENTINEL_FUNC3
    );
  }
}
