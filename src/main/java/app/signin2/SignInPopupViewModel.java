/*
 * Supplies the sign-in popup with its list of sign-in options, an availability flag for one
 * provider, and the anonymous sign-in entry point. The options come from contentStream, built in
 * the constructor from the checkout options in PurchaseSource, with UI-blocking error handling and
 * delivery on the main scheduler. getItems and isDocomoAvailable both derive their values from
 * each config that stream emits, using the presented sign-in data, auth options and the isSignUp
 * flag given at construction. Sign-in itself is delegated to an embedded AnonymousSignInViewModel,
 * whose transformer takes the isSilent flag.
 */
package app.signin2;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.Set;

import live.hatch.data.LogStream;
import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.service.IErrorHandler;
import live.hatch.viewmodel.modules.AnonymousSignInViewModel;
import live.hatch.viewmodel.signin.PresentedAuthOptions;
import live.hatch.viewmodel.signin.PresentedSignInSignUp;

import app.anonymous.AnonymousSignInCallbacks;
import app.auth.AuthenticationResponse;
import app.config.AppConfigs;
import app.presenter.ContentImportPresenter;
import app.presenter.EventLogger;
import app.presenter.PurchaseSource;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.signin.SignInOptionsUtils;
import app.signin.auth.AuthController;
import app.signin.model.SignInSection;
import app.util.ListUtil;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

import rx.Observable;

public class SignInPopupViewModel extends BaseViewModel {

  public static final String VM_TAG = "SignInPopupVM";
  public final ShellNavigator authService;

  public final boolean isSilent;
  public final boolean isSignUp;
  public final boolean isFullScreen;
  public final Observable<AppConfigs> contentStream;
  public final PurchaseSource repository;
  public final AnonymousSignInCallbacks viewModel;
  public final EventLogger analytics;
  public final SchedulerProvider schedulers;
  public final PresentedSignInSignUp presentedSignIn;
  public final PresentedAuthOptions authOptions;
  public final Context context;

  public SignInPopupViewModel(
          Context context,
      IErrorHandler errorHandler,
      PurchaseSource repository,
      AuthController authService,
      ShellNavigator navService,
      EventLogger analytics,
      ContentImportPresenter queue,
      SchedulerProvider schedulers,
      PresentedSignInSignUp presentedSignIn,
      boolean isSignUp,
      boolean isFullScreen,
      PresentedAuthOptions authOptions,
      boolean isSilent
  ) {
    super(errorHandler);
    this.viewModel = new AnonymousSignInViewModel(errorHandler, authService, analytics, queue, schedulers);
    this.subscriptions.addListener(viewModel);
    this.context = context;
    this.repository = repository;
    this.authService = navService;
    this.analytics = analytics;
    this.schedulers = schedulers;
    this.presentedSignIn = presentedSignIn;
    this.isSignUp = isSignUp;
    this.isFullScreen = isFullScreen;
    this.authOptions = authOptions;
    this.isSilent = isSilent;
    // The stream is only built here and is not subscribed until a caller observes getItems or
    // isDocomoAvailable. On an error, handleErrors gets UI_BLOCKING severity and retryLoad as the
    // retry.
    this.contentStream = repository
            .observeCheckoutOptions()
            .compose(handleErrors(IErrorHandler.Severity.UI_BLOCKING, this::retryLoad))
            .observeOn(schedulers.getMainScheduler());
  }

  /**
   * The retry subscribes to observePurchaseOptions, not the observeCheckoutOptions stream used in
   * the constructor, and ignores each emitted value.
   */
  private void retryLoad() {
    subscriptions.attachObservable(repository.observePurchaseOptions(), RxUtils.noopAction1());
  }

  private boolean hasDocomoAccount(Set<AuthenticationProviderType> options) {
    return options.contains(AuthenticationProviderType.DOCOMO_ACCOUNT);
  }

  public Observable<AnonymousSignInViewModel.AnonymousSignInResult> getAnonymousSignIn() {
    return viewModel.observeAnonymousSignIn();
  }

  public void trackEvent(LogStream stream, String eventName, Map<String, String> context) {
    analytics.logStreamWithContext(stream, eventName, context);
  }

  /**
   * Passes isSilent through, so the same popup settings apply to every provider's sign-in result.
   */
  public Observable.Transformer<AuthenticationResponse, AnonymousSignInViewModel.SignInResult> signInTransformer(String authProvider) {
    return viewModel.signInTransformer(authProvider, isSilent);
  }

  /**
   * The last argument passed to buildPresentedOptions is always false. Delivery on the main
   * scheduler comes from contentStream.
   */
  public Observable<List<SignInSection>> getItems() {
    return contentStream
        .map(config -> {
          return SignInOptionsUtils.buildPresentedOptions(context, config, presentedSignIn, authOptions, isSignUp, false);
        });
  }

  public void startGoogleSignIn() {
    authService.showSignIn(isFullScreen);
  }

  /**
   * For each config, the provider types allowed by authOptions are collected and tested for
   * DOCOMO_ACCOUNT.
   */
  public Observable<Boolean> isDocomoAvailable() {
    return contentStream
        .map(config -> hasDocomoAccount(SignInOptionsUtils.getProviderTypes(config, authOptions)))
        .observeOn(schedulers.getMainScheduler());
  }

  /**
   * Both analytics events are logged before the anonymous sign-in stream is returned, so they are
   * sent even if the caller never subscribes.
   */
  public Observable<AnonymousSignInViewModel.AnonymousSignInResult> startAnonymousSignIn() {
    analytics.logStream(LogStream.ANON, "APP_STARTLOGIN_ANONYMOUS");
    analytics.logStreamWithContext(
      LogStream.ANON,
      "APP_SELECT_SIGNINOPTION",
      ListUtil.mapOf("option", "ANONYMOUS", "context", "POPUP")
    );
    return getAnonymousSignIn();
  }

  /**
   * The given value is passed unchanged to setButtonsEnabled.
   */
  public void setLoading(boolean loading) {
    authService.setButtonsEnabled(loading);
  }
}
