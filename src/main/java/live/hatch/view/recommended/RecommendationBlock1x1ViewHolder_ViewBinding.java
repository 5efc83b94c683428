/*
 * Fills RecommendationBlock1x1ViewHolder's six view fields from the item view and sets them to
 * null on unbind. Every lookup is required, so a missing id fails while binding. Five lookups also
 * check the view's class; the sign-in notice is accepted as any View. After the first unbind
 * target is null, and a second call throws IllegalStateException.
 */
package live.hatch.view.recommended;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class RecommendationBlock1x1ViewHolder_ViewBinding implements Unbinder {
  public RecommendationBlock1x1ViewHolder target;

  public RecommendationBlock1x1ViewHolder_ViewBinding(RecommendationBlock1x1ViewHolder viewHolder, View view) {
    this.target = viewHolder;
    // These fields must be set before the holder's constructor builds its SlidingPlayerController
    // from them.
    viewHolder.containerView = Utils.findRequiredViewAsType(view, R.id.recommendation_block_1x1_container, "field 'containerView'", ViewGroup.class);
    viewHolder.surfaceView = Utils.findRequiredViewAsType(view, R.id.recommendation_block_1x1_surface, "field 'surfaceView'", SurfaceView.class);
    viewHolder.imageView = Utils.findRequiredViewAsType(view, R.id.recommendation_block_1x1_image, "field 'imageView'", ImageView.class);
    viewHolder.overlayView = Utils.findRequiredViewAsType(view, R.id.recommended_item_overlay, "field 'overlayView'", ImageView.class);
    viewHolder.signInRequiredView = Utils.findRequiredView(view, R.id.recommendation_block_1x1_sign_in_required, "field 'signInRequiredView'");
    viewHolder.videoPagerView = Utils.findRequiredViewAsType(view, R.id.recommendation_block_1x1_pager, "field 'videoPagerView'", VideoPagerView.class);
  }

  @Override
  public void unbind() {
    RecommendationBlock1x1ViewHolder viewHolder = this.target;
    if (viewHolder != null) {
      this.target = null;
      viewHolder.containerView = null;
      viewHolder.surfaceView = null;
      viewHolder.imageView = null;
      viewHolder.overlayView = null;
      viewHolder.signInRequiredView = null;
      viewHolder.videoPagerView = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
