/*
 * Sets and clears the single icon field of ShareGroupAppViewHolder. The lookup throws if the id is
 * missing or the view is not a TextView. A second unbind throws because target is already null.
 */
package live.hatch.view.multiplayer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class ShareGroupAppViewHolder_ViewBinding implements Unbinder {

	public ShareGroupAppViewHolder target;


	public ShareGroupAppViewHolder_ViewBinding(ShareGroupAppViewHolder target, View source) {
		this.target = target;

		target.iconView = Utils.findRequiredViewAsType(source, R.id.group_share_External_app_icon, "field 'iconView'", TextView.class);
	}


	@Override
	public void unbind() {
		ShareGroupAppViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.iconView = null;
	}

}
