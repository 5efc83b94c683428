/*
 * Fills TVGameMenuFragment's five view fields from the overlay layout and clears them on unbind.
 */
package live.hatch.game.menu;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class TVGameMenuFragment_ViewBinding implements Unbinder {
    public TVGameMenuFragment target;

    /**
     * Every lookup is required, and rootView must also be a ViewGroup, or construction throws.
     */
    public TVGameMenuFragment_ViewBinding(TVGameMenuFragment target, View source) {
        this.target = target;

        target.rootView = Utils.findRequiredViewAsType(source, R.id.tv_overlay_game_menu_root, "field 'rootView'", ViewGroup.class);
        target.quitView = Utils.findRequiredView(source, R.id.tv_overlay_game_menu_quit, "field 'quitView'");
        target.continueGameView = Utils.findRequiredView(source, R.id.tv_overlay_game_menu_continue_game, "field 'continueGameView'");
        target.progressView = Utils.findRequiredView(source, R.id.tv_overlay_game_menu_progress, "field 'progressView'");
        target.progressContainer = Utils.findRequiredView(source, R.id.tv_overlay_game_menu_progress_container, "field 'progressContainer'");
    }

    @Override
    public void unbind() {
        TVGameMenuFragment target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.quitView = null;
        target.continueGameView = null;
        target.progressView = null;
        target.progressContainer = null;
    }
}
