/*
 * Connects KickedFromGroupFragment's three public view fields to an inflated dialog layout through
 * ButterKnife's Utils lookups, which throw if a required view is missing or of the wrong class.
 * unbind nulls those fields.
 */
package live.hatch.activity.multiplayer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class KickedFromGroupFragment_ViewBinding implements Unbinder
{
	public KickedFromGroupFragment target;

	public KickedFromGroupFragment_ViewBinding(KickedFromGroupFragment target, View source)
	{
		this.target = target;

		target.rootView = Utils.findRequiredView(source, R.id.dialog_kicked_from_group_root, "field 'rootView'");
		target.messageView = Utils.findRequiredViewAsType(source, R.id.dialog_kicked_from_group_message, "field 'messageView'", TextView.class);
		target.closeView = Utils.findRequiredView(source, R.id.dialog_kicked_from_group_close, "field 'closeView'");
	}

	@Override
	public void unbind()
	{
		KickedFromGroupFragment target = this.target;
		// A second unbind finds target already null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rootView = null;
		target.messageView = null;
		target.closeView = null;
	}
}
