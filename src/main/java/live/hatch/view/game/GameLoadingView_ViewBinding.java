/*
 * Binds the six views of GameLoadingView with ButterKnife. Each lookup by id in source is
 * required, and it is typed where the field needs an ImageView or TextView. unbind nulls the same
 * fields.
 */
package live.hatch.view.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class GameLoadingView_ViewBinding implements Unbinder {
    public GameLoadingView target;

    /**
     * Searches the target's own hierarchy for the views.
     */
    public GameLoadingView_ViewBinding(GameLoadingView target) {
        this(target, target);
    }

    public GameLoadingView_ViewBinding(GameLoadingView target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type throws here, while the view is being set up,
        // not later when bind touches the field.
        target.backgroundView = Utils.findRequiredViewAsType(source, R.id.overlay_game_loading_singleplayer_background, "field 'backgroundView'", ImageView.class);
        target.closeView = Utils.findRequiredView(source, R.id.overlay_game_loading_singleplayer_close, "field 'closeView'");
        target.logo5gView = Utils.findRequiredView(source, R.id.overlay_game_loading_singleplayer_5g_logo, "field 'logo5gView'");
        target.loadingTextView = Utils.findRequiredViewAsType(source, R.id.overlay_game_loading_singleplayer_text, "field 'loadingTextView'", TextView.class);
        target.shadowView = Utils.findRequiredView(source, R.id.overlay_game_loading_signleplayer_shadow, "field 'shadowView'");
        target.bottomBackgroundView = Utils.findRequiredView(source, R.id.overlay_game_loading_singleplayer_bottom_background, "field 'bottomBackgroundView'");
    }

    @Override
    public void unbind() {
        GameLoadingView target = this.target;
        // Unbinding twice throws. The target reference is cleared before the fields, so this check
        // catches the repeat call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backgroundView = null;
        target.closeView = null;
        target.logo5gView = null;
        target.loadingTextView = null;
        target.shadowView = null;
        target.bottomBackgroundView = null;
    }
}
