/*
 * Shows an after-game rating screen as a closeable fragment. The player picks a score, then is
 * either offered a store rating or asked to pick an issue reason and write a message. createView
 * inflates the layout, builds a GameFeedbackViewModel from the fragment arguments and application
 * services, and subscribes the views to its streams for item details, rating state, score and
 * selected reason. applyRatingState switches which groups of views are shown, while button taps
 * report to the view model and close the screen. The issue message activity is started through a
 * view-model callback, and a RESULT_OK from it closes this screen too.
 */
package live.hatch.view.gamefeedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import shared.support.rx.util.MessageBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.IssueReasonMessageActivity;
import live.hatch.data.ContentReference;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IImageLoadService;
import live.hatch.view.control.RatingView;
import live.hatch.viewmodel.gamefeedback.GameFeedbackViewModel;

import app.activity.CloseableFragment;
import app.catalog.model.ItemFeedback;
import app.util.SpannableUtils;
import app.util.UriUtil;
import app.ui.animation.AnimatorFactory;
import app.core.DebugFlags;

import rx.subscriptions.SerialSubscription;

public class GameFeedbackView extends CloseableFragment<GameFeedbackViewModel> {
    /**
     * Argument keys written by newInstance and read back in createView.
     */
    public static final String S = "item-id";
    public static final String T = "item-version-id";
    public static final String U = "session-id";

    /**
     * Read with getBoolean, so a missing key counts as false.
     */
    public static final String V = "ask-additional-feedback";

    /**
     * Keeps the ids and the flag in the fragment arguments, which the platform restores when it
     * re-creates the fragment.
     */
    public static GameFeedbackView newInstance(String itemId, String itemVersionId, String sessionId, boolean askAdditionalFeedback) {
        GameFeedbackView part = new GameFeedbackView();
        Bundle args = new Bundle();
        args.putString(S, itemId);
        args.putString(T, itemVersionId);
        args.putString(U, sessionId);
        args.putBoolean(V, askAdditionalFeedback);
        part.setArguments(args);

        return part;
    }

    public static final long W = 700;
    public static final long X = 700;
    /**
     * Passed as the third argument to AnimatorFactory.start for each of the three entrance
     * animations.
     */
    public static final long Y = 1000;
    /**
     * Applies the same visibility to each view in the group; used for the ask and store-rating
     * button groups.
     */
    public static void setVisibilityAll(Iterable<View> views, int visibility) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }
    /**
     * Tag given to the link span in setupAdditionalFeedbackLink.
     */
    public static final String Z = "link";

    @BindView(R.id.overlay_after_game_rating_root)
    public ViewGroup rootView;

    @BindView(R.id.overlay_after_game_rating_background)
    public ImageView backgroundView;

    @BindView(R.id.overlay_after_game_rating_device)
    public View deviceView;
    @BindView(R.id.overlay_after_game_rating_controller)
    public View controllerView;
    @BindView(R.id.overlay_after_game_rating_starman)
    public View starmanView;

    @BindView(R.id.overlay_after_game_rating_title)
    public TextView titleView;
    @BindView(R.id.overlay_after_game_rating_rating)
    public RatingView ratingView;

    @BindView(R.id.overlay_after_game_rating_remind_later)
    public View skipView;

    @BindView(R.id.overlay_after_game_rating_dont_ask_again)
    public View dontAskAgainView;

    @BindView(R.id.overlay_after_game_rating_store_description)
    public View rateInStoreDescriptionView;

    @BindView(R.id.overlay_after_game_rating_rate_in_store)
    public View rateInStoreView;

    @BindView(R.id.overlay_after_game_rating_rate_in_store_text)
    public TextView rateInStoreViewText;

    @BindView(R.id.overlay_after_game_rating_store_skip)
    public View skipStoreRatingView;

    @BindView(R.id.overlay_after_game_rating_additional_feedback)
    public TextView additionalFeedbackView;

    @BindView(R.id.overlay_after_game_rating_issue_area)
    public View issueAreaView;

    @BindView(R.id.overlay_after_game_rating_issue_list)
    public ViewGroup issueListView;

    @BindView(R.id.overlay_after_game_rating_fading_image)
    public ImageView fadingImageView;

    /**
     * Passed to bindSerial with every background image load. As a SerialSubscription it holds one
     * inner subscription at a time and unsubscribes the old one when a new one is set.
     */
    public final SerialSubscription imageSubscription = new SerialSubscription();

    /**
     * Filled in createView: askViews gets skip and don't-ask-again, and storeRatingViews gets the
     * store description, store button and store skip. applyRatingState toggles each group as a
     * whole.
     */
    public final Collection<View> askViews = new ArrayList<>(3);
    public final Collection<View> storeRatingViews = new ArrayList<>(2);

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.overlay_after_game_rating, container, false);
        bindViews(view);

        // When this build check is true, the store button label is replaced by a store-specific
        // string.
        if (DebugFlags.isSamsungGalaxyStore()) {
            this.rateInStoreViewText.setText(getText(R.string.after_game_rating_rate_in_samsung_galaxy_store));
        }

        this.askViews.add(this.skipView);
        this.askViews.add(this.dontAskAgainView);

        this.storeRatingViews.add(this.rateInStoreDescriptionView);
        this.storeRatingViews.add(this.rateInStoreView);
        this.storeRatingViews.add(this.skipStoreRatingView);

        String itemId = getStringArgument(S);
        String itemVersionId = getStringArgument(T);
        String sessionId = getStringArgument(U);

        HatchApplication hatchApplication = getHatchApplication();

        // The last two arguments give the view model a way to close this screen and to open the
        // issue message screen with the chosen feedback and text.
        GameFeedbackViewModel viewModel = new GameFeedbackViewModel(
                hatchApplication.getErrorHandler(),
                getSafeContext(),
                savedInstanceState,
                itemId,
                itemVersionId,
                sessionId,
                hatchApplication.getChatService(),
                hatchApplication.getAccountService(),
                hatchApplication.getClientInfo(),
                hatchApplication.getSubscriptionService(),
                hatchApplication.getSessionStore(),
            this::close,
                (itemFeedback, feedbackText) -> this.openIssueReasonMessage(itemFeedback, feedbackText)
        );
        // Hands the view model over before the observe and setup steps below, which all use
        // this.viewModel.
        setViewModelInternal(viewModel);

        // Consume all touches.
        this.rootView.setOnTouchListener((v, event) -> true);

        observeItemDetails();

        observeRatingState();

        setupRatingView();

        // Nothing else in this class shows the fading image again.
        hideFadingImage();

        setupButtons();

        setupIssueReasons();

        setupAdditionalFeedbackLink();

        startEntranceAnimations();

        return view;
    }

    /**
     * Only when the V flag is true does the text get content; otherwise it keeps what the layout
     * gives it, and applyRatingState still toggles its visibility.
     */
    private void setupAdditionalFeedbackLink() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            Boolean askAdditionalFeedback = arguments.getBoolean(V);
            if (askAdditionalFeedback) {
                String message = getString(R.string.after_game_rating_additional_feedback);
                Uri additionalFeedbackUri = Uri.parse(getString(R.string.config_additional_feedback_link));
                int linkColor = getContext().getColor(R.color.fg_highlight_bright);
                // The span tagged Z colours its part of the message with the highlight colour and
                // opens the configured link on tap; SpannableUtils.format applies it to the
                // message.
                SpannableUtils.SpanBuilder linkSpan = SpannableUtils.SpanBuilder.create(
                    Z,
                    () -> new ForegroundColorSpan(linkColor),
                    () -> UriUtil.openUri(GameFeedbackView.this.getActivity(), additionalFeedbackUri));

                CharSequence additionalFeedback = SpannableUtils.format(message, null, Collections.singletonList(linkSpan));

                additionalFeedbackView.setText(additionalFeedback);
                // LinkMovementMethod lets the TextView pass taps on to clickable spans.
                additionalFeedbackView.setMovementMethod(new LinkMovementMethod());
            }
        }
    }

    private void hideFadingImage() {
        this.fadingImageView.setVisibility(View.GONE);
    }

    private void startEntranceAnimations() {
        // The device, starman and controller animators all start at once, each with Y as its third
        // argument.
        AnimatorFactory.start(this.deviceView, R.animator.game_feedback_start_device, Y);
        AnimatorFactory.start(this.starmanView, R.animator.game_feedback_start_starman, Y);
        AnimatorFactory.start(this.controllerView, R.animator.game_feedback_start_controller, Y);
    }

    private void observeRatingState() {
        subscribeToAction(this.viewModel.observeRatingState(), this::applyRatingState);
    }

    /**
     * Builds one row per entry of the issue reasons array, in array order, so the index sent to
     * the view model on a tap is the array position.
     */
    private void setupIssueReasons() {
        // Removes rows from any earlier setup so they are not duplicated.
        this.issueListView.removeAllViews();

        String[] reasons = this.getResources().getStringArray(R.array.after_game_rating_issue_reasons);

        LayoutInflater inflater = LayoutInflater.from(this.getContext());

        List<View> reasonViews = new ArrayList<>(reasons.length);

        for (int index = 0; index < reasons.length; ++index) {
            String reason = reasons[index];
            // Copied into an effectively final local so the click lambda can capture this row's
            // index; the loop variable itself cannot be captured.
            final int finalIndex = index;
            View reasonView = inflater.inflate(R.layout.after_game_rating_issue_reason, this.issueListView, false);
            TextView reasonViewText = reasonView.findViewById(R.id.after_game_rating_issue_reason_text);
            reasonViewText.setText(reason);
            reasonView.setOnClickListener(v -> this.viewModel.onReasonSelected(finalIndex));
            this.issueListView.addView(reasonView);
            reasonViews.add(reasonView);
        }

        // Clears every row's activated state, then activates only the selected one. With four
        // reasons, index 2 activates the third row, while -1 or 4 leaves none activated.
        subscribeToAction(this.viewModel.observeReason(), selectedReasonIndex -> {
            for (View reasonView : reasonViews) {
                reasonView.setActivated(false);
            }
            if (selectedReasonIndex >= 0 && selectedReasonIndex < reasonViews.size()) {
                reasonViews.get(selectedReasonIndex).setActivated(true);
            }
        });
    }

    private void showBackgroundImage(ItemDetails itemDetails) {
        // Looks up the ITEM_HERO image in the item content and loads it into the background view
        // with FILL_CENTER scaling.
        ContentReference content = itemDetails.findInContent("ITEM_HERO", ContentReference.MediaType.IMAGE, null);

        MessageBuilder.bindSerial(this.subscriptions, HatchApplication.getGlobalImageLoader().loadSource(
            this.backgroundView, content, IImageLoadService.Mode.FILL_CENTER),
            this.imageSubscription
        );
    }

    private void observeItemDetails() {
        subscribeToAction(this.viewModel.getItemDetails(), itemDetails -> this.showBackgroundImage(itemDetails));
    }

    private void setupRatingView() {
        // Taps on a star go to the view model, and the rating view is set from the values the view
        // model emits.
        this.ratingView.setOnRatingClickListener(this.viewModel::onScoreSelected);
        subscribeToAction(this.viewModel.observeRating(), this.ratingView::setRating);
    }

    private void openIssueReasonMessage(ItemFeedback itemFeedback, String feedbackText) {
        Intent intent = IssueReasonMessageActivity.createIntent(this.getSafeContext(), itemFeedback, feedbackText);

        // Request code 43 is matched in onActivityResult, which closes this screen when the
        // activity returns RESULT_OK.
        startActivityForResult(intent, 43);
    }

    private void setupButtons() {
        // Each of the four buttons reports its choice to the view model when one is set, and
        // closes the screen either way.
        this.skipView.setOnClickListener(v -> {
            if (this.viewModel != null) {
                this.viewModel.onSkipRating();
            }
            GameFeedbackView.this.close();
        });

        this.dontAskAgainView.setOnClickListener(v -> {
            if (this.viewModel != null) {
                this.viewModel.onDontAskAgain();
            }
            GameFeedbackView.this.close();
        });

        this.skipStoreRatingView.setOnClickListener(v -> {
            if (this.viewModel != null) {
                this.viewModel.onSkipStoreRating();
            }
            GameFeedbackView.this.close();
        });

        this.rateInStoreView.setOnClickListener(v -> {
            if (this.viewModel != null) {
                this.viewModel.onRateOnStore();
            }
            GameFeedbackView.this.close();
        });
    }

    /**
     * ASK_RATING shows the score and the skip buttons. GOOD_RATING swaps the skip buttons for the
     * store buttons and shows the feedback link. BAD_RATING hides the score and both button groups
     * and shows the issue list with the feedback link. The button groups and the score are made
     * INVISIBLE, which keeps their space in the layout, while the feedback link and issue area use
     * GONE and collapse. A state not listed leaves the views as they are.
     */
    private void applyRatingState(GameFeedbackViewModel.RatingState ratingState) {
        switch (ratingState) {
            case ASK_RATING:
                setVisibilityAll(this.askViews, View.VISIBLE);
                setVisibilityAll(this.storeRatingViews, View.INVISIBLE);
                this.ratingView.setVisibility(View.VISIBLE);
                this.additionalFeedbackView.setVisibility(View.GONE);
                this.issueAreaView.setVisibility(View.GONE);
                this.titleView.setText(R.string.after_game_rating_title);
                break;
            case GOOD_RATING:
                setVisibilityAll(this.askViews, View.INVISIBLE);
                setVisibilityAll(this.storeRatingViews, View.VISIBLE);
                this.ratingView.setVisibility(View.VISIBLE);
                this.additionalFeedbackView.setVisibility(View.VISIBLE);
                this.issueAreaView.setVisibility(View.GONE);
                this.titleView.setText(R.string.after_game_rating_title_positive);
                break;
            case BAD_RATING:
                setVisibilityAll(this.askViews, View.INVISIBLE);
                setVisibilityAll(this.storeRatingViews, View.INVISIBLE);
                this.ratingView.setVisibility(View.INVISIBLE);
                this.additionalFeedbackView.setVisibility(View.VISIBLE);
                this.issueAreaView.setVisibility(View.VISIBLE);
                this.titleView.setText(R.string.after_game_rating_title_negative);
                break;
        }
    }

    /**
     * The base fragment uses the root view as its content container.
     */
    @Override
    public ViewGroup getContentContainer() {
        return this.rootView;
    }

    /**
     * Other request codes only reach super, and a result other than RESULT_OK leaves this screen
     * open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 43:
                if (resultCode == Activity.RESULT_OK) {
                    // close the dialog when the feedback was submitted
                    this.close();
                }
                break;
        }
    }
}
