/*
 * Runs the sign-in flow started from a popup or sign-up screen for the GOOGLE option. startSignIn
 * logs the choice, creates an auth flow through ActivityAuthFlow and keeps it in session, then
 * subscribes to its result. The result passes through the embedded anonymous sign-in view model's
 * transformer, and arrives on the Android main thread. onActivityResult has to forward activity
 * results to the stored session for the flow to finish. Every outcome in the subscriber clears
 * session, and then either navigates, runs the onSignedIn callback, redirects to another sign-in
 * path, or reports the error with a retry.
 */
package app.signin2;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import live.hatch.data.LogStream;
import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.exceptions.CancelledException;
import live.hatch.exceptions.LinkedToAnotherProfileException;
import live.hatch.exceptions.NoUserException;
import live.hatch.service.IErrorHandler;
import live.hatch.viewmodel.modules.AnonymousSignInViewModel;

import app.core.DebugFlags;

import app.anonymous.AnonymousSignInCallbacks;
import app.auth.AuthenticationResponse;
import app.auth.GoogleAccountAuthData;
import app.auth.GoogleSignInController;
import app.presenter.BillingController2;
import app.presenter.ContentImportPresenter;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.signin.auth.ActivityAuthFlow;
import app.signin.auth.AuthController;
import app.util.ListUtil;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.SerialSubscription;

public class GoogleSignInViewModel extends BaseViewModel {

  public static final String VM_TAG = "GoogleSignInVM";

  /**
   * SerialSubscription unsubscribes the previous subscription when a new one is set, so starting
   * sign-in again replaces any result subscription still in flight.
   */
  public final SerialSubscription subscription = new SerialSubscription();
  public final ActivityAuthFlow signInHelper;
  public final AnonymousSignInCallbacks viewModel;
  public final EventLogger analytics;
  public final ShellNavigator profileService;
  public final Action0 onSignedIn;
  public final BillingController2 tracker;

  /**
   * Current auth flow; null when none is running. onActivityResult ignores results while it is
   * null, and the result handlers reset it after every outcome.
   */
  public GoogleSignInController session = null;

  public GoogleSignInViewModel(
      ShellNavigator profileService,
      AuthController authService,
      EventLogger analytics,
      ContentImportPresenter linkStorage,
      ActivityAuthFlow signInHelper,
      BillingController2 tracker,
      Action0 onSignedIn,
      SchedulerProvider schedulers,
      IErrorHandler errorHandler
  ) {
    super(errorHandler);
    this.profileService = profileService;
    this.analytics = analytics;
    this.signInHelper = signInHelper;
    this.tracker = tracker;
    this.onSignedIn = onSignedIn;
    // The anonymous sign-in view model is created here rather than injected and is registered as a
    // listener on this view model's subscriptions.
    this.viewModel = new AnonymousSignInViewModel(errorHandler, authService, analytics, linkStorage, schedulers);
    this.subscriptions.addListener(this.viewModel);
  }

  /**
   * A local copy of session is taken, so the null check and the call use the same flow.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    GoogleSignInController session = this.session;
    if (session == null) return;
    signInHelper.handleActivityResult(requestCode, resultCode, data, session);
  }

  /**
   * The logged context is always "POPUP", whatever value shouldShowPopup has. The new flow must be
   * stored in session before subscribeToSignIn runs, since that method returns early when session
   * is null.
   */
  public void startSignIn(Activity activity, Fragment fragment, boolean shouldShowPopup, int requestCode) {
    analytics.logStreamWithContext(
        LogStream.ANON,
        "APP_SELECT_SIGNINOPTION",
        ListUtil.mapOf(
          "option", "GOOGLE",
          "context", "POPUP"
        )
    );
    GoogleSignInController nextSession = signInHelper.createAuthFlow(activity, fragment, requestCode);
    this.session = nextSession;
    subscribeToSignIn(shouldShowPopup);
  }

  /**
   * When true, the flag runs the onSignedIn callback; when false, the navigator's setVisible(true)
   * is called.
   */
  private void finishSignInOption(boolean shouldShowPopup) {
    if (shouldShowPopup) {
      invokeCallback();
    } else {
      profileService.setVisible(true);
    }
  }

  private void showSignInOption(boolean fromSignUp) {
    profileService.showSignIn(fromSignUp);
  }

  /**
   * onSignedIn may be null, in which case nothing runs.
   */
  private void invokeCallback() {
    Action0 action = this.onSignedIn;
    if (action != null) action.call();
  }

  private void setProgress(boolean enabled) {
    profileService.setButtonsEnabled(enabled);
  }

  private void subscribeToSignIn(boolean fromSignUp) {
    if (session == null) return;
    // Records where the sign-in was started, for error reports.
    Exception caller = new Exception("from here");
    subscription.set(subscriptions.subscribeObservable(
      session.observeResult()
        .compose(signInTransformer("GOOGLE"))
        .observeOn(AndroidSchedulers.mainThread()),
      new Subscriber<AnonymousSignInViewModel.SignInResult>() {
        @Override
        public void onCompleted() {
        }

        // Errors are matched on their root cause. Cancellation only clears the session; a profile
        // linked to another provider restarts sign-in with that provider; a missing user starts
        // sign-in with the activation token and incomplete profile the exception carries.
        @Override
        public void onError(Throwable throwable) {
          Throwable cause = RxUtils.rootCause(throwable);
          if (cause instanceof CancelledException) {
            session = null;
          } else if (cause instanceof LinkedToAnotherProfileException) {
            session = null;
            LinkedToAnotherProfileException alternate = (LinkedToAnotherProfileException) cause;
            profileService.startProviderSignIn(alternate.getAuthProvider());
          } else if (cause instanceof NoUserException) {
            session = null;
            NoUserException noUser = (NoUserException) cause;
            profileService.startSignIn(
                DebugFlags.isDebug(),
                AuthenticationProviderType.GOOGLE_ACCOUNT,
                new GoogleAccountAuthData(),
                noUser.getActivationToken(),
                noUser.getIncompleteProfile());
          } else {
            // The session is captured before it is cleared, so the retry action can start a new
            // flow with the same activity, fragment, flag and request code. When there is no
            // session, a new Object is passed as the error target.
            GoogleSignInController currentSession = session;
            Object target = currentSession != null ? currentSession : new Object();
            reportError(
                    throwable,
                    caller,
                IErrorHandler.Severity.UI_BLOCKING,
                    target,
                    () -> startSignIn(currentSession.getActivity(), currentSession.getFragment(), fromSignUp, currentSession.getRequestCode()),
                    RxUtils.NOOP_ACTION0);
            session = null;
          }
        }

        @Override
        public void onNext(AnonymousSignInViewModel.SignInResult signInResult) {
          tracker.purchaseItem("af_login");
          session = null;
          // FOLLOW_PENDING_DEEPLINK and PREMIUM_UNAVAILABLE do nothing further here;
          // DIRECTLY_OPEN_MAIN finishes through finishSignInOption, and every other result shows
          // the sign-in screen.
          switch (signInResult) {
            case FOLLOW_PENDING_DEEPLINK:
              break;

            case DIRECTLY_OPEN_MAIN:
              finishSignInOption(fromSignUp);
              break;

            case PREMIUM_UNAVAILABLE:
              break;

            default:
              showSignInOption(fromSignUp);
              break;
          }
        }
      }
    ));
  }

  /**
   * Always passes false as the second argument, unlike SignInPopupViewModel, which passes its
   * isSilent flag.
   */
  private Observable.Transformer<AuthenticationResponse, AnonymousSignInViewModel.SignInResult> signInTransformer(String authProvider) {
    return viewModel.signInTransformer(authProvider, false);
  }
}
