/*
 * Binds and clears the activity's dim view. The constructors look the view up under the given
 * root, defaulting to the window's decor view, and unbind clears it once, throwing if it is called
 * again.
 */
package live.hatch.activity.tv;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class RoomsTvActivity_ViewBinding implements Unbinder {
	public RoomsTvActivity target;

	public RoomsTvActivity_ViewBinding(RoomsTvActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public RoomsTvActivity_ViewBinding(RoomsTvActivity target, View source) {
		this.target = target;

		target.dimView = Utils.findRequiredView(source, R.id.main_tv_container_dim, "field 'dimView'");
	}

	@Override
	public void unbind() {
		RoomsTvActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.dimView = null;
	}
}
