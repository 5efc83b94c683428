/*
 * Row for a league that has ended, showing a results title with the competition name in bold and
 * up to three winner nicknames from the room's ranking. The base bindBlock calls bindContent,
 * which sets the title and subscribes to the room's ranking page for the first game. Each emission
 * that differs in content updates the gold, silver and bronze views in index order. The
 * subscription is held in a SerialSubscription, so each bind replaces the subscription of the
 * row's previous competition.
 */
package live.hatch.view.competition.league;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import java.util.Collections;
import java.util.List;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;
import live.hatch.view.component.ExtendedTextView;

import app.rx.GameEvent;
import app.paging.PartialList2;
import app.competition.data.Competition;
import app.model.ranking.RankScore;
import app.linking.token.UserProfile;
import app.recommendation.RecommendationDependencies;
import app.recommendation.RoomContext;
import app.core.ui.text.StyledTypefaceSpan;
import app.util.SpannableUtils;
import app.viewmodel.CompetitionRoomViewModel;

import rx.subscriptions.SerialSubscription;

public class LeagueEndedViewHolder extends BaseLeagueViewHolder {
    public static final String TAG = "LeagueEndedVH";

    /**
     * Setting a new subscription unsubscribes the previous one, so a recycled row stops receiving
     * the last competition's scores.
     */
    public final SerialSubscription scoreSubscription = new SerialSubscription();

    @BindView(R.id.competition_list_item_title)
    public TextView titleView;

    @BindViews({
        R.id.competition_list_item_winner_gold,
        R.id.competition_list_item_winner_silver,
        R.id.competition_list_item_winner_bronze
    })
    public List<TextView> winnerViews;

    public LeagueEndedViewHolder(LayoutInflater inflater, ViewGroup parent, RecommendationDependencies dependencies) {
        super(inflater.inflate(R.layout.competition_list_item_ended, parent, false), dependencies);

        // The generated binding for this class extends the base binding, so this one call also
        // fills the base class's image and video fields.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindContent(Competition competition, ItemDetails details, RoomContext context, int position) {
        bindTitle(competition);

        subscribeScores(competition, details, context);
    }

    private void subscribeScores(Competition competition, ItemDetails details, RoomContext context) {
        // The RoomContext must supply a CompetitionRoomViewModel as its feed source.
        final CompetitionRoomViewModel roomModel = context.getFeedSource();
        final String itemId = details.getItemId();
        final GameEvent reference = competition.getReference();

        // Asks for the leading entries in a range sized by the winner views, which is three, so
        // the places can be filled.
        roomModel.getCachedRoom(itemId, reference)
                .prefetchRange(0, winnerViews.size());

        // distinctUntilChanged with contentEquals drops page emissions whose content matches the
        // previous one, so the winner views are only rewritten when the ranking changes.
        scoreSubscription.set(
                presenter.subscribeObservableAction(
                        roomModel.getRoomPage(
                                itemId,
                                reference
                        ).distinctUntilChanged(PartialList2::contentEquals),
                        this::bindWinners
                )
        );
    }

    private void bindTitle(Competition competition) {
        final Context context = itemView.getContext();
        final String title = context.getString(R.string.competition_ended_results);
        // Looked up once per bind, and captured by the span factory below.
        final Typeface bold = ExtendedTextView.FontHelper.loadTypeface("Nexa", "Bold", context);

        // Pairs the competition name with a factory that styles it with the bold typeface, which
        // SpannableUtils.format applies to the title.
        final List<SpannableUtils.SpanBuilder> specificSpans = Collections.singletonList(
                SpannableUtils.SpanBuilder.create(
                        competition.getName(),
                        () -> new StyledTypefaceSpan(bold),
                        null
                )
        );

        // The localized results string is the template, and the name span is the only specific
        // span passed in.
        titleView.setText(
                SpannableUtils.format(
                        title,
                        null,
                        specificSpans
                )
        );
    }

    private void bindWinners(PartialList2<RankScore> scores) {
        final String scoresText = "Scores: " + scores;

        // Index i maps to place: 0 is gold, 1 is silver, 2 is bronze, following the order of the
        // BindViews ids.
        for (int i = 0; i < winnerViews.size(); i++) {
            final RankScore score = scores.get(i);
            final UserProfile profile = score == null ? null : score.getProfile();

            final TextView view = winnerViews.get(i);

            // An entry that is null, or has no profile, hides that place. For example, a page with
            // two loaded scores shows gold and silver and hides bronze.
            if (profile == null) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(profile.getNick());
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
