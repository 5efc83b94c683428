/*
 * Shows the player's picture, name and play time for a game whose progress is not ranked. Every
 * constructor inflates and binds the layout. bind then subscribes, through the given subscription
 * context, to the player stream, updating the name and reloading the picture for each profile. It
 * fills in the play time once.
 */
package live.hatch.view.ranking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.service.IImageLoadService;

import app.rx.SubscriptionContext;
import app.linking.token.OwnProfile;
import app.util.RxUtils;
import app.util.TimeUtil;

import rx.Observable;

public class PlayerGameProgressUnsupportedView extends ConstraintLayout {
	@BindView(R.id.player_game_progress_unsupported_image)
	public ImageView imageView;
	@BindView(R.id.player_game_progress_unsupported_name)
	public TextView nameView;
	@BindView(R.id.player_game_progress_unsupported_played_for)
	public TextView playedForView;

	public PlayerGameProgressUnsupportedView(Context context) {
		super(context);
		initView(context);
	}

	public PlayerGameProgressUnsupportedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PlayerGameProgressUnsupportedView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.player_game_progress_unsupported, this, true);
		ButterKnife.bind(this, this);
	}

	/**
	 * An anonymous profile gets a prompt to create a profile instead of a nickname.
	 */
	private void bindName(OwnProfile profile) {
		if(profile.isAnonymous())
			nameView.setText(R.string.player_progress_create_profile_question);
		else
			nameView.setText(profile.getNick());
	}

	public void bind(SubscriptionContext presenter, Observable<? extends OwnProfile> playerObservable, long playedForDurationMillis) {
		// doOnNext sets the name before the image load starts. switchMap drops the load for an
		// earlier profile when a new one arrives, and the no-op action discards the load results.
		presenter.subscribeAction(playerObservable
				.doOnNext(this::bindName)
				.switchMap((p) -> HatchApplication.getGlobalImageLoader().loadSourceSized(imageView, p.getImage(), IImageLoadService.Mode.FILL_CENTER, R.drawable.ic_profile_placeholder_50dp)),
		RxUtils.noopAction1());

		// Counts whole minutes, truncated: 125000 ms gives 125000 / 60000 = 2.
		int playedForMinutes = (int)(playedForDurationMillis / (1000 * 60));
		playedForView.setText(TimeUtil.formatMinutesOrHours(playedForMinutes, getContext(), R.plurals.game_menu_played_for_minutes, R.plurals.game_menu_played_for_hours));
	}
}
