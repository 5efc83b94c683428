/*
 * Binds the bullet text view of BulletPointViewHolder for ButterKnife and clears it again on
 * unbind. Binding throws if the id is missing, and a second unbind throws because target is
 * already null.
 */
package live.hatch.view.premium;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class BulletPointViewHolder_ViewBinding implements Unbinder {
	public BulletPointViewHolder target;

	public BulletPointViewHolder_ViewBinding(BulletPointViewHolder target, View source) {
		this.target = target;

		target.textView = Utils.findRequiredViewAsType(source, R.id.bullet_point_text, "field 'textView'", TextView.class);
	}

	@Override
	public void unbind() {
		BulletPointViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.textView = null;
	}
}
