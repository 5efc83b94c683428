/*
 * Wires the ad activity's progress bar from the view tree and clears it again on unbind.
 */
package live.hatch.activity.ads;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class GoogleAdActivity_ViewBinding implements Unbinder {
  public GoogleAdActivity target;

  public GoogleAdActivity_ViewBinding(GoogleAdActivity target) {
    // An activity has no separate root view, so its window's decor view is the tree that gets
    // searched.
    this(target, target.getWindow().getDecorView());
  }

  public GoogleAdActivity_ViewBinding(GoogleAdActivity target, View source) {
    this.target = target;

    target.progressView = Utils.findRequiredViewAsType(source, R.id.google_ad_fullscreen_progress, "field 'progressView'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    GoogleAdActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressView = null;
  }
}
