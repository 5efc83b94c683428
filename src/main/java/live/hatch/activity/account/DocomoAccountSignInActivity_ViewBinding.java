/*
 * Binds the sign-in activity's root view, WebView and loading view by resource id and clears them
 * again on unbind. The one-argument constructor searches the window's decor view, the two-argument
 * one any given view; the required lookups fail when a view is missing or, for the typed ones, of
 * the wrong type.
 */
package live.hatch.activity.account;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class DocomoAccountSignInActivity_ViewBinding implements Unbinder {
    public DocomoAccountSignInActivity activity;

    public DocomoAccountSignInActivity_ViewBinding(DocomoAccountSignInActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public DocomoAccountSignInActivity_ViewBinding(DocomoAccountSignInActivity activity, View source) {
        this.activity = activity;
        activity.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
        activity.webView = Utils.findRequiredViewAsType(source, R.id.account_docomo_sign_in_webview, "field 'webView'", WebView.class);
        activity.loadingView = Utils.findRequiredView(source, R.id.account_docomo_sign_in_loading, "field 'loadingView'");
    }

    @Override
    public void unbind() {
        // The activity reference is cleared first, so a second unbind call finds null and throws.
        DocomoAccountSignInActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.rootView = null;
        activity.webView = null;
        activity.loadingView = null;
    }

}
