/*
 * Backs an after-game feedback screen. The user picks a score and then a reason; each choice is
 * logged to analytics and recorded as ItemFeedback through the item catalog. The chosen score and
 * reason live in BehaviorSubjects that the view observes, and both are written to and restored
 * from the saved Bundle. A score switches the rating state to GOOD_RATING or BAD_RATING after a
 * one-second delay. Choosing a reason either hands off to onOtherReason or shows a thanks toast
 * and dismisses. The store-rating handlers log events, and some also stop the rating session.
 */
package live.hatch.viewmodel.gamefeedback;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import live.hatch.data.LogStream;
import live.hatch.data.item.FeedbackIssueType;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;

import app.core.DebugFlags;
import app.catalog.model.ItemFeedback;
import app.presenter.ItemCatalog;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.presenter.SessionController;
import app.presenter.ShellNavigator;
import app.util.DeferredActions;
import app.util.ListUtil;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action2;
import rx.subjects.BehaviorSubject;

public class GameFeedbackViewModel extends BaseViewModel {
	public static final int COMMENT_MAX_LENGTH = 15;
	public static final long RATING_DELAY_MILLIS = 1000;
	/**
	 * A 0-based index of 3 or above counts as good; index 2, logged as 3, is bad.
	 */
	public static final int GOOD_RATING_THRESHOLD = 3; // Comparing number is 0 indexed

	public static final String RATING_KEY = "feedbackVM_rating";
	public static final String REASON_KEY = "feedbackVM_reason";

	public enum RatingState {
		ASK_RATING, GOOD_RATING, BAD_RATING,
	}

	public final Context context;
	public final Bundle savedState;
	/**
	 * -1 means no score chosen yet; submitRating records nothing while this holds a negative
	 * value.
	 */
	public final BehaviorSubject<Integer> ratingSubject = BehaviorSubject.create(-1);
	public final BehaviorSubject<RatingState> ratingStateSubject = BehaviorSubject.create(RatingState.ASK_RATING);
	/**
	 * Starts empty, and hasValue() tells whether a reason was chosen; -1 stands for "none" only
	 * inside the saved Bundle.
	 */
	public final BehaviorSubject<Integer> reasonSubject = BehaviorSubject.create();
	public final DeferredActions deferredActions = new DeferredActions();
	public final Observable<ItemDetails> itemDetails;
	public final ItemCatalog itemRepository;
	public final String itemId;
	public final String itemKey;
	public final String sessionId;
	public final Action0 onDismiss;
	public final Action2<ItemFeedback, String> onOtherReason;

	// Modules
	public final EventLogger analyticsTracker;
	public final SessionController ratingPrompt;
	public final SchedulerProvider schedulers;
	public final ShellNavigator router;

	public String comment = null;

	public GameFeedbackViewModel(IErrorHandler errorHandler,
	                             Context context,
	                             Bundle savedInstanceState,
	                             String itemId,
	                             String itemKey,
	                             String sessionId,
	                             ItemCatalog itemRepository,
	                             ShellNavigator router,
	                             EventLogger analyticsTracker,
	                             SessionController ratingPrompt,
	                             SchedulerProvider schedulers,
	                             Action0 onDismiss,
	                             Action2<ItemFeedback, String> onOtherReason) {
		super(errorHandler);
		this.context = context;
		this.savedState = savedInstanceState;
		this.itemId = itemId;
		this.itemKey = itemKey;
		this.sessionId = sessionId;
		this.itemRepository = itemRepository;
		this.router = router;
		this.analyticsTracker = analyticsTracker;
		this.ratingPrompt = ratingPrompt;
		this.schedulers = schedulers;
		this.onDismiss = onDismiss;
		this.onOtherReason = onOtherReason;
		// Details load from the catalog, with refresh passed as the retry action to the base error
		// handler, and are delivered on the main scheduler.
		itemDetails = itemRepository.getItem(itemId, itemKey)
				.compose(handleErrors(null, this::refresh))
				.observeOn(schedulers.getMainScheduler());

		// Restore saved state
		if (savedState != null) {
			ratingSubject.onNext(savedState.getInt(RATING_KEY, -1));

			// A reason is pushed only when one was saved, so the subject stays empty rather than
			// holding -1.
			int reason = savedState.getInt(REASON_KEY, -1);
			if (reason >= 0) {
				reasonSubject.onNext(reason);
			}
		}

		subscriptions.addListener(deferredActions);
		deferredActions.flushPending();
	}

	private void trackEvent(String eventName) {
		analyticsTracker.logStreamWithContext(LogStream.USER, eventName,
				ListUtil.mapOf("itemId", this.itemId, "sessionId", sessionId));
	}

	/**
	 * Builds feedback from the current score, the reason if one exists and the free-text comment,
	 * then records it; each call records again, so a score followed by a reason is recorded twice.
	 */
	private ItemFeedback submitRating() {
		int rating = ratingSubject.getValue();
		if (rating < 0) {
			return null;
		}

		FeedbackIssueType issueType = reasonSubject.hasValue() ? FeedbackIssueType.from(reasonSubject.getValue()) : null;
		ItemFeedback feedback = new ItemFeedback(itemId, rating, issueType, comment);
		itemRepository.trackItemAction(feedback);
		return feedback;
	}

	@Override
	public void saveState(Bundle outState) {
		super.saveState(outState);
		outState.putInt(RATING_KEY, ratingSubject.getValue());
		// An empty reason subject is saved as -1, which the restore code skips.
		outState.putInt(REASON_KEY, reasonSubject.hasValue() ? reasonSubject.getValue() : -1);
	}

	public void onRateOnStore() {
		trackEvent("APP_CLOSE_GAMERATING");
		if (DebugFlags.isGalaxyStoreBuild()) {
			trackEvent("APP_OPEN_GALAXYSTORERATING");
		} else {
			trackEvent("APP_OPEN_GOOGLEPLAYRATING");
		}

		// Stops the rating session and navigates home, whereas onDontAskAgain stops the session
		// without navigating.
		ratingPrompt.stopSession();
		router.showHome();
	}

	public void onDontAskAgain() {
		trackEvent("APP_DONTASK_GAMERATING");
		ratingPrompt.stopSession();
	}

	public void onSkipRating() {
		trackEvent("APP_SKIP_GAMERATING");
	}

	public void onSkipStoreRating() {
		trackEvent("APP_CLOSE_GAMERATING");
		if (DebugFlags.isGalaxyStoreBuild()) {
			trackEvent("APP_SKIP_GALAXYSTORERATING");
		} else {
			trackEvent("APP_SKIP_GOOGLEPLAYRATING");
		}
	}

	public void onReasonSelected(int reasonIndex) {
		reasonSubject.onNext(reasonIndex);

		ItemFeedback feedback = submitRating();
		// The issue event is logged only when a score exists and the reason index maps to an issue
		// type.
		if (feedback != null && feedback.getReason() != null) {
			HashMap<String, String> map = new HashMap<>(3);
			map.put("itemId", itemId);
			map.put("sessionId", sessionId);
			map.put("rating", feedback.getReason().getAnalyticsValue());

			analyticsTracker.logStreamWithContext(LogStream.USER,
					"APP_INPUT_GAMERATINGISSUE", map);
		}

		// OTHER opens the follow-up with the recorded feedback. Without a score, feedback is null,
		// so even OTHER falls through to the thanks toast and dismissal.
		if (feedback != null && FeedbackIssueType.from(reasonIndex) == FeedbackIssueType.OTHER) {
			onOtherReason.call(feedback, sessionId);
		} else {
			Toast.makeText(context, live.hatch.R.string.after_game_rating_thanks_toast,
					Toast.LENGTH_SHORT).show();
			onDismiss.call();
		}
	}

	public void onScoreSelected(int ratingIndex) {
		HashMap<String, String> map = new HashMap<>(3);
		map.put("itemId", itemId);
		map.put("sessionId", sessionId);
		// Analytics receives the 1-based score; for example, index 2 is logged as "3".
		map.put("rating", String.valueOf(ratingIndex + 1));

		analyticsTracker.logStreamWithContext(LogStream.USER,
				"APP_INPUT_GAMERATINGSCORE", map);

		ratingSubject.onNext(ratingIndex);
		final RatingState nextRatingState = ratingIndex >= GOOD_RATING_THRESHOLD ?
				RatingState.GOOD_RATING : RatingState.BAD_RATING;
		// The new state is published after RATING_DELAY_MILLIS on the main scheduler, and the
		// timer is attached to this view model's subscriptions.
		subscriptions.attachObservable(Observable.timer(RATING_DELAY_MILLIS, TimeUnit.MILLISECONDS, schedulers.getMainScheduler()), l -> ratingStateSubject.onNext(nextRatingState));

		// Submit rating
		submitRating();
	}

	public Observable<ItemDetails> getItemDetails() {
		return itemDetails;
	}

	public Observable<Integer> observeRating() {
		return ratingSubject;
	}

	public Observable<Integer> observeReason() {
		// distinctUntilChanged stops repeated selections of the same reason or state from
		// re-emitting; observeRating does not filter repeats.
		return reasonSubject.distinctUntilChanged();
	}

	public Observable<RatingState> observeRatingState() {
		return ratingStateSubject.distinctUntilChanged();
	}

	public void refresh() {
		// Asks the catalog to reload this item; the emitted value is ignored.
		subscriptions.attachObservable(itemRepository.refreshItem(this.itemId, this.itemKey), RxUtils.noopAction1());
	}
}
