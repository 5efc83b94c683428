/*
 * Lets web content such as a video take over the screen. onShowCustomView puts the supplied view
 * in the activity's content container, hides the web view and switches the root view to sticky
 * immersive mode; onHideCustomView undoes each step. At most one custom view is held at a time,
 * together with its callback.
 */
package app.support.webview;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

public class FullscreenChromeClient extends WebChromeClient {

    public final View rootView;
    public final View webView;
    public final ViewGroup contentContainer;
    public View customView;
    public CustomViewCallback customViewCallback;

    public FullscreenChromeClient(View rootView, View webView) {
        this.rootView = rootView;
        this.webView = webView;
        this.contentContainer = (ViewGroup) rootView.findViewById(android.R.id.content);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (this.customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        this.contentContainer.addView(view);
        this.customView = view;
        // The black background keeps the hidden page and other content from showing through behind
        // the custom view.
        this.customView.setBackgroundColor(Color.BLACK);
        this.customViewCallback = callback;
        this.webView.setVisibility(View.GONE);

        int uiOptions = this.rootView.getSystemUiVisibility();

        // set the new flags - hide navigation and status bars in sticky immersive mode
        int newUiOptions = uiOptions;
        // Only these three flags are added, so any other flags already on the root view are kept;
        // onHideCustomView clears exactly the same three.
        newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        this.rootView.setSystemUiVisibility(newUiOptions);
    }

    @Override
    public void onHideCustomView() {
        if (this.customView == null) {
            return;
        }

        // customView is cleared before the callback runs, so a show request made from inside the
        // callback is accepted instead of being refused as a second view.
        this.customView.setVisibility(View.GONE);
        this.contentContainer.removeView(this.customView);
        this.customView = null;
        if (this.customViewCallback != null) {
            this.customViewCallback.onCustomViewHidden();
        }

        this.webView.setVisibility(View.VISIBLE);

        final int uiOptions = this.rootView.getSystemUiVisibility();
        int newUiOptions = uiOptions;
        newUiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        newUiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        newUiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        this.rootView.setSystemUiVisibility(newUiOptions);
    }
}
