/*
 * Looks up labelView by id in source and stores it in the divider holder. unbind nulls it and
 * throws if called a second time.
 */
package live.hatch.view.multiplayer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class GameModeDividerViewHolder_ViewBinding implements Unbinder {

    public GameModeDividerViewHolder target;

    public GameModeDividerViewHolder_ViewBinding(GameModeDividerViewHolder target, View source) {
        this.target = target;

        target.labelView = Utils.findRequiredViewAsType(source, R.id.game_mode_select_divider_label, "field 'labelView'", TextView.class);
    }

    @Override
    public void unbind() {
        // Clears target before the field, so a repeated unbind hits the "Bindings already
        // cleared." check.
        GameModeDividerViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.labelView = null;
    }

}
