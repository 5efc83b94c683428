/*
 * Connects a MultiplayerGameFinishedFragment's public view fields to views found by id under its
 * inflated layout, and nulls them on unbind. The constructor fills each field with a required
 * lookup, and typed lookups also check the widget class. unbind clears the same fields and the
 * stored target, and it may run only once per binding.
 */
package live.hatch.activity.multiplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class MultiplayerGameFinishedFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment whose fields were filled. It is set to null by unbind, which makes a
     * second unbind throw.
     */
    public MultiplayerGameFinishedFragment target;

    public MultiplayerGameFinishedFragment_ViewBinding(MultiplayerGameFinishedFragment target, View source) {
        this.target = target;

        // A required lookup fails with an exception if the id is not in the layout. The quoted
        // field name is used only in that message.
        target.rootView = Utils.findRequiredView(source, R.id.page_mutiplayer_game_finished_root, "field 'rootView'");
        // The ImageView type is checked here because the background image loader needs an
        // ImageView target.
        target.backgroundView = Utils.findRequiredViewAsType(source, R.id.page_mutiplayer_game_finished_background, "field 'backgroundView'", ImageView.class);
        target.gameNameView = Utils.findRequiredViewAsType(source, R.id.page_mutiplayer_game_finished_game_name, "field 'gameNameView'", TextView.class);
        target.playersView = Utils.findRequiredViewAsType(source, R.id.page_mutiplayer_game_finished_players, "field 'playersView'", RecyclerView.class);
        target.playedWithViews = Utils.findRequiredView(source, R.id.page_mutiplayer_game_finished_played_with, "field 'playedWithViews'");
        target.shareView = Utils.findRequiredView(source, R.id.page_mutiplayer_game_finished_share, "field 'shareView'");
        target.rematchView = Utils.findRequiredView(source, R.id.page_mutiplayer_game_finished_rematch, "field 'rematchView'");
        target.rematchProgressView = Utils.findRequiredView(source, R.id.page_mutiplayer_game_finished_rematch_progress, "field 'rematchProgressView'");
        target.closeView = Utils.findRequiredView(source, R.id.page_mutiplayer_game_finished_close, "field 'closeView'");
        target.closeWithoutRematchView = Utils.findRequiredView(source, R.id.page_mutiplayer_game_finished_close_without_rematch, "field 'closeWithoutRematchView'");
    }

    @Override
    public void unbind() {
        MultiplayerGameFinishedFragment target = this.target;
        // Throws on a repeated unbind, so each binding must be unbound exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the references lets the old view hierarchy be released once the fragment's view
        // is gone.
        target.rootView = null;
        target.backgroundView = null;
        target.gameNameView = null;
        target.playersView = null;
        target.playedWithViews = null;
        target.shareView = null;
        target.rematchView = null;
        target.rematchProgressView = null;
        target.closeView = null;
        target.closeWithoutRematchView = null;
    }
}
