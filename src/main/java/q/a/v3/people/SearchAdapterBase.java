/*
 * Search-styled base for sectioned people lists. The top row inflates R.layout.contacts_search
 * into a SearchViewHolder configured by viewConfig. Each category's title, state, view-more flag
 * and loading flag are read straight from the category, and subclasses still provide getUserName
 * and bindUser.
 */
package q.a.v3.people;

import android.content.Context;
import android.view.View;

import java.util.List;

import live.hatch.R;
import live.hatch.view.people.PersonViewHolder;
import live.hatch.view.people.SearchViewHolder;

import app.core.data.user.ConversationInputHolder;
import app.paging.PartialList;
import app.viewmodel.PersonStatusViewModel;

import rx.Observable;

public abstract class SearchAdapterBase<UserType> extends PeopleSectionAdapter<UserType, SearchViewHolder> {
    public final SearchViewHolder.SearchConfig viewConfig;

    public SearchAdapterBase(Context context,
                             Observable<List<ConversationInputHolder<UserType>>> feed,
                             PersonStatusViewModel<Integer> selectionSource,
                             SearchViewHolder.SearchConfig viewConfig,
                             Class<UserType> clazz)
    {
        super(context, feed, selectionSource, R.layout.contacts_search, clazz);
        this.viewConfig = viewConfig;
    }

    @Override
    public SearchViewHolder newTopViewHolder(View view) {
        return new SearchViewHolder(view, viewConfig);
    }

    /**
     * The top row keeps whatever the SearchViewHolder constructor set up; nothing is rebound on
     * each pass.
     */
    @Override
    public void bindTop(SearchViewHolder holder) {

    }

    @Override
    public String getCategoryTitle(ConversationInputHolder item) {
        return item.getTitle();
    }

    @Override
    public PartialList<?> getCategoryState(ConversationInputHolder<UserType> category) {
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
     * Placeholder holders are left unchanged. Rows with a null user already get the loading state
     * in the base bindItems.
     */
    @Override
    public void bindPlaceholder(PersonViewHolder holder, int position) {

    }
}
