/*
 * Search-styled sectioned people list that also follows an OwnProfile stream. The top row is a
 * SearchViewHolder built from viewConfig, and category metadata is read straight from each
 * category. Each profile emission is compared with isSameUser, and only a different one is stored
 * in currentUser and re-notifies row 0. Subclasses provide the image key and the user binding.
 */
package q.a.v3.people;

import android.content.Context;
import android.view.View;

import java.util.List;

import live.hatch.R;
import live.hatch.view.people.PersonViewHolder;
import live.hatch.view.people.SearchViewHolder;

import app.core.data.user.ConversationInputHolder;
import app.linking.token.OwnProfile;
import app.linking.token.UserProfile;
import app.paging.PartialList;
import app.viewmodel.PersonStatusViewModel;

import rx.Observable;

public abstract class SearchSectionAdapter<ItemType> extends PeopleSectionAdapter<ItemType, SearchViewHolder> {
    public final SearchViewHolder.SearchConfig viewConfig;
    public final boolean searchEnabled;
    /**
     * Null until the stream first emits, and after a null emission.
     */
    public UserProfile currentUser;

    /**
     * True only when both profiles are non-null, both have non-null, equal social statistics, and
     * the profiles are equal. Example: the first emission is compared against null and gives
     * false, so it is always stored. Profiles that are equal but whose social statistics differ
     * count as different.
     */
    public static boolean isSameUser(UserProfile a, UserProfile b) {
        return a != null
                && b != null
                && a.getSocialStatistics() != null
                && b.getSocialStatistics() != null
                && a.getSocialStatistics().equals(b.getSocialStatistics())
                && a.equals(b);
    }

    public SearchSectionAdapter(Context context,
                                Observable<List<ConversationInputHolder<ItemType>>> feed,
                                PersonStatusViewModel<Integer> selectionSource,
                                SearchViewHolder.SearchConfig viewConfig,
                                Observable<OwnProfile> currentUser,
                                boolean searchEnabled,
                                Class<ItemType> itemClass)
    {
        super(context, feed, selectionSource, R.layout.contacts_search, itemClass);
        this.viewConfig = viewConfig;
        this.searchEnabled = searchEnabled;

        // Tied to lifecycleDispatcher, not the per-category context, so it survives category
        // changes. Repeat emissions of an equal user are dropped, and only a change stores the
        // user and calls notifyItemChanged(0).
        lifecycleDispatcher.subscribeAction(currentUser, input -> {
            if (isSameUser(this.currentUser, input)) {
                return;
            }

            this.currentUser = input;
            notifyItemChanged(0);
        });
    }

    @Override
    public SearchViewHolder newTopViewHolder(View view) {
        return new SearchViewHolder(view, viewConfig);
    }

    /**
     * No binding is done here; the top holder keeps the state its constructor gave it.
     */
    @Override
    public void bindTop(SearchViewHolder holder) {
    }

    @Override
    public String getCategoryTitle(ConversationInputHolder item) {
        return item.getTitle();
    }

    @Override
    public PartialList<UserProfile> getCategoryState(ConversationInputHolder category) {
        return category.getState();
    }

    @Override
    public boolean hasViewMore(ConversationInputHolder category) {
        return category.hasViewMore();
    }

    @Override
    public boolean isCategoryLoading(ConversationInputHolder category) {
        return category.isLoading();
    }

    /**
     * Placeholder holders are left unchanged.
     */
    @Override
    public void bindPlaceholder(PersonViewHolder holder, int position) {
    }
}
