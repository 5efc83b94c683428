/*
 * Wires the four MatchmakingFtuView fields to views found by id under a source view, and clears
 * them on unbind. The one-argument constructor uses the target itself as the source, which matches
 * the ButterKnife.bind(this, this) call in the view.
 */
package live.hatch.view.multiplayer;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class MatchmakingFtuView_ViewBinding implements Unbinder {

	public MatchmakingFtuView target;


	public MatchmakingFtuView_ViewBinding(MatchmakingFtuView target) {
		this(target, target);
	}


	public MatchmakingFtuView_ViewBinding(MatchmakingFtuView target, View source) {
		this.target = target;

		// Each lookup throws if its id is absent under source or the view has another type, and
		// the message names the field. A layout missing any of the four ids therefore fails here.
		target.playWithFriendsMessageView = Utils.findRequiredViewAsType(source, R.id.page_multiplayer_matchmaking_ftu_play_with_friends_message, "field 'playWithFriendsMessageView'", TextView.class);
		target.peopleSearchView = Utils.findRequiredViewAsType(source, R.id.page_multiplayer_matchmaking_ftu_play_with_friends_search, "field 'peopleSearchView'", EditText.class);
		target.inviteFriendsView = Utils.findRequiredViewAsType(source, R.id.page_multiplayer_matchmaking_ftu_play_with_friends_invite, "field 'inviteFriendsView'", TextView.class);
		target.playWithOthersMessageView = Utils.findRequiredViewAsType(source, R.id.page_multiplayer_matchmaking_ftu_play_with_others_message, "field 'playWithOthersMessageView'", TextView.class);
	}


	@Override
	public void unbind() {
		MatchmakingFtuView target = this.target;
		// Nulling target before the fields makes a second unbind throw instead of passing
		// silently.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.playWithFriendsMessageView = null;
		target.peopleSearchView = null;
		target.inviteFriendsView = null;
		target.playWithOthersMessageView = null;
	}

}
