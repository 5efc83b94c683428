/*
 * Binds the post activity's background image view and post view by ID and clears both on unbind.
 * The root is either a given view or the window's decor view.
 */
package live.hatch.activity.hatchedit;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.hatch.PostHatchView;

public class PostActivity_ViewBinding implements Unbinder {

  public PostActivity target;

  public PostActivity_ViewBinding(PostActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PostActivity_ViewBinding(PostActivity target, View view) {
    this.target = target;

    // Each lookup throws when the ID is absent or the view is not of the expected type.
    target.backgroundView = Utils.findRequiredViewAsType(view, R.id.activity_hatch_post_background,
        "field 'backgroundView'", ImageView.class);
    target.postHatchView =
        Utils.findRequiredViewAsType(view, R.id.activity_hatch_post_content, "field 'postHatchView'",
            PostHatchView.class);
  }

  @Override
  public void unbind() {
    PostActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared first, so a second unbind call throws.
    this.target = null;

    target.backgroundView = null;
    target.postHatchView = null;
  }
}
