/*
 * ButterKnife binding for the fallback holder: the base binding fills the shared views, then the
 * title view is required. unbind clears the title before the base fields and throws if run twice.
 */
package live.hatch.view.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import live.hatch.R;

public class ProfileFeedUnknownViewHolder_ViewBinding extends ProfileFeedViewHolder_ViewBinding {
    public ProfileFeedUnknownViewHolder target;

    public ProfileFeedUnknownViewHolder_ViewBinding(ProfileFeedUnknownViewHolder target,
            View source) {
        super(target, source);

        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.user_progress_title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        ProfileFeedUnknownViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first makes a repeated unbind fail at the null check.
            this.target = null;

            target.title = null;

            super.unbind();
        }
    }
}
