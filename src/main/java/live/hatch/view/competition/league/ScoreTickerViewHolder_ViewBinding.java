/*
 * Connects a ScoreTickerViewHolder to the image and text views of its row by id, and unbind()
 * clears both fields.
 */
package live.hatch.view.competition.league;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class ScoreTickerViewHolder_ViewBinding implements Unbinder {
    public ScoreTickerViewHolder target;

    public ScoreTickerViewHolder_ViewBinding(ScoreTickerViewHolder target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.people_carousel_item_score_ticker_image, "field 'imageView'", ImageView.class);
        // Both lookups are required, so a missing id or a wrong type fails here.
        target.textView = Utils.findRequiredViewAsType(source, R.id.people_carousel_item_score_ticker_text, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        ScoreTickerViewHolder target = this.target;
        // Unbinding twice throws because the first call cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.textView = null;
    }
}
