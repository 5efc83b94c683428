/*
 * Binds each HatchDisplay.HatchViews field to a child view found by ID inside a row layout, and
 * clears those fields again on unbind. The constructor looks up all eighteen IDs against the given
 * root view, and the typed lookups also check each view's class. unbind nulls the same fields and
 * drops the held target, so a second unbind fails.
 */
package live.hatch.view.hatch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.view.control.PersonActionView;
import live.hatch.view.social.LikersView;

public class HatchDisplay$HatchViews_ViewBinding implements Unbinder {
    /**
     * Holds the bound views object until unbind and is null afterwards, which is how unbind
     * detects a repeat call.
     */
    public HatchDisplay.HatchViews target;

    /**
     * Every lookup is required: Utils.findRequiredView throws if the ID is missing from the view
     * tree, and the quoted field name goes into that error message. The AsType variants also cast,
     * so a layout whose view has a different class fails here, not at first use.
     */
    public HatchDisplay$HatchViews_ViewBinding(HatchDisplay.HatchViews target, View view) {
        this.target = target;
        target.contentAreaView = Utils.findRequiredView(view, R.id.recent_row_hatch_content_area, "field 'contentAreaView'");
        target.contentView = Utils.findRequiredViewAsType(view, R.id.recent_row_hatch_content, "field 'contentView'", ViewGroup.class);
        target.controlsView = Utils.findRequiredViewAsType(view, R.id.recent_row_hatch_controls, "field 'controlsView'", ViewGroup.class);
        target.senderAvatarView = Utils.findRequiredViewAsType(view, R.id.recent_row_hatch_avatar, "field 'senderAvatarView'", ImageView.class);
        target.senderView = Utils.findRequiredViewAsType(view, R.id.recent_row_hatch_sender, "field 'senderView'", PersonActionView.class);
        target.officialIndicatorView = Utils.findRequiredViewAsType(view, R.id.hatch_official_indicator, "field 'officialIndicatorView'", TextView.class);
        target.menuView = Utils.findRequiredView(view, R.id.hatch_menu, "field 'menuView'");
        target.shareView = Utils.findRequiredView(view, R.id.recent_row_hatch_share, "field 'shareView'");
        target.commentsActionView = Utils.findRequiredView(view, R.id.recent_row_hatch_comments_show_all, "field 'commentsActionView'");
        target.likersView = Utils.findRequiredViewAsType(view, R.id.recent_row_hatch_likers, "field 'likersView'", LikersView.class);
        target.likesActionView = Utils.findRequiredView(view, R.id.recent_row_hatch_likes, "field 'likesActionView'");
        // These two IDs lack the row prefix the others share, so the bound layout must include
        // whichever child view carries them.
        target.playView = Utils.findRequiredViewAsType(view, R.id.button_with_progressing_root, "field 'playView'", ImageView.class);
        target.playImageView = Utils.findRequiredViewAsType(view, R.id.button_with_progressing_image, "field 'playImageView'", ImageView.class);
        target.itemNameView = Utils.findRequiredViewAsType(view, R.id.recent_row_hatch_item_name, "field 'itemNameView'", ExtendedTextView.class);
        target.allCommentsView = Utils.findRequiredViewAsType(view, R.id.recent_row_hatch_comments_all, "field 'allCommentsView'", TextView.class);
        target.hoursAgoView = Utils.findRequiredViewAsType(view, R.id.recent_row_hatch_X_ago, "field 'hoursAgoView'", ExtendedTextView.class);
        target.firstCommentsView = Utils.findRequiredViewAsType(view, R.id.recent_row_hatch_comments_first, "field 'firstCommentsView'", InlineCommentsList.class);
        target.lastCommentsView = Utils.findRequiredViewAsType(view, R.id.recent_row_hatch_comments_last, "field 'lastCommentsView'", InlineCommentsList.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        HatchDisplay.HatchViews target = this.target;
        if (target == null) {
            // A second unbind on the same binding stops here instead of nulling the fields again.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target reference is cleared before its fields, so once unbind returns this binding
        // holds nothing.
        this.target = null;
        target.contentAreaView = null;
        target.contentView = null;
        target.controlsView = null;
        target.senderAvatarView = null;
        target.senderView = null;
        target.officialIndicatorView = null;
        target.menuView = null;
        target.shareView = null;
        target.commentsActionView = null;
        target.likersView = null;
        target.likesActionView = null;
        target.playView = null;
        target.playImageView = null;
        target.itemNameView = null;
        target.allCommentsView = null;
        target.hoursAgoView = null;
        target.firstCommentsView = null;
        target.lastCommentsView = null;
    }
}
