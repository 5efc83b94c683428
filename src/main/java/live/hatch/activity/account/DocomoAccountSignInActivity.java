/*
 * Runs a web sign-in page in a WebView and turns its redirect to the callback host into an account
 * sign-in through the view model. When the view model is set, initViewModel starts clearing
 * cookies and installs the WebView client. startSignIn then waits both for the view model's first
 * authentication initiation and for the cookie-cleared signal on callbackSubject before loading
 * that initiation's OAuth URL. Navigations and resource requests pass through handleRedirectUri,
 * which either reports the callback's error parameter or passes its code to requestAuthentication.
 * The result state decides whether to finish, open first-time screens, or continue to sign-up; a
 * recreated activity restores the WebView page instead of restarting sign-in.
 */
package live.hatch.activity.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import java.text.MessageFormat;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.authentication.AuthenticationErrorCause;
import live.hatch.data.signin.SignOutReason;
import live.hatch.exceptions.PremiumUnavailableException;
import live.hatch.service.IErrorHandler;
import live.hatch.service.impl.exception.DescribedException;
import live.hatch.viewmodel.account.DocomoAccountSignInViewModel;

import app.activity.BaseActivity;
import app.auth.docomo.DocomoAuthInitiation;
import app.util.DeviceInfo;
import app.util.RxUtils;
import app.util.TextUtils2;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class DocomoAccountSignInActivity extends BaseActivity<DocomoAccountSignInViewModel> {
    public static final String LOG_TAG = "DocomoAccountSer";
    /**
     * Intent extra key; initViewModel reads it with a default of true, so an intent built without
     * putContinueExtra behaves as continuing where the user left off.
     */
    public static final String CONTINUE_WHERE_LEFT_EXTRA = "continue-where-left";

    /**
     * Compared for exact equality with Uri.getHost(), so a subdomain or a different port-free host
     * spelling does not count as the callback.
     */
    public static final String CALLBACK_HOST = "link.hatch.live";
    public static final String CODE_PARAM = "code";
    public static final String ERROR_PARAM = "error";
    /**
     * Applied only when DeviceInfo.isTv reports a TV device (see onCreate); other devices keep the
     * WebView default.
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/60.0.3112.113 Safari/537.36";

    @BindView(R.id.root_view)
    public ViewGroup rootView;
    @BindView(R.id.account_docomo_sign_in_webview)
    public WebView webView;
    @BindView(R.id.account_docomo_sign_in_loading)
    public View loadingView;

    /**
     * Set once in initViewModel from the intent; it picks between finishing the activity and
     * moving on to first-time screens after a successful sign-in.
     */
    public boolean continueWhereLeft;
    /**
     * True when onCreate received a saved bundle; setupWebView then skips startSignIn so the
     * restored page is not replaced by a fresh OAuth URL.
     */
    public boolean stateRestored;
    /**
     * Holds at most one in-flight sign-in request: setting a new one unsubscribes the previous, so
     * a callback seen twice (intercept and override) leaves only the latest request running.
     */
    public final SerialSubscription signInSubscription = new SerialSubscription();
    /**
     * Emits once cookie removal finishes; being a BehaviorSubject it replays that value, so a
     * later startSignIn (such as a retry from the error dialog) still proceeds without clearing
     * cookies again.
     */
    public final BehaviorSubject<Object> callbackSubject = BehaviorSubject.create();
    /**
     * Written just before the OAuth URL loads; requestAuthentication needs its method and one-time
     * password, and reports the error code "method" while it is still null.
     */
    public DocomoAuthInitiation signInInfo = null;

    /**
     * Set in onDestroy so WebView callbacks that arrive afterwards are ignored.
     */
    public boolean destroyed = false;

    /**
     * Returns true only for the callback host, which tells shouldOverrideUrlLoading to keep the
     * WebView from navigating there. For example, a callback with error=denied shows the error for
     * "denied", while one with a blank error passes its code parameter on for authentication.
     */
    private boolean handleRedirectUri(Uri uri) {
        if (destroyed) {
            return false;
        }

        String loadingMessage = "Loading URL: " + uri;
        if (CALLBACK_HOST.equals(uri.getHost())) {
            String callbackMessage = "Captured callback: " + uri;
            String errorCode = uri.getQueryParameter(ERROR_PARAM);
            if (TextUtils2.isBlank(errorCode)) {
                requestAuthentication(uri.getQueryParameter(CODE_PARAM));
            } else {
                showSignInError(errorCode);
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean handleRedirectRequest(WebResourceRequest request) {
        return handleRedirectUri(request.getUrl());
    }

    /**
     * The removal callback's boolean (whether anything was removed) is ignored; the subject emits
     * either way, so sign-in continues even with no cookies to clear.
     */
    private void clearCookies() {
        CookieManager.getInstance().removeAllCookies(value ->
                callbackSubject.onNext(RxUtils.NO_VALUE));
    }

    private void startSignIn() {
        // defer shows the loading view at subscription time, so each call, including retries,
        // shows it again; the first take(1) keeps only the first initiation and the second stops
        // after the first cookie-cleared signal.
        subscriptions.attachObservable(
                Observable.defer(() -> {
                    loadingView.setVisibility(View.VISIBLE);
                    return viewModel.observeAuthentication();
                })
                        .doOnError(e -> loadingView.setVisibility(View.GONE))
                        .doOnNext(si -> {
                            String initiationMessage = "Docomo sign in initiation: " + si;
                        })
                        .take(1)
                        // Only proceed once the cookies have been cleared
                        .switchMap(si -> callbackSubject.map(__ -> si))
                        .take(1),
                signInfo -> {
                    // Stored before loading the URL so the callback produced by that page finds
                    // the initiation it belongs to.
                    signInInfo = signInfo;
                    webView.loadUrl(signInfo.getOauthUrl());
                });
    }

    public static Intent createIntent(Context context, boolean continueWhereLeft) {
        final Intent intent = new Intent(context, DocomoAccountSignInActivity.class);
        putContinueExtra(intent, continueWhereLeft);
        return intent;
    }

    /**
     * The plain Exception records this call site as the cause; the described exception carries the
     * error code formatted into the message resource with MessageFormat, and startSignIn and
     * finish are passed as the two actions the error handler can run.
     */
    private void showSignInError(String errorCode) {
        Log.e(LOG_TAG, "Docomo sign in error: " + errorCode);
        final Exception cause = new Exception("from here");
        final DescribedException exception = new DescribedException(
                getString(R.string.docomo_sign_in_error_title),
                MessageFormat.format(getString(R.string.docomo_sign_in_error_message), errorCode),
                null);

        getErrorHandlerOrApp().reportError(exception, cause, IErrorHandler.Severity.UI_BLOCKING,
                new Object(),
                this::startSignIn, this::finish, false);
    }

    /**
     * Shared with the TV subclass so both intents carry the same no-animation flag and continue
     * extra.
     */
    @SuppressWarnings("WeakerAccess")
    public static void putContinueExtra(Intent intent, boolean continueWhereLeft) {
        BaseActivity.applyNoAnimation(intent);
        intent.putExtra(CONTINUE_WHERE_LEFT_EXTRA, continueWhereLeft);
    }

    /**
     * Returns silently before the view model exists; otherwise sends the initiation's method and
     * one-time password together with the code taken from the callback.
     */
    private void requestAuthentication(String oneTimePassword) {
        if (viewModel == null) return;

        // Read into a local so the subscriber below uses the same initiation even if the field is
        // replaced later.
        final DocomoAuthInitiation signInfo = this.signInInfo;
        if (signInfo == null) {
            showSignInError("method");
            return;
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        signInSubscription.set(subscriptions.subscribeObservable(
                viewModel.signInWithMethod(
                        signInfo.getMethod(), signInfo.getOneTimePassword(), oneTimePassword)
                        .doAfterTerminate(() -> {
                            loadingView.setVisibility(View.GONE);
                            signInSubscription.set(Subscriptions.empty());
                        }),
                new Subscriber<DocomoAccountSignInViewModel.AuthenticationActionResult>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        final Throwable rootCause = RxUtils.rootCause(e);
                        // A premium-unavailable root cause forces sign-out, closes this screen and
                        // shows the logout error; every other error is only logged, leaving the
                        // WebView open.
                        if (rootCause instanceof PremiumUnavailableException) {
                            viewModel.forceSignOut();
                            finish();
                            getHatchApp().getAccountService().showLogoutError(
                                    AuthenticationErrorCause.AUTHENTICATION_REQUIRED,
                                    SignOutReason.PREMIUM_REQUIRED_BUT_UNAVAILABLE);
                        } else {
                            Log.e(LOG_TAG, "Docomo auth error", rootCause);
                        }
                    }

                    @Override
                    public void onNext(DocomoAccountSignInViewModel.AuthenticationActionResult authResult) {
                        String resultMessage = "Docomo auth result: " + authResult;
                        viewModel.retry();
                        // SIGNED_IN finishes when continuing, else shows first-time sign-in;
                        // SIGNED_IN_OPEN_PREMIUM_FTU marks first-time screens skipped and finishes
                        // when continuing, else reports the sign-in; SIGN_UP_REQUIRED hands the
                        // initiation, activation token and incomplete profile on; any other state
                        // does nothing.
                        switch (authResult.getState()) {
                            case SIGNED_IN:
                                if (continueWhereLeft) {
                                    finish();
                                } else {
                                    viewModel.showFtuSignIn();
                                }
                                break;
                            case SIGNED_IN_OPEN_PREMIUM_FTU:
                                if (continueWhereLeft) {
                                    viewModel.onFtuSkipped();
                                    finish();
                                } else {
                                    viewModel.onAccountSignedIn();
                                }
                                break;
                            case SIGN_UP_REQUIRED:
                                viewModel.onDocomoAuthSuccess(
                                        signInfo, authResult.getActivationToken(), authResult.getIncompleteProfile());
                                break;
                        }
                    }
                }));
    }

    /**
     * The loading view stays up until the first page finishes loading.
     */
    private void setupWebView() {
        loadingView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Returning null lets the WebView fetch the request as usual either way; this
                // override only gives the callback check a chance to run. The WebView calls it on
                // a worker thread, so the check runs on the main thread, as the UI it shows must.
                runOnUiThread(() -> handleRedirectRequest(request));
                return super.shouldInterceptRequest(view, request);
            }

            // Returning true for the callback host stops the WebView from loading that URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleRedirectRequest(request);
            }

            // String overload kept for platform versions that call only this variant.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleRedirectUri(Uri.parse(url));
            }
        });

        if (!stateRestored) {
            startSignIn();
        }
    }

    @Override
    public void initViewModel() {
        // Must be read before the view model is built, since the same value is passed into its
        // constructor.
        continueWhereLeft = getIntent().getBooleanExtra(CONTINUE_WHERE_LEFT_EXTRA, true);
        final HatchApplication application = getHatchApp();
        setViewModel(new DocomoAccountSignInViewModel(
                getErrorHandlerOrApp(),
                application.getDocomoService(),
                application.getAccountService(),
                application.getAuthenticationService(),
                application.getVideoService(),
                application.getSignOutService(),
                application.getUserDataService(),
                application.getSdkInitializer(),
                application.getSessionStore(),
                continueWhereLeft,
                this::finish
        ));
        // Cookie clearing starts before setupWebView can call startSignIn; the OAuth URL waits for
        // it either way through callbackSubject.
        clearCookies();
        setupWebView();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's page history first and only leaves the activity when
        // there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_docomo_sign_in);
        bindViews();

        // Restores the page history saved in onSaveInstanceState; the flag stops setupWebView from
        // starting a new sign-in over it.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
            stateRestored = true;
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (DeviceInfo.isTv(this)) {
            webView.getSettings().setUserAgentString(USER_AGENT);
        }

        // Lets the sign-in pages set cookies from other hosts inside this WebView.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    @Override
    public void onDestroy() {
        // Set before stopLoading so checks posted with runOnUiThread after this point return
        // early.
        destroyed = true;
        webView.stopLoading();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    public ViewGroup getPopupHolder() {
        return rootView;
    }

    @Override
    public boolean isActionBarShown() {
        return false;
    }

    @Override
    public String getActivityName() {
        return "DocomoAccSignIn";
    }
}
