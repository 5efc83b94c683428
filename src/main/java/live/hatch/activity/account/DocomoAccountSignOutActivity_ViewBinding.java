/*
 * Binds the sign-out activity's root view, WebView and loading view by resource id and clears them
 * again on unbind. The one-argument constructor searches the window's decor view, the two-argument
 * one any given view; required lookups fail when a view is missing or has the wrong type.
 */
package live.hatch.activity.account;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class DocomoAccountSignOutActivity_ViewBinding implements Unbinder {
    public DocomoAccountSignOutActivity activity;

    public DocomoAccountSignOutActivity_ViewBinding(DocomoAccountSignOutActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public DocomoAccountSignOutActivity_ViewBinding(DocomoAccountSignOutActivity activity, View source) {
        this.activity = activity;
        activity.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
        activity.webView = Utils.findRequiredViewAsType(source, R.id.account_docomo_sign_out_webview, "field 'webView'", WebView.class);
        activity.loadingView = Utils.findRequiredView(source, R.id.account_docomo_sign_out_loading, "field 'loadingView'");
    }

    @Override
    public void unbind() {
        // The activity reference is cleared first, so a second unbind call finds null and throws.
        DocomoAccountSignOutActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.rootView = null;
        activity.webView = null;
        activity.loadingView = null;
    }

}
