/*
 * A compound view for one top-ranked entry: profile image, nickname with flag, a score formatted
 * by mode, and a medal chosen through an XML attribute. bind() hides the view as INVISIBLE when
 * there is no item or profile. The lifecycle callbacks forward to a SubscriptionContext that runs
 * the image load, while loadSubscription keeps only the latest load. setMode must be called before
 * bind with a non-null item, because bind switches on mode and a switch on a null enum throws
 * NullPointerException.
 */
package live.hatch.view.ranking;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.NumberFormat;
import java.util.Locale;

import app.linking.token.UserProfile;
import app.model.ranking.RankScore;
import app.rx.ResumableComponent;
import app.rx.SubscriptionContext;
import app.util.CountryFlags;
import app.util.RxUtils;
import app.util.TimeUtil;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.service.IImageLoadService;

import rx.functions.Action0;
import rx.subscriptions.SerialSubscription;

public class RankingLeaderboardTopPersonView extends ConstraintLayout implements ResumableComponent {

    /**
     * Receives the forwarded lifecycle callbacks and runs the image load subscriptions.
     */
    public final SubscriptionContext presenter = new SubscriptionContext();
    /**
     * RxJava SerialSubscription.set unsubscribes the previous load, so rebinding drops the old
     * image request.
     */
    public final SerialSubscription loadSubscription = new SerialSubscription();

    @BindView(R.id.ranking_leaderboard_top_person_image) public ImageView imageView;
    @BindView(R.id.ranking_leaderboard_top_person_medal) public ImageView medalView;
    @BindView(R.id.ranking_leaderboard_top_person_name) public TextView nameView;
    @BindView(R.id.ranking_leaderboard_top_person_score) public TextView scoreView;

    public LeaderboardMode mode;

    public RankingLeaderboardTopPersonView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RankingLeaderboardTopPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RankingLeaderboardTopPersonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ranking_leaderboard_top_person, this, true);
        // The view is both the binding target and the source, since the layout is inflated into
        // itself.
        ButterKnife.bind(this, this);

        if (attrs != null) {
            TypedArray style = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.RankingLeaderboardTopPersonView,
                    defStyle, 0);
            try {
                // Reads the styleable's first attribute. A default of 0 means it was not set, and
                // then the layout's own medal image is kept.
                int medalResourceId = style.getResourceId(0, 0);
                if (medalResourceId != 0) {
                    medalView.setImageResource(medalResourceId);
                }

            } finally {
                // TypedArray is a shared resource and must be recycled even if reading fails.
                style.recycle();
            }
        }

    }

    /**
     * Only non-SCORE modes strip the score's compound drawables. Switching back to SCORE does not
     * restore them.
     */
    public void setMode(LeaderboardMode mode) {
        this.mode = mode;
        if (mode != LeaderboardMode.SCORE) {
            scoreView.setCompoundDrawables(null, null, null, null);
        }
    }

    public void bind(RankScore item, Action0 onItemClick) {
        // INVISIBLE keeps the slot's space in the parent layout, and the click listener is removed
        // so the empty slot does nothing.
        if (item == null || item.getProfile() == null) {
            setOnClickListener(null);
            setVisibility(View.INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);

        final UserProfile profile = item.getProfile();
        loadSubscription.set(presenter.subscribeActionReturning(
                HatchApplication.getGlobalImageLoader()
                        .loadSourceSized(
                                imageView,
                                profile.getImage(),
                                IImageLoadService.Mode.FILL_CENTER,
                                R.drawable.ic_profile_placeholder_60dp),
                RxUtils.noopAction1()));

        nameView.setText(profile.getNick());

        NumberFormat fmt = NumberFormat.getIntegerInstance(Locale.getDefault());
        final double score = item.getScore();
        // Any unlisted mode falls through to SCORE. TIME_MS casts the score to long milliseconds,
        // which truncates any fraction.
        switch (mode) {
            default:
            case SCORE:
                scoreView.setText(fmt.format(score));
                break;
            case TIME_MS:
                scoreView.setText(TimeUtil.formatMsWithMillis((long) score));
                break;
        }

        CountryFlags.applyFlag(profile, nameView);

        setOnClickListener(view -> onItemClick.call());
    }

    /**
     * Each lifecycle callback is passed straight to the presenter, so image subscriptions follow
     * the host's lifecycle.
     */
    @Override
    public void onStart() {
        presenter.onStart();
    }

    @Override
    public void onStop() {
        presenter.onStop();
    }

    @Override
    public void onResume() {
        presenter.onResume();
    }

    @Override
    public void onPause() {
        presenter.onPause();
    }

    @Override
    public void destroy() {
        presenter.destroy();
    }
}
