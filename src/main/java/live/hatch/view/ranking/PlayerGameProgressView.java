/*
 * Shows the player's rank, score and progress toward a maximum score on a leaderboard, or a
 * create-profile prompt for an anonymous player. bind loads the player picture and combines five
 * streams into a ProgressState: visibility, score with its maximum, an integer used as the total
 * in the rank text, player, and mode. Each new state goes to render, which picks one of the
 * hidden, create-profile, not-played or scored layouts and reports visibility through a callback.
 * The given subscription context owns the subscriptions, and bind sets hiddenVisibility before any
 * render reads it.
 */
package live.hatch.view.ranking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.MessageFormat;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.service.IImageLoadService;

import app.rx.SubscriptionContext;
import app.model.ranking.RankScore;
import app.linking.token.OwnProfile;
import app.util.LeaderboardUtil;
import app.util.RxUtils;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class PlayerGameProgressView extends ConstraintLayout {
	@BindView(R.id.player_game_progress_image)
	public ImageView imageView;
	@BindView(R.id.player_game_progress_name)
	public TextView nameView;
	@BindView(R.id.player_game_progress_rank_text)
	public TextView rankTextView;
	@BindView(R.id.player_game_progress_score)
	public TextView scoreView;
	@BindView(R.id.player_game_progress_progress)
	public ProgressBar progressView;
	@BindView(R.id.player_game_progress_create_profile)
	public View createProfileView;
	/**
	 * Holds the subscription context from the last bind call.
	 */
	public SubscriptionContext presenter;
	/**
	 * Either GONE or INVISIBLE, picked in bind. render applies it whenever a state is marked
	 * hidden.
	 */
	public int hiddenVisibility;

	public PlayerGameProgressView(Context context) {
		super(context);
		initView(context);
	}

	public PlayerGameProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PlayerGameProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.player_game_progress, this, true);
		ButterKnife.bind(this, this);
	}

	/**
	 * The bar fraction is score divided by the state's maxScore, or 0 when maxScore is zero or
	 * negative, which avoids dividing by zero. For example, score 30 with maxScore 120 and a bar
	 * max of 100 gives 0.25, so the bar is set to 25. A score above maxScore yields more than the
	 * bar's max, and the bar clamps it.
	 */
	private void bindScore(ProgressState progressState, RankScore rankScore, LeaderboardMode mode) {
		double score = rankScore.getScore();

		LeaderboardUtil.setScoreText(score, mode, scoreView);
		double progress = progressState.getMaxScore();
		double progressRounded = progress <= 0.0 ? 0.0 : score / progress;
		int progressBarProgress = (int) Math.round(progressRounded * (double)progressView.getMax());
		progressView.setProgress(progressBarProgress);

		String rankFormat = getContext().getString(R.string.player_progress_rank_x_out_of_y);
		int totalPlayers = progressState.getRank();
		// The first placeholder gets the player's rank and the second the state's rank value.
		// MessageFormat groups both numbers by locale, so 1234 shows as 1,234 in English.
		String rankText = MessageFormat.format(rankFormat, rankScore.getRank(), totalPlayers);
		rankTextView.setText(rankText);
		LeaderboardUtil.setModeIcon(mode, scoreView);
	}

	/**
	 * A click on the whole view skips profile creation, and the inner button completes it. Both
	 * listeners are set only when the layout has the create-profile view, which may be absent.
	 */
	private void showCreateProfile(Action0 onCompleteProfile, Action0 onSkipProfile) {
		nameView.setVisibility(GONE);
		imageView.setImageResource(R.drawable.ic_profile_placeholder_50dp);
		scoreView.setVisibility(GONE);
		// Allows two lines for the prompt. render sets this back to one for a named player.
		rankTextView.setMaxLines(2);
		rankTextView.setText(R.string.player_progress_create_profile_question);
		progressView.setProgress(0);
		if(createProfileView != null) {
			createProfileView.setVisibility(VISIBLE);
			setOnClickListener((v) -> onSkipProfile.call());
			createProfileView.setOnClickListener((v) -> onCompleteProfile.call());
		}
	}

	private void showNotPlayed(LeaderboardMode mode) {
		rankTextView.setText(R.string.player_progress_rank_text_not_played);
		// Only SCORE and TIME_MS have a zero text. Any other mode keeps the score view's previous
		// text.
		switch(mode) {
			case SCORE:
				scoreView.setText("0");
				break;
			case TIME_MS:
				scoreView.setText("00 : 00");
				break;
		}
		progressView.setProgress(0);
	}

	/**
	 * Checks run in order: hidden first, then anonymous, then no score. Each path returns before
	 * the views for later cases are touched.
	 */
	private void render(ProgressState progressState, Action0 onCompleteProfile, Action0 onSkipProfile, Action1<Boolean> onVisibleChange, Action1<String> onClickProfile) {
		if(!progressState.isVisible()) {
			setVisibility(hiddenVisibility);
			onVisibleChange.call(false);
			return;
		}
		setVisibility(VISIBLE);
		onVisibleChange.call(true);

		OwnProfile player = progressState.getPlayer();
		if(player.isAnonymous()) {
			showCreateProfile(onCompleteProfile, onSkipProfile);
			return;
		}

		// Hidden again for a named player, since an earlier anonymous state may have shown it.
		if(createProfileView != null)
			createProfileView.setVisibility(GONE);

		// Tapping the picture passes the player's id to onClickProfile.
		imageView.setOnClickListener(v -> onClickProfile.call(player.getId()));
		nameView.setVisibility(VISIBLE);
		scoreView.setVisibility(VISIBLE);
		nameView.setText(player.getNick());
		rankTextView.setMaxLines(1);
		RankScore rankScore = progressState.getScore();
		LeaderboardMode leaderboardMode = progressState.getMode();
		if(rankScore == null) {
			showNotPlayed(leaderboardMode);
			return;
		}

		bindScore(progressState, rankScore, leaderboardMode);
	}

	public void bind(SubscriptionContext presenter, Observable<Boolean> setViewVisibleEventObservable, Observable<? extends OwnProfile> playerObservable, Observable<Pair<RankScore, Double>> rankScoreObservable, Observable<Integer> maxValidScoreObservable, Observable<LeaderboardMode> leaderboardModeObservable, Action0 onCreateProfile, Action0 onSkipProfile, Action1<Boolean> onVisibleChange, Action1<String> onClickProfile, boolean hideRankText, boolean goneWhenHidden) {
		this.presenter = presenter;
		presenter.subscribeAction(playerObservable.switchMap((p) -> HatchApplication.getGlobalImageLoader().loadSourceSized(imageView, p.getImage(), IImageLoadService.Mode.FILL_CENTER, R.drawable.ic_profile_placeholder_50dp)), RxUtils.noopAction1());
		// assign default rank and score
		Observable<Pair<RankScore, Double>> rankScoreObservableWithDefault = rankScoreObservable.startWith(new Pair<RankScore, Double>(null, 0.0));
		hiddenVisibility = goneWhenHidden ? View.GONE : View.INVISIBLE;
		// The view starts hidden, and the callback reports that until the first state marked
		// visible arrives.
		setVisibility(hiddenVisibility);
		onVisibleChange.call(false);
		// The rank text stays invisible for this bind, because render never changes its
		// visibility.
		if(hideRankText)
			rankTextView.setVisibility(INVISIBLE);

		// The lambda's arguments follow the source order. The pair's first and second become score
		// and maxScore, and the integer stream becomes rank.
		presenter.subscribeAction(Observable.combineLatest(setViewVisibleEventObservable, rankScoreObservableWithDefault, maxValidScoreObservable, playerObservable, leaderboardModeObservable, (visible, rankScorePair2, rank, player, mode) -> new ProgressState(visible, rankScorePair2.first, rankScorePair2.second, rank, player, mode)),
				(s) -> render(s, onCreateProfile, onSkipProfile, onVisibleChange, onClickProfile)
		);
	}

	public void setProgressDrawable(int progressDrawable) {
		// Resolves the drawable resource without a theme.
		progressView.setProgressDrawable(getResources().getDrawable(progressDrawable, null));
	}

	/**
	 * An immutable snapshot of every combined input, used for a single render.
	 */
	public static final class ProgressState {
		public final boolean visible;
		public final RankScore score;
		public final double maxScore;
		public final int rank;
		public final OwnProfile player;
		public final LeaderboardMode mode;

		public ProgressState(boolean visible, RankScore score, double maxScore, int rank, OwnProfile player, LeaderboardMode mode) {
			this.visible = visible;
			this.score = score;
			this.maxScore = maxScore;
			this.rank = rank;
			this.player = player;
			this.mode = mode;
		}

		public LeaderboardMode getMode() {
			return mode;
		}

		public OwnProfile getPlayer() {
			return player;
		}

		public RankScore getScore() {
			return score;
		}

		public double getMaxScore() {
			return maxScore;
		}

		public int getRank() {
			return rank;
		}

		public boolean isVisible() {
			return visible;
		}
	}
}
