/*
 * Shows one leaderboard row: the rank number, or a medal for ranks 1 to 3, plus the profile image,
 * the nickname with a flag, the score text and a progress bar within a score range. bind() always
 * refreshes the activated state, the click action and the self indicator. It skips the remaining
 * work when the same item and range were bound last. showLoading() and bindCreateProfile() clear
 * the cached item so the next bind redraws everything. The image load is tied to an RxJava
 * SerialSubscription, which unsubscribes its previous subscription whenever it receives a new one.
 */
package live.hatch.view.ranking;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import shared.support.rx.util.MessageBuilder;

import java.text.NumberFormat;
import java.util.Locale;

import app.model.FileReference;
import app.linking.token.UserProfile;
import app.model.ranking.RankScore;
import live.hatch.view.ranking.list.RankProgressViewHolder;
import app.core.ui.text.StyledTypefaceSpan;
import app.util.CountryFlags;
import app.util.LeaderboardUtil;
import app.ui.animation.Finishable;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.service.IImageLoadService;
import live.hatch.view.component.ExtendedTextView;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.subscriptions.SerialSubscription;

public class RankListPersonViewHolder extends RankProgressViewHolder implements Finishable {

    /**
     * Shown in the rank slot of the create-profile row.
     */
    public static final String ELLIPSIS = "…";
    public static final int MEDAL_COUNT = 3;
    /**
     * Maps rank to medal drawable. SparseIntArray.get returns 0 for a missing key, and updateMedal
     * treats 0 as "no medal", so rank 4 falls back to the number.
     */
    public static final SparseIntArray MEDAL_DRAWABLES = new SparseIntArray(MEDAL_COUNT);

    static {
        MEDAL_DRAWABLES.put(1, R.drawable.ic_medal_gold);
        MEDAL_DRAWABLES.put(2, R.drawable.ic_medal_silver);
        MEDAL_DRAWABLES.put(3, R.drawable.ic_medal_bronze);
    }

    /**
     * Holds this row's current image load, so a rebind does not leave the previous load running
     * alongside the new one.
     */
    public final SerialSubscription subscription = new SerialSubscription();
    public final Action1<RankScore> onItemClick;

    @BindView(R.id.ranking_list_person_root) public View rootView;
    @BindView(R.id.ranking_list_person_border) public View border;
    @BindView(R.id.ranking_list_person_self_indicator) public View selfIndicatorView;
    @BindView(R.id.ranking_list_person_rank) public TextView rankView;
    @BindView(R.id.ranking_list_person_image) public ImageView imageView;
    @BindView(R.id.ranking_list_person_medal) public ImageView medalView;
    @BindView(R.id.ranking_list_person_loading) public View loadingView;
    @BindView(R.id.ranking_list_person_name) public TextView nameView;
    @BindView(R.id.ranking_list_person_score) public TextView scoreView;
    @BindView(R.id.ranking_list_person_progress) public ProgressBar scoreProgressView;

    /**
     * Cached so setModeIcon runs only when the mode changes. A first bind in SCORE mode therefore
     * sets no icon.
     */
    public LeaderboardMode mode = LeaderboardMode.SCORE;
    public RankScore item = null;
    /**
     * Values from the last full bind, compared in bind() to skip redundant view updates. They
     * start at -1 before any bind.
     */
    public double lastScore = -1;
    public double lastRangeStart = -1;
    public double lastRangeEnd = -1;
    /**
     * Also reported by isFinished().
     */
    public boolean activated = false;

    public RankListPersonViewHolder(LayoutInflater inflater,
            ViewGroup parent,
            Action1<RankScore> onItemClick) {

        // With attachToRoot false, the parent only supplies layout params and the view is not
        // added to it here.
        this(inflater.inflate(R.layout.ranking_list_person, parent, false), onItemClick);
    }

    @SuppressWarnings("WeakerAccess")
    public RankListPersonViewHolder(View itemView, Action1<RankScore> onItemClick) {
        super(itemView);
        this.onItemClick = onItemClick;
        // Fills the @BindView fields from itemView. border and medalView are optional lookups and
        // may stay null.
        ButterKnife.bind(this, this.itemView);
    }

    public void setBorderSelected(boolean selected) {
        // The border view is optional in the layout.
        if (border != null) {
            border.setSelected(selected);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden view's space, so the row layout does not shift
     * between medal and number.
     */
    private void updateMedal(RankScore item) {
        if (medalView == null) return;

        int rank = item.getRank();
        int medal = MEDAL_DRAWABLES.get(rank);
        if (medal == 0) {
            rankView.setVisibility(View.VISIBLE);
            medalView.setVisibility(View.INVISIBLE);
        } else {
            rankView.setVisibility(View.INVISIBLE);
            medalView.setImageResource(medal);
            medalView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tint priority: the user's own row is salmon, ranks 1 to 3 are teal, and all others get the
     * dark highlight. MULTIPLY blends the tint with the bar's drawable.
     */
    private void updateScoreProgress(RankScore item, boolean self) {
        @ColorRes int colorId;
        if (self) {
            colorId = R.color.fg_light_salmon;
        } else {
            colorId = (item.getRank() <= 3) ? R.color.fg_pale_teal : R.color.fg_highlight_dark;
        }

        @ColorInt int color = itemView.getContext().getColor(colorId);
        scoreProgressView.setProgressTintMode(PorterDuff.Mode.MULTIPLY);
        scoreProgressView.setProgressTintList(ColorStateList.valueOf(color));
    }

    /**
     * rangeStart and rangeEnd bound the progress bar. isSelf marks the user's own entry, and
     * activated highlights the row.
     */
    public void bind(
            @NonNull RankScore item,
            LeaderboardMode mode,
            double rangeStart,
            double rangeEnd,
            boolean isSelf,
            boolean activated) {
        this.activated = activated;
        itemView.setActivated(activated);
        if (activated) {
            rootView.setBackgroundColor(
                    rootView.getContext()
                            .getColor(R.color.bg_higher_element_highlight));
        } else {
            rootView.setBackground(null);
        }
        // The lambda captures this call's item, so each rebind replaces the previous click target.
        itemView.setOnClickListener(v -> onItemClick.call(item));
        selfIndicatorView.setVisibility(isSelf ? View.VISIBLE : View.GONE);

        // Same entry and range as the last bind: nothing more to update
        if (item.equals(this.item)
                && rangeStart == this.lastRangeStart
                && rangeEnd == lastRangeEnd) {
            return;
        }

        // After showLoading or bindCreateProfile, item is null here, so item.equals(null) fails
        // and the full redraw runs.
        this.item = item;
        lastRangeStart = rangeStart;
        lastRangeEnd = rangeEnd;

        // Locale integer format, e.g. rank 1234 becomes "1,234" under a US locale.
        NumberFormat fmt = NumberFormat.getIntegerInstance(Locale.getDefault());
        rankView.setText(fmt.format(item.getRank()));

        final UserProfile profile = item.getProfile();
        final FileReference profileImage = (profile != null) ? profile.getImage() : null;
        MessageBuilder.bindSerial(
                presenter,
                HatchApplication.getGlobalImageLoader()
                        .loadSourceSized(
                                imageView,
                                profileImage,
                                IImageLoadService.Mode.FILL_CENTER,
                                R.drawable.ic_profile_placeholder_126dp),
                subscription);

        String nick = profile != null ? profile.getNick() : null;
        // Ranks 1 to 3 get the nickname in Nexa Bold through a span covering the whole string
        // (flags 0). A null nickname falls through to plain text.
        if (nick != null && item.getRank() <= 3) {
            SpannableString styledText = new SpannableString(nick);

            Typeface typeface = ExtendedTextView.FontHelper.loadTypeface(
                    "Nexa",
                    "Bold",
                    itemView.getContext());
            StyledTypefaceSpan span = new StyledTypefaceSpan(typeface);
            styledText.setSpan(span, 0, styledText.length(), 0);

            nameView.setText(styledText);
        } else {
            nameView.setText(profile != null ? profile.getNick() : null);
        }

        CountryFlags.applyFlag(profile, nameView);

        final double score = item.getScore();
        // The score text is redrawn only when the score differs from the last bound score.
        if (score != lastScore) {
            lastScore = score;
            LeaderboardUtil.setScoreText(score, mode, scoreView);
            scoreView.setVisibility(View.VISIBLE);
        }
        // The range goes to bindProgress on every full bind, even when the score text was not
        // redrawn.
        bindProgress(
                scoreProgressView,
                score,
                rangeStart,
                rangeEnd,
                profile,
                mode);

        // Must run before updateMedal, because setLoading(false) makes rankView VISIBLE and
        // updateMedal may hide it again for a medal rank.
        setLoading(false);
        updateScoreProgress(item, isSelf);
        updateMedal(item);
        if (mode != this.mode) {
            setMode(mode);
        }
    }

    /**
     * Clearing item forces the next bind past its early return. Removing the listener stops clicks
     * on a placeholder.
     */
    public void showLoading() {
        itemView.setOnClickListener(null);
        this.item = null;
        setLoading(true);
    }

    private void setMode(LeaderboardMode mode) {
        this.mode = mode;
        LeaderboardUtil.setModeIcon(mode, scoreView);
    }

    /**
     * selfIndicatorView is only hidden here. On unload it is restored by bind, not by this method.
     */
    private void setLoading(boolean loading) {
        this.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) selfIndicatorView.setVisibility(View.INVISIBLE);
        int mode = loading ? View.INVISIBLE : View.VISIBLE;
        rankView.setVisibility(mode);
        imageView.setVisibility(mode);
        nameView.setVisibility(mode);
        scoreView.setVisibility(mode);
        scoreProgressView.setVisibility(mode);
    }

    /**
     * Does not call setLoading; it hides only loadingView. The score view is restored by
     * setLoading(false) on the next bind.
     */
    public void bindCreateProfile(Action0 onCreateProfile) {
        itemView.setOnClickListener(view -> onCreateProfile.call());
        this.item = null;
        selfIndicatorView.setVisibility(View.VISIBLE);

        rankView.setText(ELLIPSIS);
        imageView.setImageResource(R.drawable.ic_profile_placeholder_40dp);
        loadingView.setVisibility(View.GONE);
        nameView.setText(R.string.leaderboard_create_profile_entry);
        scoreView.setVisibility(View.GONE);
        scoreProgressView.setProgress(0);
    }

    /**
     * Cancels the holder's animation before the superclass tears down.
     */
    @Override
    public void destroy() {
        cancelAnimation();
        super.destroy();
    }

    @Override
    public boolean isFinished() {
        return activated;
    }
}
