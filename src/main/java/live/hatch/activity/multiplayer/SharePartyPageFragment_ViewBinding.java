/*
 * Connects SharePartyPageFragment's link text, apps list and outside area to views found by id
 * under the inflated layout, and nulls them on unbind. The text and list lookups also check the
 * widget class. A binding may be unbound only once.
 */
package live.hatch.activity.multiplayer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class SharePartyPageFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment. It is null after unbind, which makes a repeated unbind throw.
     */
    public SharePartyPageFragment target;

    public SharePartyPageFragment_ViewBinding(SharePartyPageFragment target, View source) {
        this.target = target;

        target.linkView = Utils.findRequiredViewAsType(source, R.id.group_share_external_link, "field 'linkView'", TextView.class);
        target.appsView = Utils.findRequiredViewAsType(source, R.id.group_share_external_apps_list, "field 'appsView'", RecyclerView.class);
        target.outsideView = Utils.findRequiredView(source, R.id.group_share_external_outside, "field 'outsideView'");
    }

    @Override
    public void unbind() {
        SharePartyPageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first marks the binding as spent before the view references are
        // dropped.
        this.target = null;

        target.linkView = null;
        target.appsView = null;
        target.outsideView = null;
    }
}
