/*
 * Displays a ticker for the active competition, made of a logo image, a line of text and a fitted
 * background. bind subscribes twice to the same competition stream: once to load the logo, and
 * once to toggle visibility and set the ticker text. Both subscriptions are held in one
 * SubscriptionContext, to which the lifecycle callbacks forward.
 */
package live.hatch.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.ContentReference;
import live.hatch.data.competition.CompetitionAssetType;
import live.hatch.service.IImageLoadService;
import live.hatch.util.image.FitTransformation;

import app.competition.data.Competition;
import app.rx.ResumableComponent;
import app.rx.SubscriptionContext;
import app.util.RxUtils;
import app.util.ViewUtil;
import app.drawable.ImageUtil;

import rx.Observable;

public class GameTickerView extends ConstraintLayout implements ResumableComponent {
    public final static String TAG = "GameTickerV";
    
    public @BindView(R.id.game_competition_ticker_logo) ImageView logoView;
    public @BindView(R.id.game_competition_ticker_text) TextView textView;
    public final SubscriptionContext subscriptions = new SubscriptionContext();

    /**
     * Each constructor inflates the ticker layout into this view and binds logoView and textView
     * from it.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.game_competition_ticker, this, true);
        ButterKnife.bind(this, this);
    }

    public void bind(Observable<Competition> activeCompetitionSource) {
        // switchMap moves to the newest competition's logo load and drops any load still pending
        // for an older one; the load results are ignored by the no-op action.
        subscriptions.subscribeAction(activeCompetitionSource
            .switchMap(competition -> {
                // A null competition yields a null logo reference, which is still passed to the
                // image loader.
                ContentReference logoArt = competition == null ? null : competition
                    .getAsset(CompetitionAssetType.LOGO);
                
                String logMessage = "Logo art: " + logoArt;

                return HatchApplication.getGlobalImageLoader().loadContentReference(
                    logoView, logoArt, IImageLoadService.Mode.FIT_CENTER, 0, IImageLoadService.RequestOptions.getDefault()
                );
            }), RxUtils.noopAction1());

        // Null hides the ticker with INVISIBLE, which keeps its layout space; otherwise the ticker
        // is shown with the competition's ticker text.
        subscriptions.subscribeAction(activeCompetitionSource, competition -> {
            if (competition == null) {
                setVisibility(View.INVISIBLE);
            } else {
                setVisibility(View.VISIBLE);
                textView.setText(competition.getTickerText());
            }
        });

        // Hidden here; only the second subscription, on a non-null competition, makes the ticker
        // visible.
        setVisibility(View.INVISIBLE);

        // Fit the background drawable once the view has its size
        ViewUtil.runWhenSized(this, () -> setBackground(ImageUtil.fitToView(
            getResources(), this, R.drawable.bg_competition_ticker,
            FitTransformation.FitType.FILL)));
    }


    // Interface implementation delegate methods

    @Override
    public void onStart() {
        // Each callback forwards to subscriptions, which holds both streams subscribed in bind.
        subscriptions.onStart();
    }

    @Override
    public void destroy() {
        subscriptions.destroy();
    }

    @Override
    public void onStop() {
        subscriptions.onStop();
    }

    @Override
    public void onPause() {
        subscriptions.onPause();
    }

    @Override
    public void onResume() {
        subscriptions.onResume();
    }
    
    
    // Constructors

    public GameTickerView(Context context) {
        super(context);
        init(context);
    }

    public GameTickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameTickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
