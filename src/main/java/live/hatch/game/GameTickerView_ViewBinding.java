/*
 * Binds the ticker's logo and text views, checking that they are an ImageView and a TextView. On
 * unbind it nulls both, and unbind may run only once per binding.
 */
package live.hatch.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class GameTickerView_ViewBinding implements Unbinder {
    public GameTickerView target;

    public GameTickerView_ViewBinding(GameTickerView target) {
        // The ticker is its own view source, so the lookups search its own hierarchy.
        this(target, target);
    }

    public GameTickerView_ViewBinding(GameTickerView target, View source) {
        this.target = target;

        target.logoView = Utils.findRequiredViewAsType(
            source, R.id.game_competition_ticker_logo, "field 'logoView'",
            ImageView.class);
        target.textView = Utils.findRequiredViewAsType(
            source, R.id.game_competition_ticker_text, "field 'textView'",
            TextView.class);
    }

    @Override
    public void unbind() {
        GameTickerView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is dropped first, so any repeated unbind throws at the check above.
        this.target = null;

        target.logoView = null;
        target.textView = null;
    }
}
