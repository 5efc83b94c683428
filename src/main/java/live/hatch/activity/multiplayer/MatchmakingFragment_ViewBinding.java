/*
 * Connects a MatchmakingFragment's public view fields to views found by id under an inflated
 * layout, and clears them again on unbind. The constructor looks up each required view below the
 * source view and assigns it to the matching field. Typed lookups also check the widget class.
 * unbind nulls those same fields and forgets the target. A binding is used once: it is built with
 * the inflated view, and unbind may run only one time.
 */
package live.hatch.activity.multiplayer;

import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import eightbitlab.com.blurview.BlurView;

import butterknife.internal.Utils;

import live.hatch.R;

public class MatchmakingFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment whose fields were filled in. It is null after unbind, which is how a
     * repeated unbind is detected.
     */
    public MatchmakingFragment target;

    public MatchmakingFragment_ViewBinding(MatchmakingFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception if the id is absent or the view is not of
        // the given class. The quoted field description is used only in that error message.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.page_multiplayer_matchmaking_root, "field 'rootView'", ConstraintLayout.class);
        target.blurView = Utils.findRequiredViewAsType(source, R.id.page_multiplayer_matchmaking_blur, "field 'blurView'", BlurView.class);
        // Untyped lookups return a plain View, so these fields only rely on View methods such as
        // visibility and click listeners.
        target.inviteScrollView = Utils.findRequiredView(source, R.id.page_multiplayer_matchmaking_invite_scroll, "field 'inviteScrollView'");
        target.shareGroupView = Utils.findRequiredView(source, R.id.page_multiplayer_matchmaking_share_group, "field 'shareGroupView'");
        target.inviteSearchView = Utils.findRequiredViewAsType(source, R.id.page_multiplayer_matchmaking_invite_search, "field 'inviteSearchView'", EditText.class);
        target.inviteListView = Utils.findRequiredViewAsType(source, R.id.page_multiplayer_matchmaking_invite_list, "field 'inviteListView'", RecyclerView.class);
        target.visibleAreaBottomView = Utils.findRequiredView(source, R.id.page_multiplayer_matchmaking_actions_top_background_visible, "field 'visibleAreaBottomView'");
        target.membersView = Utils.findRequiredViewAsType(source, R.id.page_multiplayer_matchmaking_group_members, "field 'membersView'", RecyclerView.class);
        target.noPartyView = Utils.findRequiredView(source, R.id.page_multiplayer_matchmaking_no_party, "field 'noPartyView'");
        target.startView = Utils.findRequiredView(source, R.id.page_multiplayer_matchmaking_start_match, "field 'startView'");
        target.startProgressView = Utils.findRequiredView(source, R.id.page_multiplayer_matchmaking_start_match_progress, "field 'startProgressView'");
        target.cancelView = Utils.findRequiredView(source, R.id.page_multiplayer_matchmaking_cancel, "field 'cancelView'");
        target.optionsViews = Utils.findRequiredView(source, R.id.page_multiplayer_matchmaking_options_views, "field 'optionsViews'");
        target.hintModalBackgroundView = Utils.findRequiredView(source, R.id.page_multiplayer_matchmaking_hint_modal_background, "field 'hintModalBackgroundView'");
        // The group-full title and description are gathered into one list so they can be changed
        // together. listFilteringNull drops null entries, but both lookups here are required and
        // fail rather than return null.
        target.groupFullViews = Utils.listFilteringNull(new View[]{
                Utils.findRequiredView(source, R.id.page_multiplayer_matchmaking_group_full_title, "field 'groupFullViews'"),
                Utils.findRequiredView(source, R.id.page_multiplayer_matchmaking_group_full_description, "field 'groupFullViews'")
        });
    }

    @Override
    public void unbind() {
        MatchmakingFragment target = this.target;
        // Throws if unbind runs a second time, so callers must unbind exactly once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The stored target is cleared before the fields, which marks this binding as spent even
        // though the fragment object lives on.
        this.target = null;

        // Nulling each field releases the fragment's references to the old view hierarchy after
        // its view is destroyed.
        target.rootView = null;
        target.blurView = null;
        target.inviteScrollView = null;
        target.shareGroupView = null;
        target.inviteSearchView = null;
        target.inviteListView = null;
        target.visibleAreaBottomView = null;
        target.membersView = null;
        target.noPartyView = null;
        target.startView = null;
        target.startProgressView = null;
        target.cancelView = null;
        target.optionsViews = null;
        target.hintModalBackgroundView = null;
        target.groupFullViews = null;
    }
}
