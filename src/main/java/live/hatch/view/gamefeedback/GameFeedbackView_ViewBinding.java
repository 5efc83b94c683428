/*
 * Looks up the seventeen view fields of GameFeedbackView by id in the inflated layout and nulls
 * them all on unbind. Each lookup throws if its id is missing, and the typed lookups also check
 * that the view is a ViewGroup, ImageView, TextView or RatingView as declared. It has only the
 * two-argument constructor, so the caller passes the fragment and the inflated view separately, as
 * a fragment is not itself a view.
 */
package live.hatch.view.gamefeedback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.RatingView;

public class GameFeedbackView_ViewBinding implements Unbinder {
  public GameFeedbackView target;

  /**
   * The ids are searched beneath source. Fields declared as plain View, such as skipView and
   * issueAreaView, accept any view class under their id.
   */
  public GameFeedbackView_ViewBinding(GameFeedbackView target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.overlay_after_game_rating_root, "field 'rootView'", ViewGroup.class);
    target.backgroundView = Utils.findRequiredViewAsType(source, R.id.overlay_after_game_rating_background, "field 'backgroundView'", ImageView.class);
    target.deviceView = Utils.findRequiredView(source, R.id.overlay_after_game_rating_device, "field 'deviceView'");
    target.controllerView = Utils.findRequiredView(source, R.id.overlay_after_game_rating_controller, "field 'controllerView'");
    target.starmanView = Utils.findRequiredView(source, R.id.overlay_after_game_rating_starman, "field 'starmanView'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.overlay_after_game_rating_title, "field 'titleView'", TextView.class);
    target.ratingView = Utils.findRequiredViewAsType(source, R.id.overlay_after_game_rating_rating, "field 'ratingView'", RatingView.class);
    target.skipView = Utils.findRequiredView(source, R.id.overlay_after_game_rating_remind_later, "field 'skipView'");
    target.dontAskAgainView = Utils.findRequiredView(source, R.id.overlay_after_game_rating_dont_ask_again, "field 'dontAskAgainView'");
    target.rateInStoreDescriptionView = Utils.findRequiredView(source, R.id.overlay_after_game_rating_store_description, "field 'rateInStoreDescriptionView'");
    target.rateInStoreView = Utils.findRequiredView(source, R.id.overlay_after_game_rating_rate_in_store, "field 'rateInStoreView'");
    target.rateInStoreViewText = Utils.findRequiredViewAsType(source, R.id.overlay_after_game_rating_rate_in_store_text, "field 'rateInStoreViewText'", TextView.class);
    target.skipStoreRatingView = Utils.findRequiredView(source, R.id.overlay_after_game_rating_store_skip, "field 'skipStoreRatingView'");
    target.additionalFeedbackView = Utils.findRequiredViewAsType(source, R.id.overlay_after_game_rating_additional_feedback, "field 'additionalFeedbackView'", TextView.class);
    target.issueAreaView = Utils.findRequiredView(source, R.id.overlay_after_game_rating_issue_area, "field 'issueAreaView'");
    target.issueListView = Utils.findRequiredViewAsType(source, R.id.overlay_after_game_rating_issue_list, "field 'issueListView'", ViewGroup.class);
    target.fadingImageView = Utils.findRequiredViewAsType(source, R.id.overlay_after_game_rating_fading_image, "field 'fadingImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    // target is cleared before the fields, so a second call reaches the exception instead of
    // nulling fields twice.
    GameFeedbackView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every bound field is null, so any listener or subscription in GameFeedbackView
    // that touches them after unbind would read null.
    target.rootView = null;
    target.backgroundView = null;
    target.deviceView = null;
    target.controllerView = null;
    target.starmanView = null;
    target.titleView = null;
    target.ratingView = null;
    target.skipView = null;
    target.dontAskAgainView = null;
    target.rateInStoreDescriptionView = null;
    target.rateInStoreView = null;
    target.rateInStoreViewText = null;
    target.skipStoreRatingView = null;
    target.additionalFeedbackView = null;
    target.issueAreaView = null;
    target.issueListView = null;
    target.fadingImageView = null;
  }
}
