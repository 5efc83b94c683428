/*
 * Binds and clears DocomoTestActivity's webView reference, looking it up by id in the activity's
 * decor view.
 */
package live.hatch.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class DocomoTestActivity_ViewBinding implements Unbinder {
  public DocomoTestActivity target;

  public DocomoTestActivity_ViewBinding(DocomoTestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DocomoTestActivity_ViewBinding(DocomoTestActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    DocomoTestActivity target = this.target;
    // Because target is nulled on the first unbind, a second call throws here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
