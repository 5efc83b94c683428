/*
 * Shows a block subheader title and sets its top margin by whether a row sits above it.
 */
package live.hatch.view.recommended;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;
import live.hatch.data.item.RoomBlock;

import app.recommendation.TextSanitizer;

public class RecommendationBlockSubheaderViewHolder extends RecyclerView.ViewHolder {

    public final int defaultTopMargin;

    @BindView(R.id.recommendation_block_subheader_title)
    public TextView titleView;

    public RecommendationBlockSubheaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // Captured once so bind can restore it, because bind overwrites topMargin on the shared
        // layout params.
        defaultTopMargin = params.topMargin;
    }

    public void bind(RoomBlock block, boolean rowAbove) {
        TextSanitizer.setTextSafely(titleView, block.getTitle());
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // A row above gives margin_2x; otherwise the constructor's default comes back, undoing an
        // earlier bind on this recycled view.
        params.topMargin = rowAbove ? itemView.getResources().getDimensionPixelOffset(R.dimen.margin_2x) : defaultTopMargin;
        itemView.setLayoutParams(params);
    }
}
