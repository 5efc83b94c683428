/*
 * Binds the header view holder's titleView to the room_tv_header_title view inside the given root,
 * and unbind sets that field back to null. Each binding can be cleared only once, because a second
 * unbind call throws IllegalStateException.
 */
package live.hatch.activity.tv.presenter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class HeaderPresenter$ViewHolder_ViewBinding implements Unbinder {
    public HeaderPresenter.ViewHolder target;

    public HeaderPresenter$ViewHolder_ViewBinding(HeaderPresenter.ViewHolder target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.room_tv_header_title, "field 'titleView'", TextView.class);
    }

    @Override
    public void unbind() {
        HeaderPresenter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
    }
}
