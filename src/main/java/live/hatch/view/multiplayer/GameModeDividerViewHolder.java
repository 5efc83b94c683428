/*
 * Renders a labelled divider row in a RecyclerView. The top margin is switched per item between
 * the layout's own margin and margin_4x. The original margin is recorded once at construction, so
 * a recycled holder can restore it.
 */
package live.hatch.view.multiplayer;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;

public class GameModeDividerViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.game_mode_select_divider_label)
    public TextView labelView;

    /**
     * Read from the freshly inflated layout before any bind changes it.
     */
    public final int defaultTopMargin;

    public GameModeDividerViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.action_select_divider, parent, false));

        ButterKnife.bind(this, itemView);

        // Assumes margin layout params. Inflating with the parent and attachToRoot false gives the
        // row the parent's params type.
        defaultTopMargin = ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).topMargin;
    }

    public void bind(DividerItem item) {
        labelView.setText(DividerItem.textOf(item));

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // A top-spaced item gets margin_4x; otherwise the recorded default is restored. Without
        // that restore, a recycled holder would keep a previous item's spacing.
        params.topMargin = item.isTopSpaced()
                           ? itemView.getResources().getDimensionPixelOffset(R.dimen.margin_4x)
                           : defaultTopMargin;
        // Setting the params again makes the row lay out with the new margin.
        itemView.setLayoutParams(params);
    }

    public static class DividerItem {

        /**
         * Delegates to getText, so a null divider throws a NullPointerException.
         */
        public static CharSequence textOf(DividerItem divider) {
            return divider.getText();
        }

        public final CharSequence text;
        public final boolean topSpaced;

        public DividerItem(CharSequence text, boolean topSpaced) {
            this.text = text;
            this.topSpaced = topSpaced;
        }

        public CharSequence getText() {
            return text;
        }

        public boolean isTopSpaced() {
            return topSpaced;
        }

    }

}
