/*
 * Looks up three views of a WebBrowserDialog and stores them in its fields through ButterKnife's
 * Utils lookups; unbind sets the same fields back to null. Each lookup is required, so a missing
 * id fails at binding time.
 */
package live.hatch.view.component;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class WebBrowserDialog_ViewBinding implements Unbinder {
  public WebBrowserDialog target;

  public WebBrowserDialog_ViewBinding(WebBrowserDialog target) {
    // Without an explicit source, views are looked up in the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public WebBrowserDialog_ViewBinding(WebBrowserDialog target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_browser_webview, "field 'webView'", WebView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.web_browser_loading, "field 'loadingView'");
  }

  @Override
  public void unbind() {
    WebBrowserDialog target = this.target;
    // A second unbind call throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.webView = null;
    target.loadingView = null;
  }
}
