/*
 * Person row that can show a friend suggestion. bindSuggestion stores a request and two click
 * actions, and the later bindPerson call reads them. It uses them to decide whether to force the
 * add button and whether to install the two actions as status actions, so bindSuggestion must be
 * called first.
 */
package q.a.v3.people;

import android.net.Uri;
import android.view.View;

import live.hatch.data.user.RelationshipStatus;
import live.hatch.view.people.PersonViewHolder;

import app.linking.token.FriendRequest;
import app.linking.token.UserProfile;
import app.viewmodel.PersonStatusViewModel;

import rx.functions.Action0;
import rx.functions.Action1;

public class SuggestionViewHolder extends PersonViewHolder {
    /**
     * Null means there is no request, which keeps suggestionView false.
     */
    public FriendRequest currentItem = null;
    public Action0 onPrimaryClick = null;
    public Action0 onSecondaryClick = null;

    public SuggestionViewHolder(View view,
                                PersonStatusViewModel<Integer> selectionSource,
                                Action1<UserProfile> onClick)
    {
        super(view, selectionSource, onClick);
    }

    @Override
    public void bindPerson(final UserProfile profile, int index, boolean showAddButton, Uri imageOverride) {
        // Given a FriendRequest, we check the state of its UserProfile.
        final boolean suggestionView = profile != null
                && !profile.isFriendRequestSent()
                && profile.resolveRelationshipStatus() != RelationshipStatus.FRIEND
                && this.currentItem != null
                && !this.currentItem.isAnswered();

        // The add button is forced on only for a profile with no request sent and no friendship,
        // while the current request is unanswered.
        super.bindPerson(
                profile,
                index,
                showAddButton || suggestionView,
                imageOverride);

        // Status actions are installed only when both actions are set; otherwise the row keeps
        // whatever super.bindPerson set up.
        if (suggestionView
                && this.onPrimaryClick != null
                && this.onSecondaryClick != null)
        {
            setStatusActions(this.onPrimaryClick, this.onSecondaryClick);
        }
    }

    /**
     * Only stores the values; nothing is redrawn until bindPerson runs.
     */
    public void bindSuggestion(FriendRequest item, Action0 onPrimaryClick, Action0 onSecondaryClick) {
        this.currentItem = item;
        this.onPrimaryClick = onPrimaryClick;
        this.onSecondaryClick = onSecondaryClick;
    }
}
