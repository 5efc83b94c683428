/*
 * Fills the eleven view fields of an OpenGameMenuButton by looking up fixed ids under a source
 * view, and clears them again on unbind. OpenGameMenuButton.setup binds with the button as both
 * target and source right after inflating its left or right layout, so each id must exist in
 * whichever layout was inflated.
 */
package live.hatch.view.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.NewItemsIndicatorView;

public class OpenGameMenuButton_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which nulls it to mark the bindings as cleared.
   */
  public OpenGameMenuButton target;

  public OpenGameMenuButton_ViewBinding(OpenGameMenuButton target) {
    // The target itself is the root in which the ids are searched.
    this(target, target);
  }

  public OpenGameMenuButton_ViewBinding(OpenGameMenuButton target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the quoted field when the id is absent under
    // source, so a layout missing any of these views stops binding here.
    target.buttonAreaView = Utils.findRequiredView(source, R.id.overlay_game_ui_button_area, "field 'buttonAreaView'");
    target.buttonAreaBackgroundView = Utils.findRequiredView(source, R.id.overlay_game_ui_button_area_background, "field 'buttonAreaBackgroundView'");
    // The typed variant also casts the found view to the given class and fails if the layout holds
    // a different type.
    target.gameUIOpenCollapsedIconView = Utils.findRequiredViewAsType(source, R.id.overlay_game_ui_open_icon_collapsed, "field 'gameUIOpenCollapsedIconView'", ImageView.class);
    target.titleView = Utils.findRequiredView(source, R.id.overlay_game_ui_open_menu_title, "field 'titleView'");
    target.scoreUpdateView = Utils.findRequiredView(source, R.id.overlay_game_ui_open_score_update, "field 'scoreUpdateView'");
    target.scoreUpdateTitleView = Utils.findRequiredView(source, R.id.overlay_game_ui_open_score_update_title, "field 'scoreUpdateTitleView'");
    target.scoreUpdateScoreView = Utils.findRequiredViewAsType(source, R.id.overlay_game_ui_open_score_update_score, "field 'scoreUpdateScoreView'", TextView.class);
    target.newNotificationsView = Utils.findRequiredViewAsType(source, R.id.overlay_game_ui_open_new_notifications, "field 'newNotificationsView'", NewItemsIndicatorView.class);
    target.upArrowView = Utils.findRequiredView(source, R.id.overlay_game_ui_arrow_up, "field 'upArrowView'");
    target.sideArrowView = Utils.findRequiredView(source, R.id.overlay_game_ui_arrow_side, "field 'sideArrowView'");
    target.downArrowView = Utils.findRequiredView(source, R.id.overlay_game_ui_arrow_down, "field 'downArrowView'");
  }

  @Override
  public void unbind() {
    OpenGameMenuButton target = this.target;
    // A second unbind call reaches this throw, because the first one nulled the reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the button holds no references to its former views, so its methods that use them
    // fail with NullPointerException until it is bound again.
    target.buttonAreaView = null;
    target.buttonAreaBackgroundView = null;
    target.gameUIOpenCollapsedIconView = null;
    target.titleView = null;
    target.scoreUpdateView = null;
    target.scoreUpdateTitleView = null;
    target.scoreUpdateScoreView = null;
    target.newNotificationsView = null;
    target.upArrowView = null;
    target.sideArrowView = null;
    target.downArrowView = null;
  }
}
