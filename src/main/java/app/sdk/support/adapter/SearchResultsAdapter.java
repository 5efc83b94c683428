/*
 * Lists search results as plain text rows built in code, with one row per article followed by a
 * final show-all row. Both kinds of row share one view type and are told apart only by position.
 * Clicks go to two listeners shared by every row, and an article row carries its article's publish
 * id as the view tag so the listener can tell which article was tapped.
 */
package app.sdk.support.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.sdk.support.ArticleDetail;
import live.hatch.R;

/**
 * Search results: one row per article (its view tagged with the article's publish id), then a
 * row to show all results.
 */
public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final List<ArticleDetail> items;
    public final View.OnClickListener itemClickListener;
    public final View.OnClickListener showAllClickListener;

    public SearchResultsAdapter(List<ArticleDetail> items, View.OnClickListener itemClickListener, View.OnClickListener showAllClickListener) {
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.showAllClickListener = showAllClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single view type is used, so a recycled view may next be bound as either kind of row.
        TextView row = new TextView(parent.getContext());
        // These padding values are raw pixels, not dp.
        row.setPadding(32, 24, 32, 24);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView row = (TextView) holder.itemView;
        // Positions 0 to n-1 are articles and position n is show-all; with 3 articles the count is
        // 4, and position 3 is show-all.
        if (position < getArticleCount()) {
            ArticleDetail article = items.get(position);
            row.setText(article.title);
            row.setTag(article.publishId);
            row.setOnClickListener(itemClickListener);
        } else {
            row.setText(R.string.hs__show_all_results);
            // The tag is cleared because a recycled view may still hold an earlier article's
            // publish id.
            row.setTag(null);
            row.setOnClickListener(showAllClickListener);
        }
    }

    private int getArticleCount() {
        // A null list counts as empty, so only the show-all row appears.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemCount() {
        // The extra row is show-all, so the count is never zero.
        return getArticleCount() + 1;
    }
}
