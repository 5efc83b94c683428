/*
 * Hashtag version of the shared tag suggestion view. Each constructor ends by calling refresh.
 * setUpAdapter installs a vertical list with a HashtagAdapter fed by the current suggestions
 * stream and registers it with the view's lifecycle before attaching it. setConfig then receives
 * the same click action, margin, color resource and adapter.
 */
package app.tags.suggestions;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.control.tags.SocialTagSuggestionsView;

import app.links.model.Hashtag;

import rx.functions.Action1;

public class HashtagSuggestionsView extends SocialTagSuggestionsView<Hashtag> {

	/**
	 * No custom attributes are read.
	 */
	@Override
	public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	}

	public HashtagSuggestionsView(Context context) {
		super(context);
		refresh();
	}

	public HashtagSuggestionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refresh();
	}

	public HashtagSuggestionsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		refresh();
	}

	public HashtagSuggestionsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		refresh();
	}

	public void setUpAdapter(Action1<Hashtag> onClick, int topMargin, int backgroundColorRes) {
		listView.setLayoutManager(new CheckingLinearLayoutManager("hashtagSuggestions", getContext(), LinearLayoutManager.VERTICAL, false));
		// The margin and color resource go to the adapter, which applies them to its rows.
		var adapter = new HashtagAdapter(getContext(), getCurrentSuggestions(), onClick, topMargin, backgroundColorRes);
		lifecycle.addListener(adapter);
		listView.setAdapter(adapter);
		setConfig(onClick, topMargin, backgroundColorRes, adapter);
	}

}
