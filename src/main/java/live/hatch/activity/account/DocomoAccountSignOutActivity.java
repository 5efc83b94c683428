/*
 * Loads the view model's relogin URL in a WebView and completes the view model's flow once
 * navigation reaches the view model's link host. initViewModel builds the view model and then
 * calls setupWebView, which needs it to get the URL, so that order matters. Navigations and
 * resource requests go through handleRedirectUri, which ignores them after destruction or before
 * the view model exists. Unlike the sign-in screen, it sets its user agent on every device, clears
 * no cookies and saves no WebView state.
 */
package live.hatch.activity.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;

import app.activity.BaseActivity;
import app.relogin.DocomoReloginVM;

public class DocomoAccountSignOutActivity extends BaseActivity<DocomoReloginVM> {
    public static final String TAG3 = "DocomoTest";
    /**
     * Set on every device in onCreate, not only on TV.
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/60.0.3112.113 Safari/537.36";

    @BindView(R.id.root_view)
    public ViewGroup rootView;
    @BindView(R.id.account_docomo_sign_out_webview)
    public WebView webView;
    @BindView(R.id.account_docomo_sign_out_loading)
    public View loadingView;

    public boolean destroyed = false;

    /**
     * Returns true only on a host match, after calling onCompleted; String.equals returns false
     * for a URI without a host.
     */
    private boolean handleRedirectUri(Uri uri) {
        if (destroyed || viewModel == null) {
            return false;
        }

        String loadingMessage = "Loading sign out WebView URL: " + uri;

        String urlHost = uri.getHost();
        if (viewModel.getLinkHost().equals(urlHost)) {
            viewModel.onCompleted();
            return true;
        } else {
            return false;
        }
    }

    private boolean handleRedirectRequest(WebResourceRequest request) {
        return handleRedirectUri(request.getUrl());
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, DocomoAccountSignOutActivity.class);
    }

    /**
     * Uses the bound views and the view model, so it must run after onCreate bound the views and
     * after setViewModel.
     */
    private void setupWebView() {
        loadingView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingView.setVisibility(View.GONE);
            }

            // Returning null still lets the request load; this only runs the completion check, on
            // the main thread, since the WebView calls this on a worker thread.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Returning null still lets the request load; this only runs the completion check,
                // on the main thread, since the WebView calls this on a worker thread.
                runOnUiThread(() -> handleRedirectRequest(request));
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleRedirectRequest(request);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleRedirectUri(Uri.parse(url));
            }
        });

        webView.loadUrl(viewModel.getReloginUrl());
    }

    @Override
    public void initViewModel() {
        final HatchApplication application = getHatchApp();
        setViewModel(new DocomoReloginVM(
                getErrorHandlerOrApp(),
                application.getAccountService(),
                application.getAuthenticationService()));
        setupWebView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_docomo_sign_out);
        bindViews();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUserAgentString(USER_AGENT);

        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    @Override
    public void onDestroy() {
        // Set before stopLoading so checks already posted to the main thread return early.
        destroyed = true;
        webView.stopLoading();
        super.onDestroy();
    }

    @Override
    public ViewGroup getPopupHolder() {
        return rootView;
    }

    @Override
    public boolean isActionBarShown() {
        return true;
    }

    @Override
    public String getActivityName() {
        return "DocomoAccSignOut";
    }
}
