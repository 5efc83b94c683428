/*
 * Drives sign-in by Google, Amazon, phone or Docomo, tracking at most one Google flow and one
 * Amazon request at a time. Selecting Google or Amazon logs the choice, stores the flow or
 * credentials in googleAccount or pendingAmazonAction, and subscribes to its result through
 * signInTransformer. A result, cancellation or error clears that field again. onPause drops both
 * subscriptions but keeps the fields so onResume can resubscribe, and onActivityResult must be
 * forwarded for a Google flow to receive its result. blockingFlow decides whether success ends the
 * flow through callbacks or only updates the navigator.
 */
package app.signin.flow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.amazon.identity.auth.device.api.workflow.RequestContext;

import live.hatch.HatchApplication;
import live.hatch.data.LogStream;
import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.exceptions.CancelledException;
import live.hatch.exceptions.NoUserException;
import live.hatch.service.IErrorHandler;
import live.hatch.viewmodel.modules.AnonymousSignInViewModel;

import app.core.DebugFlags;
import app.rx.DestructionContext;
import app.rx.ResumableComponent;
import app.auth.amazon.AmazonSignInRequest;
import app.auth.AuthenticationResponse;
import app.auth.GoogleAccountAuthData;
import app.auth.GoogleSignInController;
import app.presenter.EventLogger;
import app.presenter.BackgroundOps;
import app.presenter.ShellNavigator;
import app.signin.auth.ActivityAuthFlow;
import app.presenter.BillingController2;
import app.signin.auth.AuthSession;
import app.util.RxUtils;
import app.util.ListUtil;
import app.account.action.AppAction;

import rx.Notification;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

/**
 * Modularized sign-in logic.
 */
public class SignInHandler implements ResumableComponent {
    public static final String TAG = "SignInHandler";

    public final Activity activity;
    public final Fragment fragment;
    public final BillingController2 sessionAuth;
    public final AuthSession authRepository;
    public final ActivityAuthFlow signInProvider;
    public final EventLogger analytics;
    /**
     * When true, success calls onSignInSuccess then onCompleted. When false, success only makes
     * the navigator visible.
     */
    public final boolean blockingFlow;
    /**
     * Shown as a UI-blocking error on CONTINUE_WITH_PENDING_ACTION and passed in the phone flow's
     * extras. It may be null, in which case both uses are skipped.
     */
    public final AppAction pendingFailure;
    public final ShellNavigator navigator;
    /**
     * Given a provider name ("AMAZON" or "GOOGLE"), returns the transformer that turns that
     * provider's AuthenticationResponse stream into SignInResults.
     */
    public final Func1<String, Observable.Transformer<AuthenticationResponse, AnonymousSignInViewModel.SignInResult>> signInTransformer;
    public final BackgroundOps dialogs;
    public final Action0 onSignInSuccess;
    public final Action0 onPhoneAction;
    public final Action0 onCompleted;
    public final IErrorHandler errorHandler;
    public final Func0<Observable<AnonymousSignInViewModel.AnonymousSignInResult>> anonymousSignInSource;
    /**
     * A SerialSubscription holds one subscription at a time, and setting a new one unsubscribes
     * the old. Restarting or resuming a flow therefore never leaves two subscribers.
     */
    public final SerialSubscription googleSubscription = new SerialSubscription();
    public final SerialSubscription amazonSubscription = new SerialSubscription();
    public DestructionContext requestHelper = new DestructionContext();
    /**
     * Non-null only while a Google flow is in progress. It gates startGoogleSignIn,
     * onActivityResult and isSigningIn.
     */
    public GoogleSignInController googleAccount = null;
    /**
     * Non-null only while an Amazon request is in progress. It is cleared on result, cancellation
     * or error, and resumed in onResume.
     */
    public RequestContext pendingAmazonAction = null;
    /**
     * May be null. The NoUserException handlers then skip the follow-up startSignIn but still call
     * onCompleted.
     */
    public final Action2<Action1<HatchApplication>, Long> appRunner;

    public SignInHandler(
            Activity activity,
            Fragment fragment,
            EventLogger analytics,
            ShellNavigator navigator,
            ActivityAuthFlow signInProvider,
            AuthSession authRepository,
            BackgroundOps dialogs,
            BillingController2 sessionAuth,
            IErrorHandler errorHandler,
            Action0 onPhoneAction,
            Action0 onSignInSuccess,
            Action0 onCompleted,
            Action2<Action1<HatchApplication>, Long> appRunner,
            Func1<String, Observable.Transformer<AuthenticationResponse, AnonymousSignInViewModel.SignInResult>> signInTransformer,
            boolean blockingFlow,
            Func0<Observable<AnonymousSignInViewModel.AnonymousSignInResult>> anonymousSignInSource,
            AppAction pendingFailure
    ) {
        this.activity = activity;
        this.fragment = fragment;
        this.analytics = analytics;
        this.navigator = navigator;
        this.authRepository = authRepository;
        this.dialogs = dialogs;
        this.sessionAuth = sessionAuth;
        this.errorHandler = errorHandler;
        this.onSignInSuccess = onSignInSuccess;
        this.onPhoneAction = onPhoneAction;
        this.onCompleted = onCompleted;
        this.appRunner = appRunner;
        this.signInTransformer = signInTransformer;
        this.blockingFlow = blockingFlow;
        this.anonymousSignInSource = anonymousSignInSource;
        this.signInProvider = signInProvider;
        this.pendingFailure = pendingFailure;
    }

    private void handleSignInResult(AnonymousSignInViewModel.SignInResult result) {
        // Only DIRECTLY_OPEN_MAIN completes sign-in. Deep-link and premium-unavailable results do
        // nothing here, CONTINUE_WITH_PENDING_ACTION shows pendingFailure if set, and any other
        // result sets the navigator's loading state from blockingFlow.
        switch (result) {
            case FOLLOW_PENDING_DEEPLINK:
            case PREMIUM_UNAVAILABLE:
                break;
            case DIRECTLY_OPEN_MAIN:
                onSignedIn();
                break;
            case CONTINUE_WITH_PENDING_ACTION:
                if (pendingFailure != null) {
                    dialogs.showError(pendingFailure, IErrorHandler.Severity.UI_BLOCKING);
                }
                break;
            default:
                navigator.setLoading(blockingFlow);
                break;
        }
    }

    private void startAmazonSignIn() {
        // With no pending request there is nothing to subscribe to, so onResume can call this
        // unconditionally.
        if (pendingAmazonAction == null) {
            return;
        }
        // Created on the calling thread so that reportError gets the stack of where sign-in
        // started, not that of the asynchronous error.
        final Exception from = new Exception("from here");
        amazonSubscription.set(requestHelper.subscribeObservable(authRepository.observeProviders()
                        .compose(signInTransformer.call("AMAZON"))
                        .observeOn(AndroidSchedulers.mainThread()),
                new Subscriber<AnonymousSignInViewModel.SignInResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors are unwrapped to their root cause, so a cancellation or missing
                        // user wrapped by the transformer is still recognised.
                        Throwable rootCause = RxUtils.rootCause(throwable);
                        if (rootCause instanceof CancelledException) {
                            // Cancellation ends the attempt silently, with no error report and no
                            // completion callback.
                            pendingAmazonAction = null;
                            return;
                        } else if (rootCause instanceof NoUserException) {
                            // For a NoUserException the attempt ends here. If appRunner is set,
                            // the account service's startSignIn is called with the Amazon provider
                            // type and the exception's activation token and incomplete profile.
                            // onCompleted runs either way.
                            pendingAmazonAction = null;
                            final NoUserException ex = (NoUserException) rootCause;
                            if (appRunner != null) {
                                appRunner.call(application -> {
                                    // The runner may pass a null application, in which case no
                                    // sign-in is started.
                                    if (application == null) {
                                        return;
                                    }
                                    boolean demoMode = DebugFlags.isDemoMode();
                                    application.getAccountService().startSignIn(demoMode,
                                            AuthenticationProviderType.AMAZON_ACCOUNT,
                                            new AmazonSignInRequest(),
                                            ex.getActivationToken(),
                                            ex.getIncompleteProfile());
                                }, 1L);
                            }
                            onCompleted.call();
                            return;
                        }
                        // Any other error is reported as UI-blocking, with onAmazonSelected as the
                        // retry action. A fresh Object is used when nothing is pending, so the
                        // action argument is never null.
                        Object action = pendingAmazonAction == null ? new Object() : pendingAmazonAction;
                        errorHandler.reportError(throwable, from, IErrorHandler.Severity.UI_BLOCKING, action,
                                SignInHandler.this::onAmazonSelected, RxUtils.NOOP_ACTION0, false);
                        pendingAmazonAction = null;
                    }

                    @Override
                    public void onNext(AnonymousSignInViewModel.SignInResult result) {
                        // Cleared before handling, so isSigningIn is already false when
                        // onSignedIn's callbacks run.
                        pendingAmazonAction = null;
                        handleSignInResult(result);
                    }
                }));
    }

    private void startGoogleSignIn() {
        if (googleAccount == null) {
            return;
        }

        final Exception from = new Exception("from here");
        // Same handling as the Amazon path, but the source is the Google flow's own result stream
        // instead of authRepository.observeProviders.
        googleSubscription.set(requestHelper.subscribeObservable(googleAccount.observeResult().compose(signInTransformer.call("GOOGLE"))
                .observeOn(AndroidSchedulers.mainThread()), new Subscriber<AnonymousSignInViewModel.SignInResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Throwable rootCause = RxUtils.rootCause(throwable);
                if (rootCause instanceof CancelledException) {
                    googleAccount = null;
                    return;
                } else if (rootCause instanceof NoUserException) {
                    googleAccount = null;
                    final NoUserException ex = (NoUserException) rootCause;
                    if (appRunner != null) {
                        appRunner.call(application -> {
                            if (application == null) {
                                return;
                            }
                            boolean demoMode = DebugFlags.isDemoMode();
                            application.getAccountService().startSignIn(demoMode,
                                    AuthenticationProviderType.GOOGLE_ACCOUNT,
                                    new GoogleAccountAuthData(),
                                    ex.getActivationToken(),
                                    ex.getIncompleteProfile());
                        }, 1L);
                    }
                    onCompleted.call();
                    return;
                }
                // As on the Amazon path, the retry action is onGoogleSelected, which creates a new
                // auth flow.
                Object action = googleAccount == null ? new Object() : googleAccount;
                errorHandler.reportError(throwable, from, IErrorHandler.Severity.UI_BLOCKING, action,
                        SignInHandler.this::onGoogleSelected, RxUtils.NOOP_ACTION0, false);
                googleAccount = null;
            }

            @Override
            public void onNext(AnonymousSignInViewModel.SignInResult result) {
                // Only the Google path makes this purchaseItem call, and it does so on every
                // successful result before the result is handled.
                sessionAuth.purchaseItem("af_login");
                googleAccount = null;
                handleSignInResult(result);
            }
        }));
    }

    private void logSignInOption(final String name) {
        // Records the chosen provider on the anonymous stream, always with the POPUP context.
        analytics.logStreamWithContext(LogStream.ANON, "APP_SELECT_SIGNINOPTION", ListUtil.mapOf(
                "option", name,
                "context", "POPUP"
        ));
    }

    private void onSignedIn() {
        // With a non-blocking flow, neither callback runs. The navigator is only made visible.
        if (blockingFlow) {
            onSignInSuccess.call();
            onCompleted.call();
        } else {
            navigator.setVisible(true);
        }
    }

    private void notifyDismissed() {
        if (blockingFlow) {
            onCompleted.call();
        }
        navigator.setButtonsEnabled(!blockingFlow);
    }

    public void onAmazonSelected() {
        logSignInOption("AMAZON");
        // Storing the credentials is what lets startAmazonSignIn proceed and lets onResume resume
        // the request later.
        pendingAmazonAction = authRepository.getCredentials();
        startAmazonSignIn();
    }

    public void onDocomoSelected() {
        logSignInOption("DOCOMO");
        // Docomo never sets a pending field. onCompleted runs first and the rest is left to
        // navigator.requestPermissions.
        onCompleted.call();
        navigator.requestPermissions(
                this.activity,
                46,
                blockingFlow
        );
    }

    /**
     * A paused flow still counts, because onPause keeps googleAccount and pendingAmazonAction.
     */
    public boolean isSigningIn() {
        return googleAccount != null || pendingAmazonAction != null;
    }

    public void onGoogleSelected() {
        logSignInOption("GOOGLE");
        // The returned flow is kept so onActivityResult can forward results to it. Selecting
        // Google again replaces it, and the SerialSubscription drops the old subscription.
        googleAccount = signInProvider.createAuthFlow(activity, fragment, 10);
        startGoogleSignIn();
    }

    public void onPhoneSelected() {
        logSignInOption("PHONE");
        onPhoneAction.call();
        // attach the pending action, if any
        Bundle extras;
        // A bundle is created only when pendingFailure exists; otherwise handleResult receives
        // null extras.
        if (pendingFailure != null) {
            extras = new Bundle();
            extras.putParcelable("successful-sign-in-pending-action", pendingFailure);
        } else extras = null;

        navigator.handleResult(this.activity,
                46,
                blockingFlow,
                extras);
    }


    @Override
    public void onStart() {
        requestHelper.onStart();
    }

    @Override
    public void destroy() {
        requestHelper.destroy();
    }

    @Override
    public void onStop() {
        requestHelper.onStop();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arriving while no Google flow is pending are ignored.
        if (googleAccount != null) {
            signInProvider.handleActivityResult(requestCode, resultCode, data, googleAccount);
        }
    }

    @Override
    public void onPause() {
        requestHelper.onPause();
        // Setting empty subscriptions unsubscribes from pending results but keeps googleAccount
        // and pendingAmazonAction, so the same flows can be resubscribed on resume.
        googleSubscription.set(Subscriptions.empty());
        amazonSubscription.set(Subscriptions.empty());
    }

    @Override
    public void onResume() {
        requestHelper.onResume();
        // Each start method returns early when its field is null, so only flows interrupted by
        // onPause are resubscribed.
        startGoogleSignIn();
        startAmazonSignIn();
        // Runs after startAmazonSignIn, so the result subscription already exists when onResume()
        // is called.
        if (pendingAmazonAction != null) {
            pendingAmazonAction.onResume();
        }
    }

    public void observeSignInState() {
        // sign-in flow
        requestHelper.attachObservableAction(anonymousSignInSource.call()
                .doOnEach(new Action1<Notification<? super AnonymousSignInViewModel.AnonymousSignInResult>>() {
                    @Override
                    public void call(Notification<? super AnonymousSignInViewModel.AnonymousSignInResult> notification) {
                        String message = "Sign in notification: " + notification;
                    }
                }),
                result -> {
                    // Unlike handleSignInResult, this mapping has no CONTINUE_WITH_PENDING_ACTION
                    // case. That result falls to the default branch and sets the loading state
                    // without showing pendingFailure.
                    switch (result) {
                        case FOLLOW_PENDING_DEEPLINK:
                        case PREMIUM_UNAVAILABLE:
                            break;
                        case DIRECTLY_OPEN_MAIN:
                            onSignedIn();
                            break;
                        default:
                            navigator.setLoading(blockingFlow);
                            break;
                    }
                });
    }
}
