/*
 * Runs a test sign-in in a WebView while binding to a separate identity-manager service on the
 * device. initViewModel installs a client that intercepts redirects to CALLBACK_HOST, creates a
 * fresh nonce and state, loads the authorization URL with them, and then starts two bindings. The
 * first binding only stores the service in dimService. The second binding calls
 * requestCustomRegistration, and the service's replies on the shared callbackStub chain further
 * requests through dimService.
 */
package live.hatch.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import app.activity.BaseActivity;
import app.viewmodel.BaseViewModel;

import ipc.idmanager.IDimServiceAppCallbacks;
import ipc.idmanager.IDimServiceAppService;
import ipc.idmanager.IDimServiceAppServiceCustomStbStep2;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;

import live.hatch.R;

public class DocomoTestActivity extends BaseActivity<BaseViewModel> {

    public static final String LOG_TAG = "DocomoTestHere";

    public static final String CALLBACK_HOST = "auth-callback.example";
    public static final String CODE_QUERY_PARAM = "code";
    public static final String STATE_QUERY_PARAM = "state";

    public static final String DIM_SERVICE_PACKAGE = "com.nttdocomo.android.idmanager";
    public static final String DIM_SERVICE_CLASS = "com.nttdocomo.android.idmanager.DimServiceAppService";

    public static final String SERVICE_ID = "YOUR_SERVICE_ID";

    /**
     * Set only by the first binding's onServiceConnected, so the callback handlers depend on that
     * binding having connected before the service reports back.
     */
    public IDimServiceAppService dimService;
    /**
     * One stub is handed to every request, so replies from either binding arrive on the same
     * methods.
     */
    public IDimServiceAppCallbacks callbackStub;
    /**
     * Random value for the current attempt, written in initViewModel before the page loads and
     * compared against each callback redirect.
     */
    public String state;

    @BindView(R.id.webview)
    public WebView webView;

    @Override
    public void initViewModel() {
        // Installed before loadUrl below so even the first navigation, and any redirect it
        // triggers, passes through the interception.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                final Uri uri = request.getUrl();
                final String message = "Loading URL: " + uri;

                // Intercept the OAuth redirect to the callback host
                if (CALLBACK_HOST.equals(uri.getHost())) {
                    // A callback that does not carry this attempt's state is not used.
                    if (!state.equals(uri.getQueryParameter(STATE_QUERY_PARAM))) {
                        // True means the WebView does not navigate to the mismatched callback
                        // either.
                        return true;
                    }
                    final String code = uri.getQueryParameter(CODE_QUERY_PARAM);
                    final String report = "Captured callback: " + uri;
                    // Returning true keeps the WebView from requesting the callback URL itself;
                    // only redirects to other hosts (false) load normally.
                    return true;
                }

                return false;
            }
        });

        final HashMap<String, String> headers = new HashMap<>(10);

        // Each attempt gets its own random nonce and state.
        final SecureRandom random = new SecureRandom();
        // BigInteger(160, random) is uniform over 0 to 2^160 - 1; at 5 bits per base-32 digit that
        // gives at most 32 characters, fewer when leading digits are zero.
        final String nonce = new BigInteger(160, random).toString(32);
        // Assigned before loadUrl so the redirect check never compares against a value from an
        // earlier attempt.
        state = new BigInteger(160, random).toString(32);
        webView.loadUrl("https://ve.m.id.smt.docomo.ne.jp/cgi8/oidc/authorize?nonce=" + nonce + "&state=" + state + "&response_type=code&redirect_uri=https%3A%2F%2Fauth-callback.example%2Fauth%2Fdocomo%2Fcb&scope=openid&client_id=YOUR_CLIENT_ID&authotp=YOUR_AUTH_OTP");

        bindServices();
    }

    private void bindServices() {
        // Only notifyStatus and notifyAppInfo act: each answers a reply with the next request and
        // passes this same stub so the service can call back again.
        callbackStub = new IDimServiceAppCallbacks.IDimServiceAppCallbacksStub() {

            @Override
            public void notifyCode(int requestCode, int status) {

            }

            @Override
            public void notifyStatus(int requestCode, int status) {
                try {
                    // A status reply leads to requestToken; a RemoteException is logged and the
                    // chain stops there.
                    dimService.requestToken(2, SERVICE_ID, callbackStub);
                } catch (final RemoteException rex) {
                    Log.e(LOG_TAG, "Check service error", rex);
                }
            }

            @Override
            public void notifyAppInfo(int requestCode, int status, String joinUrl, String leaveUrl) {
                try {
                    // An app-info reply leads to requestRegistration; a failure likewise only ends
                    // the chain.
                    dimService.requestRegistration(4, null, SERVICE_ID, 0, null, callbackStub);
                } catch (final RemoteException rex) {
                    Log.e(LOG_TAG, "Get auth token error", rex);
                }
            }

            @Override
            public void notifyDialog(int requestCode, int buttonId, String anytimeMessage, boolean needJoined, boolean needCard, boolean needAgree) {

            }

            @Override
            public void notifyAlert(int requestCode, int buttonId, String anytimeMessage, String responseData, String videoKey) {

            }

            @Override
            public void notifyMessage(int requestCode, int buttonId, String anytimeMessage, String responseData, String videoKey) {

            }

        };

        final Intent statusIntent = new Intent();
        // Explicit component, so only that package's service is bound; if it is absent bindService
        // returns false and nothing connects.
        statusIntent.setComponent(new ComponentName(DIM_SERVICE_PACKAGE, DIM_SERVICE_CLASS));

        try {
            final ServiceConnection sc = new ServiceConnection() {
                @Override
                public void onBindingDied(final ComponentName name) {
                    final String report = "Binding died: " + name;
                }

                @Override
                public void onNullBinding(final ComponentName name) {
                    final String report = "Null binding: " + name;
                }

                @Override
                public void onServiceConnected(final ComponentName name,
                                               final IBinder service) {
                    dimService = IDimServiceAppService.IDimServiceAppServiceStub.asInterface(service);
                }

                @Override
                public void onServiceDisconnected(final ComponentName name) {
                }
            };

            // bindService can throw, for example SecurityException; the catch logs it and still
            // lets the second binding be tried.
            bindService(statusIntent, sc, BIND_AUTO_CREATE);
        } catch (final Exception ex) {
            Log.e(LOG_TAG, "BindService error", ex);
        }

        final Intent checkIntent = new Intent();
        checkIntent.setComponent(new ComponentName(DIM_SERVICE_PACKAGE, DIM_SERVICE_CLASS));
        // The action makes this Intent differ from statusIntent under Intent.filterEquals, so the
        // system treats it as a separate binding and the service can return a different interface
        // for it.
        checkIntent.setAction("DimServiceAppServiceCustomStbStep2");

        try {
            final ServiceConnection sc = new ServiceConnection() {
                @Override
                public void onBindingDied(final ComponentName name) {
                    final String report = "Registration binding died: " + name;
                }

                @Override
                public void onNullBinding(final ComponentName name) {
                    final String report = "Registration null binding: " + name;
                }

                @Override
                public void onServiceConnected(final ComponentName name,
                                               final IBinder service) {
                    try {
                        IDimServiceAppServiceCustomStbStep2 regService = IDimServiceAppServiceCustomStbStep2.IDimServiceAppServiceCustomStbStep2Stub.asInterface(service);
                        // This call starts the callback chain: replies arrive on callbackStub,
                        // whose handlers then use dimService.
                        regService.requestCustomRegistration(1, SERVICE_ID, null, null, null, null, null, null, callbackStub);
                    } catch (final Exception ex) {
                        Log.e(LOG_TAG, "Check service error", ex);
                    }
                }

                @Override
                public void onServiceDisconnected(final ComponentName name) {
                }
            };

            bindService(checkIntent, sc, BIND_AUTO_CREATE);
        } catch (final Exception ex) {
            Log.e(LOG_TAG, "BindService for registration error", ex);
        }
    }

    @Override
    public String getActivityName() {
        return "DocomoTest";
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and leaves the activity only when there
        // is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.docomo_login_test);
        // Views are bound after setContentView, since the webview id exists only once the layout
        // is inflated.
        bindViews();
    }

    @Override
    public boolean isActionBarShown() {
        return false;
    }
}
