/*
 * Shows a discover-more entry's text and passes the entry to clickListener when the row is tapped.
 */
package live.hatch.view.recommended;

import live.hatch.R;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.catalog.model.DiscoverMore;
import app.recommendation.TextSanitizer;

import rx.functions.Action1;

public class RecommendationDiscoverMoreViewHolder extends RecyclerView.ViewHolder {

    public final Action1<DiscoverMore> clickListener;
    @BindView(R.id.recommendation_discover_more_text)
    public TextView titleView;

    public RecommendationDiscoverMoreViewHolder(View itemView, Action1<DiscoverMore> clickListener) {
        super(itemView);
        // clickListener is called without a null check, so it must be non-null by the time the row
        // is tapped.
        this.clickListener = clickListener;
        ButterKnife.bind(this, itemView);
    }

    public void bind(DiscoverMore discoverMore) {
        // The handler is replaced on each bind and captures the bound entry, so a recycled view
        // reports the latest one.
        itemView.setOnClickListener((v) -> clickListener.call(discoverMore));
        TextSanitizer.setTextSafely(titleView, discoverMore.getText());
    }
}
