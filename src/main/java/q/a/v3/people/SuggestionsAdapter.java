/*
 * Suggested-people search list for discovery results. Each row binds the result's profile, sets a
 * default action and adds a rationale line. Friend-of-friend results get a friend action and a
 * text naming a shared friend, and top-poster results get a follow action and a text with the
 * poster's hatch count. Any other or missing rationale gets no action and no text, and results
 * without a profile are not bound.
 */
package q.a.v3.people;

import android.content.Context;
import android.content.res.Resources;

import java.text.MessageFormat;
import java.util.List;

import live.hatch.R;
import live.hatch.data.user.DefaultProfileAction;
import live.hatch.data.user.UserDiscoveryResult;
import live.hatch.view.people.PersonViewHolder;
import live.hatch.view.people.SearchViewHolder;

import app.core.data.user.ConversationInputHolder;
import app.linking.token.ProfileSummary;
import app.linking.token.UserProfile;
import app.viewmodel.PersonStatusViewModel;

import rx.Observable;

public class SuggestionsAdapter extends SearchAdapterBase<UserDiscoveryResult> {
    /**
     * Returns null when there is no rationale data, no friend profile or no nick, so no extra text
     * is shown.
     */
    private CharSequence buildFriendRationale(UserDiscoveryResult item) {
        ProfileSummary rationaleData = item.getRationaleData();
        if (rationaleData == null || rationaleData.getProfile() == null) {
            return null;
        }
        // The named friend is left out of the count. Example: 3 common friends give otherCount 2
        // and the plural "more" string for 2; 1 or 0 give the single-friend string.
        int otherCount = rationaleData.getCommonFriends() - 1;

        final String rationale;
        if (otherCount > 0) {
            Resources res = context.getResources();
            rationale = res.getQuantityString(
                R.plurals.friend_suggestion_rationale_friend_of_friend_more,
                otherCount,
                otherCount);
        } else {
            rationale = context.getString(R.string.friend_suggestion_rationale_friend_of_friend_one);
        }

        String friendName = rationaleData.getProfile().getNick();
        // MessageFormat fills the pattern's argument 0 with the friend's nick.
        return friendName == null
                ? null
                : MessageFormat.format(rationale, friendName);
    }

    private CharSequence buildFollowRationale(UserDiscoveryResult item) {
        final int hatches;
        ProfileSummary rationaleData = item.getRationaleData();
        if (rationaleData != null) {
            hatches = rationaleData.getNumberOfHatches();
        } else {
            // Missing data counts as zero hatches, which still produces a text through the plural
            // for 0.
            hatches = 0;
        }

        Resources res = context.getResources();
        // hatches is both the plural selector and the format argument.
        return res.getQuantityString(
            R.plurals.follow_suggestion_rationale_top_poster_with_x_hatches,
            hatches,
            hatches);
    }

    @Override
    public String getUserName(UserDiscoveryResult item) {
        if (item == null) {
            return null;
        }

        UserProfile profile = item.getProfile();
        return profile != null ? profile.getImagePath() : null;
    }

    @Override
    public void bindUser(PersonViewHolder holder, UserDiscoveryResult user, int position) {
        if (user.getProfile() == null) {
            return;
        }

        final CharSequence rationale;
        // Stays null for unknown or missing rationales, and that null is still passed to
        // setDefaultProfileAction.
        DefaultProfileAction action = null;
        if (user.getRationale() != null) {
            switch (user.getRationale()) {
                case FRIEND_OF_FRIEND:
                    rationale = buildFriendRationale(user);
                    action = DefaultProfileAction.FRIEND;
                    break;
                case TOP_POSTER:
                    rationale = buildFollowRationale(user);
                    action = DefaultProfileAction.FOLLOW;
                    break;
                default:
                    rationale = null;
                    break;
            }
        } else {
            rationale = null;
        }

        // The action is set before the profile is bound, and the extra text after it.
        holder.setDefaultProfileAction(action);
        holder.bindPersonSimple(user.getProfile(), position);
        holder.setExtraText(rationale);
    }

    public SuggestionsAdapter(Context context,
                              Observable<List<ConversationInputHolder<UserDiscoveryResult>>> feed,
                              PersonStatusViewModel<Integer> selectionSource,
                              SearchViewHolder.SearchConfig viewConfig)
    {
        super(context, feed, selectionSource, viewConfig, UserDiscoveryResult.class);
    }
}
