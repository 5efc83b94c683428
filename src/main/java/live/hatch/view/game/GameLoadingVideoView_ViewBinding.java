/*
 * Binds the views of a GameLoadingVideoView with ButterKnife. The constructor looks up each view
 * by id in source and stores it in the target's fields, and unbind clears those fields again. It
 * must run after the layout holding these ids exists, since every lookup is required and throws
 * when an id is absent.
 */
package live.hatch.view.game;

import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class GameLoadingVideoView_ViewBinding implements Unbinder {
    public GameLoadingVideoView target;

    /**
     * Searches the target's own hierarchy, for views that inflate their own layout into
     * themselves.
     */
    public GameLoadingVideoView_ViewBinding(GameLoadingVideoView target) {
        this(target, target);
    }

    public GameLoadingVideoView_ViewBinding(GameLoadingVideoView target, View source) {
        this.target = target;

        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.overlay_game_loading_singleplayer_video_surface, "field 'surfaceView'", TextureView.class);
        target.subtitlesView = Utils.findRequiredViewAsType(source, R.id.overlay_game_loading_singleplayer_video_subtitles, "field 'subtitlesView'", TextView.class);
        target.skipView = Utils.findRequiredView(source, R.id.overlay_game_loading_singleplayer_video_skip, "field 'skipView'");
        target.closeView = Utils.findRequiredView(source, R.id.overlay_game_loading_singleplayer_video_close, "field 'closeView'");
        // Both loading indicators share one list. Each lookup is required, so the null filtering
        // never drops either of them and the list always has two entries.
        target.loadingViews = Utils.listFilteringNull(new android.view.View[]{
                Utils.findRequiredView(source, R.id.overlay_game_loading_singleplayer_video_loading, "field 'loadingViews'"),
                Utils.findRequiredView(source, R.id.overlay_game_loading_singleplayer_video_progress, "field 'loadingViews'"),
        });
    }

    @Override
    public void unbind() {
        GameLoadingVideoView target = this.target;
        // A second unbind fails loudly instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.surfaceView = null;
        target.subtitlesView = null;
        target.skipView = null;
        target.closeView = null;
        target.loadingViews = null;
    }
}
