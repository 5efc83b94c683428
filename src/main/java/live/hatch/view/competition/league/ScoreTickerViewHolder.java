/*
 * Fills one row of the leader score ticker from a RankScore. The row is hidden when the score has
 * no profile. Otherwise it loads the profile image into the icon and writes rank, nickname and
 * score into the text through a localized format string. The leaderboard mode is passed to both
 * the score formatting and the icon setup on the text.
 */
package live.hatch.view.competition.league;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.linking.token.UserProfile;
import app.model.ranking.RankScore;
import q.a.v3.paging.PagedViewHolder;
import app.util.LeaderboardUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import shared.support.rx.util.MessageBuilder;

import java.text.MessageFormat;
import java.text.NumberFormat;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.service.IImageLoadService;

import rx.subscriptions.SerialSubscription;

/**
 * Represents one line in the leader score ticker
 * tells who is first, second, third and so on.
 */
public class ScoreTickerViewHolder extends PagedViewHolder {
    public static final String TAG = "ScoreTickerVH";

    @BindView(R.id.people_carousel_item_score_ticker_image)
    public ImageView imageView;
    @BindView(R.id.people_carousel_item_score_ticker_text)
    public TextView textView;

    public final SerialSubscription imageSubscription = new SerialSubscription();

    public ScoreTickerViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.people_carousel_item_score_ticker, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void updateScore(RankScore score, LeaderboardMode mode) {
        UserProfile profile = score.getProfile();
        if (profile == null) {
            Log.e(TAG, "update: No profile");
            // GONE rather than INVISIBLE, so a row without a profile takes no space.
            this.itemView.setVisibility(View.GONE);
            return;
        }

        // Holders are reused, so a row hidden for an earlier score has to be shown again here.
        this.itemView.setVisibility(View.VISIBLE);
        // The image load is bound through imageSubscription, this holder's single serial slot for
        // its image.
        MessageBuilder.bindSerial(
            presenter,
            HatchApplication.getGlobalImageLoader()
                .loadSourceSized(imageView, profile.getImage(), IImageLoadService.Mode.FILL_CENTER, R.drawable.ic_profile_placeholder_24dp),
            imageSubscription);

        String formatString = this.itemView.getContext().getString(R.string.competition_ticker_format);
        // The rank is grouped for the default locale, so rank 1234 prints as 1,234 where commas
        // group digits.
        String intScore = NumberFormat.getNumberInstance().format(score.getRank());
        String formattedScore = LeaderboardUtil.formatScore(score.getScore(), mode);
        // MessageFormat arguments are positional: {0} is the rank, {1} the nickname and {2} the
        // mode-formatted score.
        String formatted = MessageFormat.format(formatString, intScore, profile.getNick(), formattedScore);
        textView.setText(formatted);
        LeaderboardUtil.setModeIcon(mode, textView);
    }
}
