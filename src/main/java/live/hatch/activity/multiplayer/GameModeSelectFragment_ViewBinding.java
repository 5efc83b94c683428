/*
 * Binds the five GameModeSelectFragment view fields from the page layout and nulls them on unbind.
 * Every lookup is required, so the page layout must contain all five ids or binding throws.
 */
package live.hatch.activity.multiplayer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import eightbitlab.com.blurview.BlurView;

import butterknife.internal.Utils;

import live.hatch.R;

public class GameModeSelectFragment_ViewBinding implements Unbinder {

    public GameModeSelectFragment target;


    public GameModeSelectFragment_ViewBinding(GameModeSelectFragment target, View view) {
        this.target = target;

        // Unlike the optional blur lookup in HeaderAndContentViews_ViewBinding, this one is
        // required and throws if the view is missing or is not a BlurView.
        target.blurView = Utils.findRequiredViewAsType(view, R.id.page_game_mode_select_blur, "field 'blurView'", BlurView.class);
        target.closeView = Utils.findRequiredView(view, R.id.page_game_mode_select_close, "field 'closeView'");
        target.titleView = Utils.findRequiredViewAsType(view, R.id.page_game_mode_select_title, "field 'titleView'", TextView.class);
        // Cast to RecyclerView, since setupGameModes sets a layout manager and an adapter on it.
        target.gameModesView = Utils.findRequiredViewAsType(view, R.id.page_game_mode_select_game_modes, "field 'gameModesView'", RecyclerView.class);
        target.cancelView = Utils.findRequiredView(view, R.id.page_game_mode_select_cancel, "field 'cancelView'");
    }


    @Override
    public void unbind() {
        GameModeSelectFragment target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.blurView = null;
        target.closeView = null;
        target.titleView = null;
        target.gameModesView = null;
        target.cancelView = null;
    }
}
