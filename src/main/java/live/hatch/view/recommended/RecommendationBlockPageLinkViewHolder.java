/*
 * Renders a link row whose tap reports the linked room id and the adapter position to
 * linkClickListener, and spaces the row by its place in the list. The margins captured in the
 * constructor are the defaults each bind starts from, because bind changes the same layout params.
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

import app.recommendation.RowPosition;
import app.recommendation.TextSanitizer;
import app.util.DimenUtil;

import rx.functions.Action2;

public class RecommendationBlockPageLinkViewHolder extends RecyclerView.ViewHolder {

    public final Action2<String, Integer> linkClickListener;
    public final int defaultTopMargin;
    public final int defaultBottomMargin;

    @BindView(R.id.recommendation_discover_more_text)
    public TextView textView;

    public RecommendationBlockPageLinkViewHolder(View itemView, Action2<String, Integer> linkClickListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.linkClickListener = linkClickListener;
        // The item view must already carry MarginLayoutParams; otherwise the cast fails.
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        defaultTopMargin = params.topMargin;
        defaultBottomMargin = params.bottomMargin;
    }

    public void bind(RoomBlock block, int position, boolean lastInList, RowPosition rowPosition) {
        TextSanitizer.setTextSafely(textView, block.getTitle());
        final String linkedRoomId = block.getLinkedRoomId();
        // Without a linked room id or a listener, the row gets no click handler, so a recycled row
        // keeps no earlier link.
        if (linkedRoomId != null && linkClickListener != null) {
            itemView.setOnClickListener((v) -> linkClickListener.call(linkedRoomId, position));
        } else {
            itemView.setOnClickListener(null);
        }
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        params.bottomMargin = lastInList ? 0 : defaultBottomMargin;
        // First rows get margin_2x, rows below a row of the same type get margin_1x, and others
        // fall back to the default. For example, a first row that is also last gets margin_2x on
        // top and 0 below.
        int topMargin = defaultTopMargin;
        if (rowPosition.isFirst()) {
            topMargin = DimenUtil.getDimensionOffset(textView.getContext(), R.dimen.margin_2x);
        } else if (rowPosition.hasSameTypeAbove()) {
            topMargin = DimenUtil.getDimensionOffset(textView.getContext(), R.dimen.margin_1x);
        }
        params.topMargin = topMargin;
        itemView.setLayoutParams(params);
    }
}
