package live.hatch.gameclient;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.activity.FullscreenActivity_ViewBinding;
import live.hatch.game.GameTickerView;
import live.hatch.view.component.ExtendedEditText;
import live.hatch.view.ranking.RankListNotificationScrollerView;

/**
 * Binds the game screen views onto GameActivity fields and clears them in unbind(). It is layered over
 * the superclass's fullscreen binding.
 */
public class GameActivity_ViewBinding extends FullscreenActivity_ViewBinding {
  public GameActivity target;

  public GameActivity_ViewBinding(GameActivity target) {
    // Uses the window decor view as the root for every lookup below.
    this(target, target.getWindow().getDecorView());
  }

  public GameActivity_ViewBinding(GameActivity target, View source) {
    // The superclass binds its own fields before these, and unbind() clears it after them, so the two
    // orders mirror each other.
    super(target, source);

    // Kept in its own field, apart from the superclass's, so unbind() here can detect a repeated call.
    this.target = target;

    target.surfaceHolder = Utils.findRequiredViewAsType(source, R.id.activity_game_surface_holder, "field 'surfaceHolder'", ViewGroup.class);
    target.statusHolder = Utils.findRequiredViewAsType(source, R.id.activity_game_status_holder, "field 'statusHolder'", RelativeLayout.class);
    target.hintParentView = Utils.findRequiredViewAsType(source, R.id.activity_game_hints, "field 'hintParentView'", ConstraintLayout.class);
    target.controlsView = Utils.findRequiredViewAsType(source, R.id.controls, "field 'controlsView'", ConstraintLayout.class);
    target.stillImageView = Utils.findRequiredViewAsType(source, R.id.activity_game_still_image, "field 'stillImageView'", ImageView.class);
    target.dialogHolderView = Utils.findRequiredViewAsType(source, R.id.overlay_game_dialog_holder, "field 'dialogHolderView'", ViewGroup.class);
    target.debugStatusView = Utils.findRequiredViewAsType(source, R.id.activity_game_debug_status, "field 'debugStatusView'", TextView.class);
    target.graphicsLoadingView = Utils.findRequiredView(source, R.id.activity_game_graphics_loading, "field 'graphicsLoadingView'");
    target.simpleTextInputView = Utils.findRequiredViewAsType(source, R.id.activity_game_simple_text_input, "field 'simpleTextInputView'", ExtendedEditText.class);
    target.simpleTextInputCompletedView = Utils.findRequiredView(source, R.id.activity_game_simple_text_input_completed, "field 'simpleTextInputCompletedView'");
    target.rankIncreaseNotificationView = Utils.findRequiredViewAsType(source, R.id.activity_game_rank_increase_notification, "field 'rankIncreaseNotificationView'", RankListNotificationScrollerView.class);
    target.promoTickerView = Utils.findRequiredViewAsType(source, R.id.activity_game_competition_ticker, "field 'promoTickerView'", GameTickerView.class);
  }

  @Override
  public void unbind() {
    GameActivity target = this.target;
    // A second call to unbind() throws here, because the first call nulls target before anything
    // else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceHolder = null;
    target.statusHolder = null;
    target.hintParentView = null;
    target.controlsView = null;
    target.stillImageView = null;
    target.dialogHolderView = null;
    target.debugStatusView = null;
    target.graphicsLoadingView = null;
    target.simpleTextInputView = null;
    target.simpleTextInputCompletedView = null;
    target.rankIncreaseNotificationView = null;
    target.promoTickerView = null;

    // Runs after this class's fields are cleared, the reverse of the constructor order.
    super.unbind();
  }
}
