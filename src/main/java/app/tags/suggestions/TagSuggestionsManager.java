/*
 * Connects a text field's tag autocomplete to one suggestion panel per tag type. TagAutoComplete
 * is bound to the edit text and calls back to show, update or hide suggestions. The manager builds
 * the mention, hashtag or item link view on first use, adds it to the container if one is set, and
 * keeps the visible one in currentView. Updates load data matching the query and hand its stream
 * and source to the view; picking a suggestion inserts its text and id back through the helper.
 * setContainer should come before the first suggestion, since a view created while no container is
 * set is not added later.
 */
package app.tags.suggestions;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import live.hatch.data.social.SocialTagType;
import live.hatch.view.component.ExtendedEditText;
import live.hatch.view.control.tags.SocialTagSuggestionsView;

import app.catalog.model.ReferencedItem;
import app.content.UserDataViewModel;
import app.links.model.Hashtag;
import app.links.model.Links;
import app.links.model.TextWithTags;
import app.linking.token.UserProfile;
import app.presenter.ThemeLoader;
import app.rx.SubscriptionContext;
import app.ui.recycler.TagAutoComplete;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class TagSuggestionsManager {

	public final Action1<Boolean> visibilityListener;
	public final TagAutoComplete suggestionsHelper;
	public final UserDataViewModel dataSource;
	public final int topMargin;
	public final int backgroundColorRes;
	public final Context context;
	public final boolean useSmallRows;
	public ViewGroup container;
	@Nullable public MentionSuggestionsView mentionView = null;
	@Nullable public HashtagSuggestionsView hashtagView = null;
	@Nullable public ItemLinkSuggestionsView itemLinkView = null;
	@Nullable public SocialTagSuggestionsView<?> currentView = null;
	@Nullable public Action0 onChanged = null;


	public TagSuggestionsManager(ExtendedEditText editText, ThemeLoader palette, UserDataViewModel dataSource, Action1<Boolean> visibilityListener, boolean useSmallRows, int topMargin, int backgroundColorRes, SubscriptionContext subs) {
		this.context = editText.getContext();
		this.dataSource = dataSource;
		this.visibilityListener = visibilityListener;
		this.useSmallRows = useSmallRows;
		this.topMargin = topMargin;
		this.backgroundColorRes = backgroundColorRes;
		this.suggestionsHelper = new TagAutoComplete(palette, dataSource, type -> showSuggestions(type), (type, query) -> updateSuggestions(type, query), () -> hideSuggestions(), subs);
		this.suggestionsHelper.bindEditText(editText);
	}

	private void hideSuggestions() {
		// A null currentView means nothing is shown, so repeated hides send no extra false to the
		// listener.
		if (currentView != null) {
			currentView.setVisibility(View.GONE);
			visibilityListener.call(false);
			currentView = null;
		}
	}

	private void showSuggestions(SocialTagType type) {
		var view = getSuggestionsView(type);
		view.setVisibility(View.VISIBLE);
		currentView = view;
		visibilityListener.call(true);
	}

	private void updateSuggestions(SocialTagType type, String query) {
		// Showing first makes sure the view exists and is current before data reaches it; the
		// second lookup returns that same cached view.
		showSuggestions(type);
		var view = getSuggestionsView(type);
		// Each type loads through a different data source call: users, items or cached entries.
		// Each cast matches the view that getSuggestionsView builds for that type.
		switch (type) {
			case MENTION:
				var v1 = (MentionSuggestionsView) view;
				var result1 = dataSource.loadUserData(query);
				v1.setSuggestions(result1.getStream(), result1.getSource());
				break;
			case HASHTAG:
				var v2 = (HashtagSuggestionsView) view;
				var result2 = dataSource.loadItems(query);
				v2.setSuggestions(result2.getStream(), result2.getSource());
				break;
			case ITEM_LINK:
				var v3 = (ItemLinkSuggestionsView) view;
				var result3 = dataSource.loadCached(query);
				v3.setSuggestions(result3.getStream(), result3.getSource());
				break;
		}
		// Fires after every update, whatever the type.
		if (onChanged != null) {
			onChanged.call();
		}
	}

	private HashtagSuggestionsView createHashtagView() {
		var view = new HashtagSuggestionsView(context);
		view.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
		view.setUpAdapter(hashtag -> onHashtagSelected(hashtag), topMargin, backgroundColorRes);
		return view;
	}

	private ItemLinkSuggestionsView createItemLinkView() {
		var view = new ItemLinkSuggestionsView(context);
		view.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
		// Item link views get 0 for both margin and background instead of the configured values.
		view.setUpAdapter(item -> onItemLinkSelected(item), 0, 0);
		return view;
	}

	private MentionSuggestionsView createMentionView() {
		var view = new MentionSuggestionsView(context);
		view.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
		view.setUpAdapterWithSmallRows(profile -> onMentionSelected(profile), topMargin, backgroundColorRes, useSmallRows);
		return view;
	}

	private SocialTagSuggestionsView<?> getSuggestionsView(SocialTagType type) {
		switch (type) {
			case MENTION:
				if (mentionView == null) {
					mentionView = createMentionView();
					// Without a container the view is created and cached but not attached
					// anywhere.
					if (container != null) {
						container.addView(mentionView);
					}
				}
				return mentionView;
			case HASHTAG:
				if (hashtagView == null) {
					hashtagView = createHashtagView();
					if (container != null) {
						container.addView(hashtagView);
					}
				}
				return hashtagView;
			case ITEM_LINK:
				if (itemLinkView == null) {
					itemLinkView = createItemLinkView();
					if (container != null) {
						container.addView(itemLinkView);
					}
				}
				return itemLinkView;
			default:
				// Only reached for a tag type outside the three handled ones.
				throw new RuntimeException("unknown tag type for suggestions: " + type);
		}
	}

	private void onHashtagSelected(Hashtag suggestion) {
		suggestionsHelper.insertSuggestion(suggestion.getValue(), suggestion.getEntityId());
	}

	private void onItemLinkSelected(ReferencedItem suggestion) {
		// Items without a name are skipped, so nothing is inserted.
		if (suggestion.getName() == null) {
			return;
		}
		suggestionsHelper.insertSuggestion(suggestion.getName(), suggestion.getId());
	}

	private void onMentionSelected(UserProfile suggestion) {
		suggestionsHelper.insertSuggestion(suggestion.getNick(), suggestion.getId());
	}

	public Observable<TextWithTags> getSuggestionEvents() {
		// The parsed text and its tags come from the helper, not from state held here.
		return suggestionsHelper.parseText();
	}

	public void setOnChanged(Action0 onChanged) {
		this.onChanged = onChanged;
	}

	public void setContainer(ViewGroup container) {
		this.container = container;
	}

	public void search(String withPrefix, Links links) {
		suggestionsHelper.setFormattedText(withPrefix, links);
	}

}
