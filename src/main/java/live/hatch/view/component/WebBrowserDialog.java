/*
 * Shows a URL in a full-screen dialog that holds a WebView, and hides the loading view when a page
 * finishes loading.
 */
package live.hatch.view.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import live.hatch.R;

/**
 * Full-screen in-app browser for links no other app opens. The loading view shows until the first
 * page has finished loading.
 */
public class WebBrowserDialog extends Dialog {
    public View rootView;
    public WebView webView;
    public View loadingView;

    public WebBrowserDialog(Context context, String url) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.dialog_web_browser);
        // The fields are bound before the WebView is used.
        ButterKnife.bind(this);
        // The client is set before loadUrl so the first onPageFinished is not missed. The callback
        // also fires for every later page, where hiding the view again changes nothing.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                loadingView.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
    }

    public static void show(Activity activity, String url) {
        new WebBrowserDialog(activity, url).show();
    }
}
