/*
 * Shows an item's header: the name, an optional teaser, and a play button whose label, activated
 * state and progress spinner follow two streams. bind resets the button and then subscribes
 * through a SubscriptionContext. Each ItemDetails value rewrites the texts and the click action,
 * while gameState results turn the spinner on for progress in [0, 1). The lifecycle methods pass
 * straight through to that context, which holds the subscriptions.
 */
package live.hatch.view.itemdetails;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;
import live.hatch.view.control.ButtonWithProgressing;

import app.core.DebugFlags;
import app.rx.SubscriptionContext;
import app.rx.ResumableComponent;
import app.result.Result;
import app.linking.token.UserProfile;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class HeaderAreaView extends RelativeLayout implements ResumableComponent {

    public static final String TAG = "HeaderAreaView";
    public static final int MAX_PEOPLE = 3;

    public final SubscriptionContext presenter = new SubscriptionContext();
    public final List<UserProfile> people = new ArrayList<>(4);

    @BindView(R.id.item_details_top_name)
    public TextView nameView;

    @BindView(R.id.item_details_top_teaser)
    public TextView teaserView;

    @BindView(R.id.action_play)
    public ButtonWithProgressing playView;

    @BindView(R.id.item_detail_header_area_people_expanded)
    public ViewGroup peopleExpandedListView;

    @BindView(R.id.item_detail_header_area_people_collapsed)
    public ViewGroup peopleCollapsedListView;

    public boolean expanded = false;

    public HeaderAreaView(Context context) {
        super(context);
        init();
    }

    public HeaderAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HeaderAreaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates the layout into this view itself and then binds the fields, so every constructor
     * ends with the same children and bound fields.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_details_header_area, this, true);
        ButterKnife.bind(this, this);
    }

    @Override
    public void onStart() {
        this.presenter.onStart();
    }

    public void bind(Observable<ItemDetails> itemDetailsObservable,
                     Action1<ItemDetails> startGameAction,
                     Observable<Result<Float>> gameState,
                     boolean landscapeMode
    ) {

        // Landscape mode counts as expanded and forces the name onto one line. Portrait keeps the
        // line settings from the layout.
        expanded = landscapeMode;

        nameView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        nameView.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        if (landscapeMode) {
            nameView.setSingleLine(true);
            nameView.setMaxLines(1);
        }

        // The button starts activated and idle until the first details value sets its real state.
        playView.setProcessing(false);
        playView.setActivated(true);

        presenter.subscribeAction(itemDetailsObservable,
                itemDetails -> {

                    String name = itemDetails.getName();
                    // The name is upper-cased in the device's default locale unless the debug flag
                    // keeps its case. A null name is passed to the view as is.
                    if (name != null && !DebugFlags.keepOriginalCase()) {
                        name = name.toUpperCase(Locale.getDefault());
                    }
                    nameView.setText(name);

                    // The teaser is bound as an optional view, so it is null when the layout lacks
                    // it.
                    if (teaserView != null) {
                        String displayText = itemDetails.getTeaserText();
                        teaserView.setText(displayText);
                    }

                    // Each new details value replaces the click action, so a tap launches the
                    // latest item. Items that need a subscription get the subscribe label and lose
                    // the activated state.
                    playView.setOnClickListener(view -> startGameAction.call(itemDetails));
                    playView.setActivated(!itemDetails.isSubscriptionRequired());
                    int buttonTextResource = itemDetails.isSubscriptionRequired() ? R.string.item_details_subscribe : R.string.game_play;
                    playView.setText(getContext().getString(buttonTextResource));
                });


        // bind to in-progress updates to gameState
        presenter.subscribeSubscriberOnce(
                gameState.doOnTerminate(() -> playView.setProcessing(false)),
                new Subscriber<Result<Float>>() {
                    @Override
                    public void onNext(Result<Float> result) {
                        // An error result stops the spinner. Otherwise it spins only for progress
                        // in [0, 1): 0.5 spins, while 1.0, a negative value or null data stop it.
                        Throwable error = result.getError();
                        if (error != null) {
                            playView.setProcessing(false);
                        } else {
                            Float progress = result.getData();

                            playView.setProcessing(progress != null && progress >= 0 && progress < 1);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stream errors are only logged. doOnTerminate on gameState already clears
                        // the spinner on both error and completion.
                        Log.e(TAG, "Internal game launch error", e);
                    }
                });

    }

    @Override
    public void destroy() {
        this.presenter.destroy();
    }

    @Override
    public void onStop() {
        this.presenter.onStop();
    }

    @Override
    public void onPause() {
        this.presenter.onPause();
    }

    @Override
    public void onResume() {
        this.presenter.onResume();
    }
}
