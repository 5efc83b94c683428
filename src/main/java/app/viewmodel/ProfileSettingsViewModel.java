/*
 * Runs the profile settings screen. It mirrors the signed-in user's OwnProfile into stateSubject
 * and tracks a picked profile image and an edited display name in BehaviorSubjects. It also offers
 * actions for images, linked sign-in providers, purchases, support, legal pages and sign-out. The
 * constructor creates a "profile" folder under the app's files directory and copies each
 * successfully picked image there, publishing it on pictureUri. It also feeds every profile update
 * into stateSubject and registers a RefreshController and a GoogleSignInViewModel with the shared
 * subscriptions. Profile reads go through handleErrors with refreshProfile as the recovery, so a
 * handled error can start a reload through refreshState.
 */
package app.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

import live.hatch.R;
import live.hatch.base.ValidationState;
import live.hatch.data.LogStream;
import live.hatch.data.appconfig.PurchaseBundle;
import live.hatch.data.authentication.Provider;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;
import live.hatch.viewmodel.ProfilePictureViewModel;

import app.rx.RefreshController;
import app.result.Result;
import app.config.AppConfigs;
import app.linking.token.OwnProfile;
import app.linking.token.UserProfile;
import app.auth.AuthMethods;
import com.annimon.stream.Optional;
import org.apache.commons.io.IOUtils;
import app.presenter.ActivityGateway;
import app.presenter.ApplicationInitializer;
import app.presenter.BillingController2;
import app.presenter.ContentImportPresenter;
import app.presenter.FeatureKeys;
import app.presenter.ImageUploader;
import app.presenter.EventLogger;
import app.presenter.ProviderStatus;
import app.presenter.PurchaseSource;
import app.presenter.ScreenLifecycle;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.signin.auth.ActivityAuthFlow;
import app.signin.auth.AuthController;
import app.signin2.GoogleSignInViewModel;
import app.stream.IoUtils;
import app.util.RxUtils;
import app.util.UriUtil;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

@SuppressWarnings({"HardCodedStringLiteral", "MagicNumber"}) public class ProfileSettingsViewModel extends ProfilePictureViewModel {

  public static final String TAG88 = "ProfileViewModel";
  public final Context context;

  public final File profileDir;

  public final IUserDataService userService;
  public final AuthController session;
  public final ScreenLifecycle profileStore;
  public final ProviderStatus linkedAccounts;
  public final PurchaseSource purchases;
  public final ShellNavigator navigator;
  public final ApplicationInitializer linkOpener;
  public final SchedulerProvider schedulers;
  // Wrapped in SerializedSubject because both the constructor subscription and onReady push into
  // it; onNext calls from different threads are delivered one at a time. The inner BehaviorSubject
  // hands its latest profile to each new subscriber of getProfileState.
  public final Subject<Result<OwnProfile>, Result<OwnProfile>> stateSubject;
  // Starts at NONE, and this class never emits another value; observeValidation drops repeated
  // values.
  public final BehaviorSubject<ValidationState> validationState = BehaviorSubject.create(ValidationState.NONE);
  public final BehaviorSubject<String> displayName = BehaviorSubject.create();
  public final RefreshController<OwnProfile> refreshState;
  // Starts with null, so subscribers get null until a picked image has been copied.
  public final BehaviorSubject<Uri> pictureUri = BehaviorSubject.create((Uri) null);

  public final GoogleSignInViewModel photoPicker;
  public final EventLogger logger;

  public ProfileSettingsViewModel(final Context context,
                          final IErrorHandler errorHandler, final IUserDataService userService,
                          final ActivityGateway profileGateway, final AuthController session,
                          final ImageUploader uploader, final EventLogger logger,
                          final ScreenLifecycle profileStore,
                          final ShellNavigator navigator,
                          final ApplicationInitializer linkOpener, final PurchaseSource purchases,
                          final ProviderStatus linkedAccounts,
                          final ContentImportPresenter importPresenter,
                          final FeatureKeys featureKeys, final ActivityAuthFlow authFlow,
                          final BillingController2 billingController,
                          final SchedulerProvider schedulers) {
    super(context, profileGateway, uploader, errorHandler, schedulers);
    this.context = context;
    this.userService = userService;
    this.session = session;
    stateSubject = new SerializedSubject<>(BehaviorSubject.create());
    this.logger = logger;
    this.profileStore = profileStore;
    this.navigator = navigator;
    this.linkOpener = linkOpener;
    this.purchases = purchases;
    this.linkedAccounts = linkedAccounts;
    this.schedulers = schedulers;
    // The folder is created only if missing; if mkdir fails this is only logged, and later copies
    // into it fail and are logged in saveImage.
    profileDir = new File(context.getFilesDir(), "profile");
    if (!profileDir.exists()) {
      if (!profileDir.mkdir()) {
        Log.e(TAG88, "could not create profile directory");
      }
    }
    // Every activity result reaches handlePictureResult, which filters on request and result codes
    // itself.
    subscribeWith(profileGateway.observeActivityResults(),
        this::handlePictureResult);
    subscribeWith(userService.observeOwnProfile(), stateSubject::onNext);

    refreshState = new RefreshController<>(this::loadProfile, userService.observeOwnProfile());
    subscriptions.addListener(refreshState);

    photoPicker = new GoogleSignInViewModel(navigator, session, logger, importPresenter, authFlow,
        billingController, RxUtils.NOOP_ACTION0, schedulers, errorHandler);
    subscriptions.addListener(photoPicker);
  }

  // The zip emits only after all three streams have emitted and keeps only the fetchOwnProfile
  // result; the other two values are discarded.
  private Observable<Result<OwnProfile>> loadProfile() {
    return Observable.zip(userService.fetchOwnProfile(), linkedAccounts.observeErrors(),
        purchases.observePurchaseOptions(), ((ownProfile, purchaseOptions, billingService) -> ownProfile));
  }

  private void handlePictureResult(ActivityGateway.ActivityResult result) {
    // Results with any other request code, or a result code other than RESULT_OK, are ignored
    // without logging.
    if (result.getRequestCode() == 28) {
      if (result.getResultCode() == Activity.RESULT_OK) {
        Uri returnedImageUri = null;
        if (result.getData() != null) {
          returnedImageUri = result.getData().getData();
        }
        // A null intent and an intent with no data URI both end here, and nothing is published.
        if (returnedImageUri == null) {
          Log.e(TAG88, "no available image URI");
        } else {
          saveImage(returnedImageUri);
        }
      }
    }
  }

  private Observable<Boolean> hasSubscription() {
    return userService.observeOwnProfile()
        .compose(handleErrorsForCall(null, () -> userService.fetchOwnProfile()))
        .map(OwnProfile::hasPaidSubscription);
  }

  // On any failure to open or copy, the method logs and returns before publishing, so pictureUri
  // keeps its previous value.
  private void saveImage(final Uri uri) {
    // Copy the picked image into the profile directory
    InputStream input;
    try {
      input = context.getContentResolver().openInputStream(uri);
    } catch (final FileNotFoundException e) {
      Log.e(TAG88, "returned image not found", e);
      return;
    }
    final File file;
    try {
      // keep only the file name so the copy stays inside the profile directory
      file = new File(profileDir, new File(uri.getLastPathSegment()).getName());
      try {
        OutputStream output = new FileOutputStream(file);
        try {
          IoUtils.copy(input, output);
        } finally {
          // The output is closed in this inner finally and the input in the outer one, so both are
          // closed even when the copy throws.
          output.close();
        }
      } catch (final IOException e) {
        Log.e(TAG88, "error creating image file", e);
        return;
      }
    } finally {
      IOUtils.closeQuietly(input);
    }
    // set image local URI in model
    pictureUri.onNext(Uri.fromFile(file));
  }

  private Observable<Optional<PurchaseBundle>> loadPurchase() {
    return purchases.observePurchaseBundles()
                .compose(handleErrorsForCall(null, () -> purchases.observePurchaseOptions()));
  }

  /**
   * @return a pair of the current user's profile and the app configuration
   */
  private Observable<Pair<OwnProfile, AppConfigs>> loadSupportInfo() {
    // Pairs the first profile with the first checkout options, with both Results unwrapped.
    // take(1) hands contactSupport a single pair, and a handled error reruns the whole
    // loadSupportInfo.
    return userService.observeOwnProfile()
        .compose(Result.getOrThrow())
        .zipWith(purchases.observeCheckoutOptions().compose(Result.getOrThrow()),
            Pair::new)
        .compose(bindDefaultErrors(() -> loadSupportInfo()))
        .take(1)
        .observeOn(schedulers.getMainScheduler());
  }

  private void refreshProfile() {
    // Each call adds one more subscription to subscriptions; emitted items are ignored.
    subscribeWith(refresh(), o -> {
    });
  }

  public Observable<?> refresh() {
    return refreshState.refresh();
  }

  @SuppressWarnings("CallToSubscribeInTransformer")
  public Observable<OwnProfile> getProfileState() {
    // Subscribers receive unwrapped profiles from stateSubject, and a handled error calls
    // refreshProfile.
    return stateSubject.compose(handleErrors(null, this::refreshProfile));
  }

  public Observable<?> observeMatching(Func1<OwnProfile, Boolean> profileFilter) {
    return userService.editOwnProfile(profileFilter)
        .take(1)
        .observeOn(schedulers.getMainScheduler());
  }

  @Override
  public void saveState(final Bundle outState) {
    super.saveState(outState);
  }

  public Observable<?> backgroundImage() {
    return userService.deleteImage(
        IUserDataService.ImageType.PROFILE_BACKGROUND_IMAGE);
  }

  @SuppressWarnings("CallToSubscribeInTransformer")
  public Observable<OwnProfile> observeUser() {
    return userService.observeOwnProfile()
        .compose(handleErrors(null, this::refreshProfile))
        .observeOn(schedulers.getMainScheduler());
  }

  public void setDisplayName(final String nickname) {
    displayName.onNext(nickname);
  }

  @SuppressWarnings("CallToSubscribeInTransformer")
  public Observable<?> observeImage(final IUserDataService.ImageType imageType) {
    // clearImage runs right away, before the delete request returned below is subscribed.
    clearImage();
    return userService.deleteImage(imageType)
        .compose(bindDefault(() -> observeImage(imageType)))
        .observeOn(schedulers.getMainScheduler());
  }

  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    photoPicker.onActivityResult(requestCode, resultCode, data);
  }

  public Observable<Integer> observeLinkedProvider(Provider provider) {
    return linkedAccounts.observeProviderId(provider)
        .compose(handleErrorsForCall(null, () -> {
          return linkedAccounts.observeProviderErrors(provider);
        }))
        .observeOn(schedulers.getMainScheduler());
  }

  public Observable<AuthMethods> observeAccount() {
    return linkedAccounts.observeStatus()
        .compose(handleErrors(null, this::refreshProfile))
        .observeOn(schedulers.getMainScheduler());
  }

  @SuppressWarnings("CallToSubscribeInTransformer")
  public void setImage(final Observable<Bitmap> source, final IUserDataService.ImageType imageType) {
    // The value returned by the service is not kept, so callers of this method get no completion
    // or error signal.
    userService.uploadImageAsync(imageType, source);
  }

  public void signOut() {
    logger.logStream(LogStream.USER, "APP_SIGNOUT_SETTINGS");
    session.clearSession();
  }

  public Observable<Optional<PurchaseBundle>> getPurchaseBundles() {
    // A paid subscriber gets an empty Optional; anyone else gets the purchase bundles. switchMap
    // drops the previous branch each time the subscription flag emits again.
    return hasSubscription().switchMap(
        subscribed -> subscribed ? Observable.just(Optional.<PurchaseBundle>empty()) : loadPurchase())
        .observeOn(schedulers.getMainScheduler());
  }

  public void startPhotoPicker(Activity activity, Fragment fragment, boolean allowContinue) {
    photoPicker.startSignIn(activity, fragment, allowContinue, 11);
  }

  public void showSignIn(Activity activity, boolean allowContinue) {
    navigator.handleActivityResult(activity, 46, allowContinue, 11,
        null);
  }

  public void openDashboard() {
    navigator.openCompetitionManager();
  }

  @Override
  public void onReady() {
    super.onReady();

    // Pushes one current profile into stateSubject when the screen is ready, on top of the ongoing
    // feed set up in the constructor.
    subscribeWith(userService.observeOwnProfile().take(1), stateSubject::onNext);
  }

  public Observable<Boolean> isRefreshing() {
    return refreshState.observeLoading()
        .observeOn(schedulers.getMainScheduler());
  }

  public void contactSupport(Activity activity) {
    // Attached to subscriptions, so if the view model is torn down before loadSupportInfo emits,
    // no dialog is shown.
    subscriptions.attachObservableAction(loadSupportInfo(), userAndLinks -> {
      linkOpener.showDialog(activity,
          context.getString(R.string.config_support_link),
          userAndLinks.first.getId(),
          userAndLinks.second.isHelpshiftEnabled());
    });
  }

  public Observable<String> observeNickname() {
    return userService.getOwnNick()
        .compose(Result.getOrThrow())
        .compose(bindDefaultErrors(() -> userService.getOwnNick()
            .compose(Result.getOrThrow())))
        .observeOn(schedulers.getMainScheduler());
  }

  public void clearCache() {
    profileStore.onScreenReset();
  }

  public void openPrivacyPolicy(Activity activity) {
    logger.logStreamWithContext(LogStream.USER, "APP_OPEN_PRIVACYPOLICY", Collections.singletonMap("context", "SETTINGS"));
    UriUtil.openUri(activity, Uri.parse(context.getString(R.string.config_privacy_policy_link)));
  }

  public Observable<String> observeDisplayNames() {
    // Merges nicknames from the shared profile stream with local edits from setDisplayName; null
    // profiles are filtered out first.
    return sharedProfile().filter(user -> user != null)
        .map(UserProfile::getNick)
        .mergeWith(displayName);
  }

  public Observable<ValidationState> observeValidation() {
    return validationState.distinctUntilChanged()
        .observeOn(schedulers.getMainScheduler());
  }

  public void openTermsOfService(Activity activity) {
    logger.logStreamWithContext(LogStream.USER, "APP_OPEN_TERMSOFSERVICE", Collections.singletonMap("context", "SETTINGS"));
    UriUtil.openUri(activity, Uri.parse(context.getString(R.string.config_terms_link)));
  }

  public void openSettingsScreen() {
    navigator.openUrl("settings");
  }

  @Override
  public void restoreState(final Bundle savedInstanceState) {
    super.restoreState(savedInstanceState);
    // Requests a fresh profile after restore; the fetched items are ignored here.
    subscribeWith(userService.fetchOwnProfile(), RxUtils.noopAction1());
  }

  public Observable<OwnProfile> sharedProfile() {
    // share() lets concurrent subscribers use one upstream subscription to getProfileState while
    // at least one of them is subscribed.
    return getProfileState().observeOn(schedulers.getMainScheduler()).share();
  }

  public void openNotifications(){
    navigator.openStore("settings");
  }

  public void openFeedback(){
      navigator.openWebPage("SETTINGS_BUNDLE", null);
  }

}
