/*
 * Binds the edit fragment's blur view, post view and error area from its inflated layout by ID,
 * casting each to its field type, and clears all three on unbind.
 */
package live.hatch.activity.hatchedit;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eightbitlab.com.blurview.BlurView;

import live.hatch.R;
import live.hatch.view.hatch.PostHatchView;

public class EditHatchFragment_ViewBinding implements Unbinder {

  public EditHatchFragment target;

  public EditHatchFragment_ViewBinding(EditHatchFragment target, View view) {
    this.target = target;

    // Each lookup throws if the ID is missing or the view has another type, so the layout must
    // contain all three views.
    target.blurView = Utils.findRequiredViewAsType(view, R.id.page_hatch_post_content_blur, "field 'blurView'",
            BlurView.class);
    target.postHatchView =
        Utils.findRequiredViewAsType(view, R.id.page_hatch_post_content, "field 'postHatchView'",
            PostHatchView.class);
    target.errorAreaView =
        Utils.findRequiredViewAsType(view, R.id.page_hatch_post_error_area, "field 'errorAreaView'",
            ViewGroup.class);
  }

  @Override
  public void unbind() {
    EditHatchFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is nulled first, so a repeated unbind throws instead of clearing the fields
    // twice.
    this.target = null;

    target.blurView = null;
    target.postHatchView = null;
    target.errorAreaView = null;
  }
}
