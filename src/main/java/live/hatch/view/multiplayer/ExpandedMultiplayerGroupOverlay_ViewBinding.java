/*
 * Connects the expanded group overlay to its layout. The constructor looks up each view in source
 * by id and stores it in the matching field of target, checking the type where the field is more
 * specific than View. unbind clears every one of those fields and drops target, and it may be
 * called only once.
 */
package live.hatch.view.multiplayer;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.multiplayer.selectgame.GroupSelectGameView;

public class ExpandedMultiplayerGroupOverlay_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses it to detect a second call.
     */
    public ExpandedMultiplayerGroupOverlay target;

    public ExpandedMultiplayerGroupOverlay_ViewBinding(ExpandedMultiplayerGroupOverlay target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing from source or the view is not of the
        // given class. The quoted field name is used in that failure message.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.overlay_multiplayer_group_expanded_root, "field 'rootView'", ConstraintLayout.class);
        // Plain View fields use findRequiredView, which checks that the view exists but does no
        // cast.
        target.backgroundAreaView = Utils.findRequiredView(source, R.id.overlay_multiplayer_group_expanded_background, "field 'backgroundAreaView'");
        target.hintModalBackgroundView = Utils.findRequiredView(source, R.id.overlay_multiplayer_group_expanded_hint_modal_background, "field 'hintModalBackgroundView'");
        target.peopleView = Utils.findRequiredViewAsType(source, R.id.overlay_multiplayer_group_expanded_people, "field 'peopleView'", RecyclerView.class);
        target.chatRefreshView = Utils.findRequiredViewAsType(source, R.id.overlay_multiplayer_group_expanded_chat_refresh, "field 'chatRefreshView'", SwipeRefreshLayout.class);
        target.chatView = Utils.findRequiredViewAsType(source, R.id.overlay_multiplayer_group_expanded_chat, "field 'chatView'", RecyclerView.class);
        target.messageView = Utils.findRequiredViewAsType(source, R.id.overlay_multiplayer_group_expanded_message_edit, "field 'messageView'", EditText.class);
        target.sendView = Utils.findRequiredView(source, R.id.overlay_multiplayer_group_expanded_message_send, "field 'sendView'");
        target.progressView = Utils.findRequiredView(source, R.id.overlay_multiplayer_group_expanded_message_send_progress, "field 'progressView'");
        target.collapseView = Utils.findRequiredView(source, R.id.overlay_multiplayer_group_expanded_collapse, "field 'collapseView'");
        target.leaveView = Utils.findRequiredView(source, R.id.overlay_multiplayer_group_expanded_leave, "field 'leaveView'");
        target.selectGameActionView = Utils.findRequiredViewAsType(source, R.id.overlay_multiplayer_group_expanded_select_game, "field 'selectGameActionView'", TextView.class);
        target.selectGameView = Utils.findRequiredViewAsType(source, R.id.overlay_multiplayer_group_expanded_select_game_select, "field 'selectGameView'", GroupSelectGameView.class);
        target.selectGameCancelView = Utils.findRequiredView(source, R.id.overlay_multiplayer_group_expanded_select_game_cancel, "field 'selectGameCancelView'");
    }

    @Override
    public void unbind() {
        // Copies target to a local and nulls the field before clearing, so a second unbind throws
        // instead of running again.
        ExpandedMultiplayerGroupOverlay target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling these is why scrollChatTo and isSelectGameOpen in the overlay check their views
        // for null.
        target.rootView = null;
        target.backgroundAreaView = null;
        target.hintModalBackgroundView = null;
        target.peopleView = null;
        target.chatRefreshView = null;
        target.chatView = null;
        target.messageView = null;
        target.sendView = null;
        target.progressView = null;
        target.collapseView = null;
        target.leaveView = null;
        target.selectGameActionView = null;
        target.selectGameView = null;
        target.selectGameCancelView = null;
    }
}
