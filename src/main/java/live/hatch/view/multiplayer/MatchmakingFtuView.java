/*
 * Builds a first-time matchmaking screen that offers two paths: playing with friends and playing
 * with others. Each constructor inflates the layout into this view and binds the four child
 * fields, so they are usable once construction ends. The host then calls bindListeners to send
 * taps on the search box, the invite button and a link inside the others message to its two
 * callbacks. It calls showInviteState to swap the search box for the invite button.
 */
package live.hatch.view.multiplayer;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Collections;

import live.hatch.R;
import live.hatch.view.component.ExtendedTextView;

import app.core.ui.text.StyledTypefaceSpan;

import app.util.SpannableUtils;

import rx.functions.Action0;

public class MatchmakingFtuView extends ConstraintLayout {

	public static final String PLAY_LINK_KEY = "play";

	@BindView(R.id.page_multiplayer_matchmaking_ftu_play_with_friends_message)
	public TextView playWithFriendsMessageView;
	@BindView(R.id.page_multiplayer_matchmaking_ftu_play_with_friends_search)
	public EditText peopleSearchView;
	@BindView(R.id.page_multiplayer_matchmaking_ftu_play_with_friends_invite)
	public TextView inviteFriendsView;
	@BindView(R.id.page_multiplayer_matchmaking_ftu_play_with_others_message)
	public TextView playWithOthersMessageView;


	public MatchmakingFtuView(Context context) {
		super(context);

		inflateLayout(context);
	}


	public MatchmakingFtuView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflateLayout(context);
	}


	public MatchmakingFtuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		inflateLayout(context);
	}


	/**
	 * Binding has to come after inflation, because the fields are looked up among the children
	 * that inflate has just attached under this view.
	 */
	private void inflateLayout(Context context) {
		LayoutInflater.from(context).inflate(R.layout.matchmaking_ftu, this, true);
		ButterKnife.bind(this, this);

		setBackgroundColor(context.getColor(R.color.bg_medium_blue));
	}


	private void setupPlayWithOthersMessage(Action0 onPlayWithOthersClick) {
		Context context = getContext();
		String playWithOthersMessage = context.getString(R.string.multiplayer_matchmaking_ftu_play_with_others_message);

		Typeface boldTypeface = ExtendedTextView.FontHelper.loadTypeface("Nexa", "Bold", context);

		// The part of the message keyed by PLAY_LINK_KEY is drawn in the bold typeface and is tied
		// to the others callback.
		SpannableUtils.SpanBuilder playLink = SpannableUtils.SpanBuilder
				.create(PLAY_LINK_KEY,
						() -> new StyledTypefaceSpan(boldTypeface),
						onPlayWithOthersClick
				);

		CharSequence text = SpannableUtils.format(playWithOthersMessage, null, Collections.singletonList(playLink));
		playWithOthersMessageView.setText(text);
		// LinkMovementMethod lets the text view pass taps to clickable spans in its text; without
		// it the link region would not react.
		playWithOthersMessageView.setMovementMethod(new LinkMovementMethod());
	}


	public void bindListeners(Action0 onPlayWithFriendsClick, Action0 onPlayWithOthersClick) {
		peopleSearchView.setOnClickListener(v -> onPlayWithFriendsClick.call());
		// In touch mode, a first tap on an unfocused EditText usually only moves focus and fires
		// no click. Gaining focus therefore also counts as choosing friends.
		peopleSearchView.setOnFocusChangeListener((e, hasFocus) -> {
			if (hasFocus) {
				onPlayWithFriendsClick.call();
			}
		});
		inviteFriendsView.setOnClickListener(v -> onPlayWithFriendsClick.call());
		setupPlayWithOthersMessage(onPlayWithOthersClick);
	}


	/**
	 * When show is true, the friends message switches to its invite text, the search box hides and
	 * the invite button appears. When it is false, the reverse happens. INVISIBLE keeps the hidden
	 * view's space, so the other views stay in place.
	 */
	public void showInviteState(boolean show) {
		playWithFriendsMessageView.setText(show
				? R.string.multiplayer_matchmaking_ftu_play_with_friends_invite_message
				: R.string.multiplayer_matchmaking_ftu_play_with_friends_message
		);
		peopleSearchView.setVisibility(show
				? INVISIBLE
				: VISIBLE
		);
		inviteFriendsView.setVisibility(show
				? VISIBLE
				: INVISIBLE
		);
	}

}
