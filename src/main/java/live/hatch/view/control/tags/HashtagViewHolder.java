/*
 * Row holder for one hashtag suggestion: it inflates the row layout, binds its single text view,
 * shows the tag with a leading '#' and sends clicks on the text to the supplied action.
 */
package live.hatch.view.control.tags;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;

import app.links.model.Hashtag;
import q.a.v3.paging.PagedViewHolder;

import rx.functions.Action1;

public class HashtagViewHolder extends PagedViewHolder {
    public final Action1<Hashtag> clickAction;

    @BindView(R.id.social_tag_suggestion_hashtag_text) public TextView textView;

    public HashtagViewHolder(LayoutInflater inflater, ViewGroup parent, Action1<Hashtag> clickAction) {
        super(inflater.inflate(R.layout.social_tag_suggestion_hashtag, parent, false));
        this.clickAction = clickAction;
        ButterKnife.bind(this, itemView);
    }

    public void bind(Hashtag item) {
        textView.setText("#" + item.getValue());
        // The listener captures this item, so each rebind replaces the previous listener and a
        // click reports the hashtag last bound.
        textView.setOnClickListener(v -> clickAction.call(item));
    }

    public void showLoading() {
        textView.setText("Loading...");
    }
}
