/*
 * Looks up the two views of a friend row by ID and stores them in FriendViewHolder's fields;
 * ButterKnife.bind creates this class, and unbind clears those fields again.
 */
package live.hatch.view.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class FriendViewHolder_ViewBinding implements Unbinder {

    public FriendViewHolder target;

    public FriendViewHolder_ViewBinding(FriendViewHolder target, View source) {
        this.target = target;
        // A required lookup throws if the layout lacks the ID or the view has a different type.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.hatch_share_friend_image, "field 'imageView'", ImageView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.hatch_share_friend_name, "field 'nameView'", TextView.class);
    }

    @Override
    public void unbind() {
        FriendViewHolder target = this.target;
        // A second unbind throws, because the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.nameView = null;
    }
}
