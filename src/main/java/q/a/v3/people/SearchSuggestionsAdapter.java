/*
 * Friend-request section of a search list, built on SearchSectionAdapter with FriendRequest items.
 * Item rows are created as SuggestionViewHolders. Binding gives each holder the request plus two
 * actions that report onFriendAdded and onFriendsLoaded to the selection source, and then binds
 * the request's profile.
 */
package q.a.v3.people;

import android.content.Context;
import android.view.View;

import java.util.List;

import live.hatch.view.people.PersonViewHolder;
import live.hatch.view.people.SearchViewHolder;

import app.core.data.user.ConversationInputHolder;
import app.linking.token.OwnProfile;
import app.linking.token.FriendRequest;
import app.linking.token.UserProfile;
import app.viewmodel.PersonStatusViewModel;

import rx.Observable;

/**
 * Friend-request search section. Its rows are SuggestionViewHolders whose buttons report to the
 * selection source.
 */
public class SearchSuggestionsAdapter extends SearchSectionAdapter<FriendRequest> {
    /**
     * The same object as the selectionSource given to the base class, kept here for the click
     * actions and for holder creation.
     */
    public final PersonStatusViewModel<Integer> selectionSource2;

    public SearchSuggestionsAdapter(Context context,
                                    Observable<List<ConversationInputHolder<FriendRequest>>> feed,
                                    PersonStatusViewModel<Integer> selectionSource,
                                    SearchViewHolder.SearchConfig viewConfig,
                                    Observable<OwnProfile> currentUser,
                                    boolean searchEnabled)
    {
        super(context, feed, selectionSource, viewConfig, currentUser, searchEnabled, FriendRequest.class);
        this.selectionSource2 = selectionSource;
    }

    @Override
    public void bindUser(PersonViewHolder holder, FriendRequest user, int index) {
        // Requests without a profile are not bound.
        if (user.getProfile() == null) {
            return;
        }

        ((SuggestionViewHolder) holder).bindSuggestion(
            user,
            () -> selectionSource2.onFriendAdded(user),
            () -> selectionSource2.onFriendsLoaded(user));
        // Runs after bindSuggestion, so the holder already has the request and both actions when the
        // profile is bound.
        holder.bindPersonSimple(user.getProfile(), index);
    }

    /**
     * Rows must be SuggestionViewHolders, because bindUser casts every item holder to that type.
     */
    @Override
    public PersonViewHolder newItemViewHolder(View view) {
        return new SuggestionViewHolder(view, selectionSource2, null);
    }

    @Override
    public String getUserName(FriendRequest item) {
        UserProfile profile = item.getProfile();
        return profile == null ? null : profile.getImagePath();
    }
}
