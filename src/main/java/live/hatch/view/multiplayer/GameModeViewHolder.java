/*
 * Renders one game-mode row. Two flags pick one of four layouts, and bind shows the item's version
 * id as the name, along with an optional player-count range. Vertical padding is reduced for rows
 * that are not at the top or bottom edge, and clicks pass the row's item to the supplied listener.
 */
package live.hatch.view.multiplayer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.MessageFormat;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;

import app.multiplayer.group.ItemWithVersion;

import rx.functions.Action1;

public class GameModeViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.game_mode_select_name)
    public TextView nameView;
    @BindView(R.id.game_mode_select_player_count)
    public TextView playerCountView;

    /**
     * The top and bottom padding are taken from the inflated layout; compactPadding comes from a
     * dimension resource.
     */
    public final int topPadding;
    public final int bottomPadding;
    public final int compactPadding;
    public final Action1<ItemDetails> clickListener;

    public GameModeViewHolder(LayoutInflater inflater, ViewGroup parent, boolean firstMain, boolean showMenu, Action1<ItemDetails> clickListener) {
        super(inflater.inflate(layoutFor(firstMain, showMenu), parent, false));

        this.clickListener = clickListener;

        ButterKnife.bind(this, itemView);

        topPadding = itemView.getPaddingTop();
        bottomPadding = itemView.getPaddingBottom();

        // A first main row compacts to margin_2x; any other row compacts to margin_1_5x.
        int compactPaddingId = firstMain ? R.dimen.margin_2x : R.dimen.margin_1_5x;
        compactPadding = itemView.getResources().getDimensionPixelOffset(compactPaddingId);
    }

    /**
     * menu selects the game-menu variant, and main selects main over secondary, giving four
     * layouts.
     */
    public static int layoutFor(boolean main, boolean menu) {
        if (menu) {
            return main
                   ? R.layout.game_mode_select_main_game_menu
                   : R.layout.game_mode_select_secondary_game_menu;
        } else {
            return main ? R.layout.game_mode_select_main : R.layout.game_mode_select_secondary;
        }
    }

    public void bind(ItemWithVersion itemVersion, boolean top, boolean bottom, int position) {
        ItemDetails item = itemVersion.getItem();

        // The listener is replaced on every bind, so a recycled row reports its current item.
        itemView.setOnClickListener(v -> clickListener.call(item));

        nameView.setText(itemVersion.getVersionId());

        int maxCount = item.getOwnContentCount();
        // A maximum of 1 or less hides the count but keeps its space. For example, a maximum of 4
        // with a minimum of 2 formats the string with 2 as argument 0 and 4 as argument 1.
        if (maxCount <= 1) {
            playerCountView.setVisibility(View.INVISIBLE);
        } else {
            String formatStr = itemView.getContext().getString(R.string.game_mode_select_mode_player_min_max_count);
            int minCount = item.getSecondaryContentCount();
            playerCountView.setText(MessageFormat.format(formatStr, minCount, maxCount));
            playerCountView.setVisibility(View.VISIBLE);
        }

        // Edge rows keep the layout padding on the edge they sit at, and use compactPadding
        // elsewhere. A row that is neither top nor bottom gets compactPadding on both sides.
        itemView.setPadding(
                itemView.getPaddingLeft(),
                top ? topPadding : compactPadding,
                itemView.getPaddingRight(),
                bottom ? bottomPadding : compactPadding
        );
    }

}
