/*
 * Item link version of the shared tag suggestion view. Each constructor ends with refresh.
 * setUpAdapter installs a vertical list with an ItemLinkAdapter fed by the current suggestions
 * stream. The margin and color resource are not given to the adapter; they only go on to setConfig
 * along with the click action and adapter.
 */
package app.tags.suggestions;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.control.tags.SocialTagSuggestionsView;

import app.catalog.model.ReferencedItem;

import rx.functions.Action1;

public class ItemLinkSuggestionsView extends SocialTagSuggestionsView<ReferencedItem> {

	/**
	 * No custom attributes are read.
	 */
	@Override
	public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	}

	public ItemLinkSuggestionsView(Context context) {
		super(context);
		refresh();
	}

	public ItemLinkSuggestionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refresh();
	}

	public ItemLinkSuggestionsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		refresh();
	}

	public ItemLinkSuggestionsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		refresh();
	}

	public void setUpAdapter(Action1<ReferencedItem> onClick, int topMargin, int backgroundColorRes) {
		listView.setLayoutManager(new CheckingLinearLayoutManager("itemLinkSuggestions", getContext(), LinearLayoutManager.VERTICAL, false));
		var adapter = new ItemLinkAdapter(getContext(), getCurrentSuggestions(), onClick);
		// The adapter is registered with the view's lifecycle before it is attached to the list.
		lifecycle.addListener(adapter);
		listView.setAdapter(adapter);
		setConfig(onClick, topMargin, backgroundColorRes, adapter);
	}

}
