/*
 * Binds the two buttons of HatchFtuItemViewHolder by ID, failing at construction if either is
 * missing, and clears them on unbind; a second unbind throws.
 */
package live.hatch.view.hatch;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class HatchFtuItemViewHolder_ViewBinding implements Unbinder {
    public HatchFtuItemViewHolder target;

    public HatchFtuItemViewHolder_ViewBinding(HatchFtuItemViewHolder target, View view) {
        this.target = target;
        target.closeView = Utils.findRequiredView(view, R.id.hatch_ftu_close, "field 'closeView'");
        target.addFriendsView = Utils.findRequiredView(view, R.id.hatch_ftu_add_friends, "field 'addFriendsView'");
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        HatchFtuItemViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is dropped first, so a cleared binding no longer holds the view holder.
        this.target = null;
        target.closeView = null;
        target.addFriendsView = null;
    }
}
