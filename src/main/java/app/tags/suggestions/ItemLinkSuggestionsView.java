package app.tags.suggestions;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.control.tags.SocialTagSuggestionsView;

import app.catalog.model.ReferencedItem;

import rx.functions.Action1;

/**
 * Item link suggestion list. It reads no custom attributes, so onApplyAttributes is left empty.
 */
public class ItemLinkSuggestionsView extends SocialTagSuggestionsView<ReferencedItem> {

	@Override
	public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	}

	public ItemLinkSuggestionsView(Context context) {
		super(context);
		init();
	}

	public ItemLinkSuggestionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ItemLinkSuggestionsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public ItemLinkSuggestionsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	/**
	 * Call once per view, because each call creates and registers a new adapter. topMargin and
	 * backgroundColorRes reach only setConfig, never the adapter.
	 */
	public void setUpAdapter(Action1<ReferencedItem> onClick, int topMargin, int backgroundColorRes) {
		listView.setLayoutManager(new CheckingLinearLayoutManager("itemLinkSuggestions", getContext(), LinearLayoutManager.VERTICAL, false));
		var adapter = new ItemLinkAdapter(getContext(), getCurrentSuggestions(), onClick);
		adapters.register(adapter);
		listView.setAdapter(adapter);
		setConfig(onClick, topMargin, backgroundColorRes, adapter);
	}

}
