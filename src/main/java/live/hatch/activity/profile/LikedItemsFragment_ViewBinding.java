/*
 * Connects the four annotated view fields of LikedItemsFragment to views in an inflated layout and
 * clears them later. The constructor looks up each field's view by id. unbind nulls every field so
 * the fragment keeps no views after its layout is gone.
 */
package live.hatch.activity.profile;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedRecyclerView;
import live.hatch.view.component.ExtendedTextView;

public class LikedItemsFragment_ViewBinding implements Unbinder {
    public LikedItemsFragment target;

    public LikedItemsFragment_ViewBinding(LikedItemsFragment target, View source) {
        this.target = target;

        // Required lookups throw, naming the field in the message, when the id is missing or the
        // view has another type.
        target.list = Utils.findRequiredViewAsType(source, R.id.liked_items_list, "field 'list'", ExtendedRecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.liked_items_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.privateProfileView = Utils.findRequiredView(source, R.id.user_profile_liked_items_private_profile, "field 'privateProfileView'");
        target.privateProfileTextView = Utils.findRequiredViewAsType(source, R.id.liked_items_private_profile_text, "field 'privateProfileTextView'", ExtendedTextView.class);
    }

    @Override
    public void unbind() {
        LikedItemsFragment target = this.target;
        // Clearing target first makes a second unbind throw instead of silently doing nothing.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
        target.swipeRefreshLayout = null;
        target.privateProfileView = null;
        target.privateProfileTextView = null;
    }
}
