/*
 * A custom ConstraintLayout for a finished competition. It shows the name, the time since the
 * competition ended, the prize text and a compact first page of the leaderboard. bindCompetition
 * is the entry point: it fills in the summary, wires the open-full-leaderboard tap and builds the
 * leaderboard adapter. That adapter is registered with lifecycleListener, which
 * getLifecycleListener exposes so a host can pass lifecycle events on to it. onMeasure lets the
 * content take its full height.
 */
package live.hatch.view.competition.league;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Collections;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.view.component.ExtendedTextView;

import org.threeten.bp.ZonedDateTime;

import app.rx.DestructionContext;
import app.rx.ResumableComponent;
import app.paging.PartialList;
import app.competition.data.Competition;
import app.util.TextUtils2;
import app.util.SpannableUtils;
import app.util.TimeUtil;
import app.ui.animation.ElevatingItemAnimator;
import app.ranking.adapters.CompactRankListAdapter;
import app.competition2.CompetitionDataSource;
import app.core.ui.text.StyledTypefaceSpan;

import rx.Observable;

/**
 * Displays some info and a preview of the leaderboard for past competitions.
 */
public class PastCompetitionView extends ConstraintLayout {
    public static final String TAG = "PastCompetitionV";
    /**
     * One page size is used both for the observable page request and for prefetching the cached
     * source, so both cover the same first ten ranks.
     */
    public static final int LEADERBOARD_PAGE_SIZE = 10;

    @BindView(R.id.competition_past_competition_name)
    public TextView nameView;

    @BindView(R.id.competition_past_competition_prize)
    public TextView prizeView;

    @BindView(R.id.competition_past_competition_ended)
    public TextView endedTimeView;

    @BindView(R.id.competition_past_competition_leaderboard)
    public RecyclerView leaderboardView;

    @BindView(R.id.competition_past_competition_leaderboard_loading)
    public View leaderboardLoadingView;

    @BindView(R.id.competition_past_competition_leaderboard_open)
    public View openLeaderboardView;

    /**
     * Lifecycle listeners of this view's sub-components, such as the leaderboard adapter.
     */
    public final DestructionContext lifecycleListener = new DestructionContext();

    public PastCompetitionView(Context context) {
        super(context);
        initView(context);
    }

    public PastCompetitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PastCompetitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated into this view and attached to it, which is why ButterKnife binds
     * with this view as both target and source.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.competition_past_competition, this, true);

        //noinspection ResultOfMethodCallIgnored
        ButterKnife.bind(this, this);
    }

    private void loadLeaderboard(CompetitionDataSource competitionDataSource, Competition competition) {
        Context ctx = getContext();
        leaderboardView.setLayoutManager(new LinearLayoutManager(ctx));

        // The same animator instance goes to the RecyclerView and to the adapter.
        ElevatingItemAnimator itemAnimator = new ElevatingItemAnimator();
        leaderboardView.setItemAnimator(itemAnimator);

        Observable leaderboard =
            competitionDataSource.getLeaderboardPage(competition, LEADERBOARD_PAGE_SIZE);

        PartialList cachedLeaderboard =
            competitionDataSource.getLeaderboardSource(competition);
        // Prefetches ranks 0 to 10 from the cached source, so the first page can be filled from
        // the cache.
        cachedLeaderboard.prefetchRange(0, LEADERBOARD_PAGE_SIZE);

        ItemDetails itemDetails = competition.getFirstItemDetails();
        // Competitions with no item details show their leaderboard in SCORE mode.
        LeaderboardMode leaderboardMode =
            itemDetails == null
                ? LeaderboardMode.SCORE
                : itemDetails.getLeaderboardModeOrDefault();

        // The adapter hides the loading indicator through hideLeaderboardLoading, and removals go
        // through competitionDataSource.removeScore.
        CompactRankListAdapter adapter = new CompactRankListAdapter(
            ctx,
            leaderboard,
            cachedLeaderboard,
            true,
            itemAnimator,
            this::hideLeaderboardLoading,
            competitionDataSource::removeScore,
            Observable.just(leaderboardMode)
        );

        // The adapter is registered with lifecycleListener, so it follows this view's lifecycle
        // through getLifecycleListener.
        lifecycleListener.addListener(adapter);
        leaderboardView.setAdapter(adapter);
    }

    private void hideLeaderboardLoading() {
        leaderboardLoadingView.setVisibility(View.GONE);
    }

    private void bindSummary(Competition competition) {
        nameView.setText(competition.getName());
        bindEndedTime(competition);
        bindPrize(competition);
    }

    private void bindEndedTime(Competition competition) {
        ZonedDateTime endTime = competition.getEndTime();
        // A missing end time clears the text, so a reused view does not show a stale elapsed time.
        if (endTime == null) {
            endedTimeView.setText(null);
            return;
        }

        // The time from the end time until now is turned into text using the months, days, hours
        // or minutes plural resource.
        endedTimeView.setText(
            TimeUtil.formatElapsed(
                endTime,
                ZonedDateTime.now(),
                getResources(),
                R.plurals.competition_ended_x_months_ago,
                R.plurals.competition_ended_x_days_ago,
                R.plurals.competition_ended_x_hours_ago,
                R.plurals.competition_ended_x_minutes_ago
            )
        );
    }

    private void bindPrize(Competition competition) {
        String prize = competition.getPrize();
        if (TextUtils2.isBlank(prize)) {
            prizeView.setText(null);
        } else {
            // Angle brackets become square brackets, the prize tags are removed and one pass
            // collapses double spaces. For example, "<prize>Gold  cup</prize>" becomes "Gold cup".
            // Other tags such as <b> stay as "[b]", and three spaces shrink only to two.
            prize =
                prize.replace('<', '[')
                .replace('>', ']')
                .replace("[prize]", "")
                .replace("[/prize]", "")
                .replace("  ", " "); // replace double spaces
            Typeface typeface = ExtendedTextView.FontHelper.loadTypeface("Nexa", null, getContext());

            SpannableUtils.SpanBuilder spanBuilder = null;
            spanBuilder = spanBuilder.create(
                prize,
                () -> new StyledTypefaceSpan(typeface),
                null
            );

            // The localized label is formatted with the styled prize as its only span argument.
            String label = getContext().getString(R.string.competition_ended_prize);
            CharSequence prizeText = SpannableUtils.format(label, null, Collections.singletonList(spanBuilder));

            prizeView.setText(prizeText);
        }
    }

    public void bindCompetition(
        CompetitionDataSource competitionDataSource,
        Competition competition
    ) {
        // The summary is bound first, then the tap handler, then the leaderboard load.
        bindSummary(competition);

        openLeaderboardView.setOnClickListener(view -> competitionDataSource.openFullLeaderboard(competition));

        loadLeaderboard(competitionDataSource, competition);
    }

    @SuppressWarnings("unused")
    public ResumableComponent getLifecycleListener() {
        return lifecycleListener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always measured as unspecified, so the view is as tall as its content
        // whatever limit the parent gives. The width spec passes through unchanged.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        super.onMeasure(widthMeasureSpec, unspecified);
    }
}
