/*
 * Binds the three annotated views of ProfileFeedFragment from an inflated layout and clears them
 * in unbind. Every lookup is required, so a layout without one of these ids fails at bind time.
 */
package live.hatch.activity.profile;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedRecyclerView;

public class ProfileFeedFragment_ViewBinding implements Unbinder {
    public ProfileFeedFragment target;

    public ProfileFeedFragment_ViewBinding(ProfileFeedFragment target, View source) {
        this.target = target;

        target.list = Utils.findRequiredViewAsType(source, R.id.user_progress_list, "field 'list'", ExtendedRecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.user_progress_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.privateProfileView = Utils.findRequiredView(source, R.id.user_profile_feed_private_profile, "field 'privateProfileView'");
    }

    @Override
    public void unbind() {
        ProfileFeedFragment target = this.target;
        // Clearing target first makes any second unbind throw. The fields are then nulled so the
        // fragment keeps no view references.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
        target.swipeRefreshLayout = null;
        target.privateProfileView = null;
    }
}
