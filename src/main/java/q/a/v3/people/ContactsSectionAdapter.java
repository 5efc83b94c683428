/*
 * Contacts section of a sectioned people list, built on PeopleSectionAdapter with UserProfile
 * items and 0 passed as the top layout resource. Each category's title, state, view-more flag and
 * loading flag are read straight from its ConversationInputHolder. Users are bound through the
 * holder's simple person binding.
 */
package q.a.v3.people;

import android.content.Context;
import android.view.View;

import java.util.List;

import live.hatch.view.people.PersonViewHolder;

import app.core.data.user.ConversationInputHolder;
import app.linking.token.UserProfile;
import app.paging.PartialList;
import app.ui.recycler.SimpleViewHolder;
import app.viewmodel.PersonStatusViewModel;

import rx.Observable;

public class ContactsSectionAdapter extends PeopleSectionAdapter<UserProfile, SimpleViewHolder> {
    public ContactsSectionAdapter(Context context,
                                  Observable<List<ConversationInputHolder<UserProfile>>> feed,
                                  PersonStatusViewModel<Integer> statusSource)
    {
        super(context, feed, statusSource, 0, UserProfile.class);
    }

    @Override
    public SimpleViewHolder newTopViewHolder(View view) {
        return new SimpleViewHolder(view);
    }

    /**
     * The top row needs no data, so the holder is left as it was inflated.
     */
    @Override
    public void bindTop(SimpleViewHolder holder) {
    }

    @Override
    public String getCategoryTitle(ConversationInputHolder<UserProfile> item) {
        return item.getTitle();
    }

    /**
     * Returns the image path, and the base adapter passes this method to image preloading as the
     * key for each user.
     */
    @Override
    public String getUserName(UserProfile user) {
        return user.getImagePath();
    }

    @Override
    public PartialList<UserProfile> getCategoryState(ConversationInputHolder<UserProfile> category) {
        return category.getState();
    }

    @Override
    public boolean hasViewMore(ConversationInputHolder<UserProfile> category) {
        return category.hasViewMore();
    }

    @Override
    public boolean isCategoryLoading(ConversationInputHolder<UserProfile> category) {
        return category.isLoading();
    }

    /**
     * Placeholder rows show the holder's loading state.
     */
    @Override
    public void bindPlaceholder(PersonViewHolder holder, int position) {
        holder.showLoading();
    }

    @Override
    public void bindUser(PersonViewHolder holder, UserProfile user, int index) {
        holder.bindPersonSimple(user, index);
    }
}
