package live.hatch.view.control.hint;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collection;

import live.hatch.R;
import live.hatch.base.HorizontalAlignment;

import app.ui.animation.AnimatorFactory;
import app.ui.animation.ViewFadeAnimator;
import app.ui.scroll.NotificationController;
import app.ui.scroll.SnackbarPositioner;

import rx.functions.Action0;

/**
 * A floating hint that shows a message, optionally with an animated hand pointing at an anchor. In
 * hand mode a click replays the hand instead of closing. Otherwise a click, the next button or the
 * auto-close timer closes it once and notifies every close listener.
 */
public class HintView extends FrameLayout implements NotificationController {

	/**
	 * The logging tag.
	 */
	public static final String TAG = "HintV";

	/**
	 * The delay before the hint automatically closes itself.
	 */
	public static final long AUTO_CLOSE_DELAY_MS = 5000L;

	/**
	 * The delay before the hand animation begins.
	 */
	public static final long HAND_SHOW_DELAY_MS = 3000L;

	/**
	 * The duration of the fade-in and of each step of the looping hand animation.
	 */
	public static final long ANIMATION_DURATION_MS = 200L;

	/**
	 * The duration of each step of the short hand animation played when the hint is clicked in hand mode.
	 */
	public static final long QUICK_ANIMATION_DURATION_MS = 100L;

	/**
	 * The amount of time to wait before replaying the hand animation.
	 */
	public static final long REPEAT_DELAY_MS = 2000L;

	/**
	 * The value of {@link ValueAnimator#REVERSE}, used as the repeat mode of the hand animations.
	 */
	public static final int REVERSE_REPEAT_MODE = 2;

	/**
	 * The optional next button. Clicking it dismisses the hint.
	 */
	@Nullable
	@BindView(R.id.popup_hint_next)
	public View nextView;

	/**
	 * The textview that displays the hint.
	 */
	@BindView(R.id.popup_hint_text)
	public TextView textView;

	/**
	 * The running animations, cancelled before new ones start and when the hint closes.
	 */
	public final Collection<ValueAnimator> animators;

	/**
	 * A set of listeners to notify when the notification closes.
	 */
	public final Collection<Action0> closeListeners;

	/**
	 * Indicates whether or not the view is in hand mode.
	 */
	public boolean handMode;

	/**
	 * Indicates whether or not the notification has been closed.
	 */
	public boolean closed;

	/**
	 * Indicates whether or not background animations are enabled.
	 */
	public boolean backgroundAnimations;

	/**
	 * The optional hand view guiding a user onward.
	 */
	public View handView;

	/**
	 * An enum instructing the popup hint view from where to source the hand.
	 */
	public enum HandOrientation {

		/**
		 * Indicates that the hand originates from above the view.
		 */
		ABOVE,

		/**
		 * Indicates that the hand originates from below the view.
		 */
		BELOW,

		/**
		 * Indicates that the hand originates from the side of the view.
		 */
		RIGHT
	}

	/**
	 * The orientation of the optional hand view.
	 */
	@Nullable
	public HandOrientation orientation;

	/**
	 * Creates a new hint view.
	 *
	 * @param context The context to use.
	 */
	public HintView(final Context context) {
		super(context);

		// The same defaults are repeated in every constructor because the final collections must
		// be assigned in each one.
		this.animators = new ArrayList<>(2);
		this.closeListeners = new ArrayList<>(2);
		this.handMode = false;
		this.closed = false;
		this.backgroundAnimations = true;
		this.handView = null;
		this.orientation = null;

		// A layout id of 0 means no explicit layout, so initView falls back to the styled
		// attribute or the default layout.
		initView(context, null, 0, 0, 0);
	}

	public HintView(final Context context, @Nullable final AttributeSet attrs) {
		super(context, attrs);
		this.animators = new ArrayList<>(2);
		this.closeListeners = new ArrayList<>(2);
		this.handMode = false;
		this.closed = false;
		this.backgroundAnimations = true;
		this.handView = null;
		this.orientation = null;

		initView(context, attrs, 0, 0, 0);
	}

	public HintView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.animators = new ArrayList<>(2);
		this.closeListeners = new ArrayList<>(2);
		this.handMode = false;
		this.closed = false;
		this.backgroundAnimations = true;
		this.handView = null;
		this.orientation = null;

		initView(context, attrs, defStyleAttr, 0, 0);
	}

	@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
	public HintView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr,
					final int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.animators = new ArrayList<>(2);
		this.closeListeners = new ArrayList<>(2);
		this.handMode = false;
		this.closed = false;
		this.backgroundAnimations = true;
		this.handView = null;
		this.orientation = null;

		initView(context, attrs, defStyleAttr, defStyleRes, 0);
	}

	/**
	 * Creates a new hint view.
	 *
	 * @param context             The context to use.
	 * @param explicitLayoutResId An explicitly layout resource to inflate.
	 */
	public HintView(final Context context, @LayoutRes final int explicitLayoutResId) {
		super(context);

		this.animators = new ArrayList<>(2);
		this.closeListeners = new ArrayList<>(2);
		this.handMode = false;
		this.closed = false;
		this.backgroundAnimations = true;
		this.handView = null;
		this.orientation = null;

		// A non-zero layout id skips the styled attribute lookup entirely.
		initView(context, null, 0, 0, explicitLayoutResId);
	}

	/**
	 * Programmatically creates a hint view with the specified message.
	 *
	 * @param parent          The layout whose context is used to create the view.
	 * @param message         The message to display to the user.
	 * @param hintLayoutResId The layout to inflate for the hint view.
	 * @param autoClose       Indicates whether or not the hint should close after a fixed delay.
	 * @return Returns the newly-created view.
	 */
	public static HintView createHintView(final ConstraintLayout parent, final CharSequence message,
								   @LayoutRes final int hintLayoutResId, final boolean autoClose) {
		final HintView view = new HintView(parent.getContext(), hintLayoutResId);
		view.setMessage(message);
		if (autoClose) {
			// This calls close() rather than dismiss(), so the timer closes the hint even in hand
			// mode. If the hint was already closed, close() returns at once.
			view.postDelayed(view::close, AUTO_CLOSE_DELAY_MS);
		}

		return view;
	}

	/**
	 * Builds the hand's back-and-forth motion over one global margin. RIGHT moves along X by
	 * -margin. BELOW moves along Y by -margin. ABOVE, or a null orientation, moves along Y by
	 * +margin.
	 */
	private ValueAnimator getBaseHandTranslationAnimation() {
		final int margin = getResources().getDimensionPixelOffset(R.dimen.global_margin);

		final ValueAnimator returnToStartAnim;
		if (orientation == HandOrientation.RIGHT) {
			returnToStartAnim = AnimatorFactory.translationX(handView, 0, -margin);
		} else {
			final int translation = orientation == HandOrientation.BELOW ? -margin : margin;
			returnToStartAnim = AnimatorFactory.translationY(handView, 0, translation);
		}

		// In reverse mode every second play runs backwards. An odd repeat count (an even number of
		// plays) therefore leaves the hand at its start.
		returnToStartAnim.setRepeatMode(REVERSE_REPEAT_MODE);
		returnToStartAnim.setInterpolator(new AccelerateInterpolator());

		return returnToStartAnim;
	}

	/**
	 * Creates a hint and aligns it with the anchor view. Clicking on the hint dismisses it.
	 *
	 * @param parent                The parent layout the hint is positioned in.
	 * @param anchor                The anchor view to align the hint to.
	 * @param text                  The message to display.
	 * @param hintR                 The resource identifier of the hint layout to inflate.
	 * @param handCoordinateY       The resource identifier passed on to the positioner for the alignment.
	 * @param horizontalAlignment   The desired horizontal alignment preference.
	 * @param horizontalOffset      The desired horizontal offset, if any.
	 * @param enableBackgroundTimer Provide {@code false} if the hint requires user action to dismiss. Otherwise, the
	 *                              hint will automatically close itself after 5 seconds.
	 * @return Returns the newly-created view.
	 */
	public static HintView showAligned(final ConstraintLayout parent, final View anchor, final CharSequence text,
									   @LayoutRes final int hintR, @IdRes final int handCoordinateY,
									   final HorizontalAlignment horizontalAlignment, final int horizontalOffset,
									   final boolean enableBackgroundTimer, @Nullable final View customBackground,
									   final boolean backgroundMotionEnabled) {

		// enableBackgroundTimer only decides auto-close. backgroundMotionEnabled is stored
		// separately.
		final HintView hintView = createHintView(parent, text, hintR, enableBackgroundTimer);
		hintView.setEnableBackgroundAnimations(backgroundMotionEnabled);
		// handCoordinateY is forwarded as the id argument. The fade-in is handed to the positioner
		// as a callback rather than started here.
		SnackbarPositioner.showAbove(parent, hintView, anchor, handCoordinateY,
				ConstraintLayout.LayoutParams.WRAP_CONTENT,
				ConstraintLayout.LayoutParams.WRAP_CONTENT, hintView, horizontalAlignment,
				horizontalOffset, customBackground, () -> ViewFadeAnimator.fadeIn(hintView, null));
		return hintView;
	}

	/**
	 * Creates a hint and positions it beside the anchor view.
	 *
	 * @param parent                The parent that the notification will be added to.
	 * @param anchor                The anchor view to attach the notification to.
	 * @param text                  The message to display.
	 * @param hintR                 The resource identifier of the hint layout to inflate.
	 * @param verticalPosition      The vertical position passed on to the positioner.
	 * @param enableBackgroundTimer Provide {@code false} if the hint requires user action to dismiss. Otherwise, the
	 *                              hint will automatically close itself after 5 seconds.
	 * @return Returns the newly-created view.
	 */
	public static HintView showAt(final ConstraintLayout parent, final View anchor, final CharSequence text,
								  @LayoutRes final int hintR, final int verticalPosition,
								  final boolean enableBackgroundTimer,
								  @Nullable final View customBackground, final boolean backgroundMotionEnabled) {
		final HintView hintView = createHintView(parent, text, hintR, enableBackgroundTimer);
		hintView.setEnableBackgroundAnimations(backgroundMotionEnabled);
		SnackbarPositioner.showAtEnd(parent, hintView, anchor, ConstraintLayout.LayoutParams.WRAP_CONTENT,
				ConstraintLayout.LayoutParams.WRAP_CONTENT,
				hintView, verticalPosition, customBackground, () -> ViewFadeAnimator.fadeIn(hintView, null));

		return hintView;
	}

	/**
	 * Positions the hint adjacent to the anchor, using the specified horizontal alignment behavior.
	 *
	 * @param parent                the parent layout the hint is positioned in.
	 * @param anchor                the anchor view to align the hint to.
	 * @param text                  the message to display.
	 * @param hintR                 the resource identifier of the hint layout to inflate.
	 * @param verticalOffset        the vertical value passed on to the positioner.
	 * @param horizontalAlignment   the desired horizontal alignment preference.
	 * @param horizontalOffset      the desired horizontal offset, if any.
	 * @param enableBackgroundTimer provide {@code false} if the hint requires user to action to dismiss. Otherwise, the
	 *                              hint will automatically close itself after 5 seconds.
	 * @return Returns the newly-created view.
	 */
	public static HintView showPositioned(final ConstraintLayout parent, final View anchor, final CharSequence text,
										  @LayoutRes final int hintR,
										  final int verticalOffset,
										  final HorizontalAlignment horizontalAlignment,
										  final int horizontalOffset, final boolean enableBackgroundTimer,
										  @Nullable final View customBackground, final boolean backgroundMotionEnabled) {

		final HintView hintView = createHintView(parent, text, hintR, enableBackgroundTimer);
		hintView.setEnableBackgroundAnimations(backgroundMotionEnabled);
		SnackbarPositioner.showBelow(parent, hintView, anchor, verticalOffset, ConstraintLayout.LayoutParams.WRAP_CONTENT,
				ConstraintLayout.LayoutParams.WRAP_CONTENT, hintView, horizontalAlignment, horizontalOffset,
				customBackground,
				() -> ViewFadeAnimator.fadeIn(hintView, null));
		return hintView;
	}

	/**
	 * Fades the hand in if needed and plays the hand animation repeatedly.
	 */
	private void playHandLoop() {
		// Returns early once close() has cleared handView. A delayed start that fires after
		// closing therefore does nothing.
		if (handView == null) {
			return;
		}

		// Cancels any earlier loop or quick play, so only one hand animation is tracked at a time.
		cancelAnimations();

		// Fades in only while the hand is still hidden. If a click's playHandOnce already set
		// alpha to 1 before the 3000 ms delay ran out, no fade is played.
		if (handView.getAlpha() < 1f) {
			final ValueAnimator animateIn = AnimatorFactory.alpha(handView, 0, 1);
			animateIn.setInterpolator(new AccelerateInterpolator());
			animateIn.setDuration(ANIMATION_DURATION_MS);
			animateIn.start();
			animators.add(animateIn);
		}

		final ValueAnimator handAnimator = getBaseHandTranslationAnimation();
		// One repeat in reverse mode is one out-and-back: 2 × 200 ms = 400 ms, ending at the
		// start.
		handAnimator.setRepeatCount(1);
		handAnimator.setDuration(ANIMATION_DURATION_MS);

		//Ensure that the animation continues indefinitely.
		handAnimator.addListener(new Animator.AnimatorListener() {
			private boolean cancelled;

			@Override
			public void onAnimationStart(final Animator animation) {
			}

			@Override
			public void onAnimationEnd(final Animator animation) {
				if (cancelled) {
					return;
				}
				// Only restarts wait. The first run starts at once, and each later run waits 2000
				// ms, so the hand moves for 400 ms out of every 2400 ms.
				handAnimator.setStartDelay(REPEAT_DELAY_MS);
				handAnimator.start();
			}

			@Override
			public void onAnimationCancel(final Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationRepeat(final Animator animation) {
			}
		});

		handAnimator.start();

		// Tracked so the next cancelAnimations call cancels it.
		animators.add(handAnimator);
	}

	/**
	 * Plays a short hand animation, used when the hint is clicked in hand mode.
	 */
	private void playHandOnce() {
		if (handView == null) {
			return;
		}

		cancelAnimations();
		// Forces full alpha because the click may come before the delayed fade-in has run.
		handView.setAlpha(1f);

		final ValueAnimator handAnimator = getBaseHandTranslationAnimation();
		// Three repeats in reverse mode give four 100 ms plays: two out-and-back nudges in 400 ms,
		// ending at the start.
		handAnimator.setRepeatCount(3);
		handAnimator.setDuration(QUICK_ANIMATION_DURATION_MS);
		handAnimator.start();

		animators.add(handAnimator);
	}

	/**
	 * Cancels and forgets all running animations.
	 */
	private void cancelAnimations() {
		for (final ValueAnimator animator : animators) {
			animator.cancel();
		}
		// Clearing after cancelling keeps the list from growing across replays.
		animators.clear();
	}

	/**
	 * Hides the hand and starts its looping animation after a delay.
	 */
	private void scheduleHandAnimation() {
		if (handView == null) {
			return;
		}

		// The hand stays invisible until playHandLoop fades it in 3000 ms later.
		handView.setAlpha(0f);
		// Posted on the hand view. playHandLoop returns early if close() has cleared handView by
		// then.
		handView.postDelayed(this::playHandLoop, HAND_SHOW_DELAY_MS);
	}

	/**
	 * Initializes the notification view.
	 *
	 * @param context         The context to use.
	 * @param attrs           The attributeset
	 * @param defStyleAttr    The desired default style attribute, if any.
	 * @param defStyleRes     The desired default style resource, if any.
	 * @param userLayoutResId The layout resource identifier to inflate.
	 */
	public void initView(final Context context, final AttributeSet attrs, final int defStyleAttr,
						 final int defStyleRes, @LayoutRes final int userLayoutResId) {
		// Layout choice, in order: an explicit non-zero id, then the first styled HintView
		// attribute, then popup_hint_left.
		int layoutResId = userLayoutResId;
		if (layoutResId == 0) {
			layoutResId = R.layout.popup_hint_left;
			if (attrs != null) {
				final TypedArray attributes =
						context.obtainStyledAttributes(attrs, R.styleable.HintView, defStyleAttr,
								defStyleRes);
				try {
					// The first HintView attribute holds the layout to inflate.
					layoutResId = attributes.getResourceId(0, R.layout.popup_hint_left);

				} finally {
					// The TypedArray is recycled even if the lookup throws.
					attributes.recycle();
				}
			}
		}

		// Inflated into this view, so the children exist before binding.
		LayoutInflater.from(context).inflate(layoutResId, this, true);

		// Binding must follow inflation. nextView stays null when the layout has no next button.
		ButterKnife.bind(this, this);


		// Clicks go through dismiss(), so in hand mode they replay the hand instead of closing.
		setOnClickListener(view -> dismiss());

		if (this.nextView != null) {
			this.nextView.setOnClickListener(view -> dismiss());
		}
	}

	/**
	 * Attaches a hand view next to the anchor and switches the hint to hand mode.
	 *
	 * @param anchor      The anchor view to attach the hand to.
	 * @param parent      The parent view to add the hand view to.
	 * @param orientation The relative position of the hand in relation to the hint view.
	 */
	public void attachHand(final View anchor, final ConstraintLayout parent, final HandOrientation orientation) {
		// From here on, clicks only replay the hand. Only close(), for example from the auto-close
		// timer, removes the hint.
		this.handMode = true;
		this.orientation = orientation;

		// RIGHT uses the left-pointing hand layout. ABOVE and BELOW share the upward one, and
		// ABOVE flips it vertically.
		final int handLayout = orientation == HandOrientation.RIGHT ? R.layout.hint_hand_left : R.layout.hint_hand_up;
		this.handView = LayoutInflater.from(getContext()).inflate(handLayout, parent, false);
		switch (orientation) {
			case ABOVE:
				// Each positioner call gets scheduleHandAnimation as its callback, which hides the
				// hand and starts the 3000 ms delay.
				SnackbarPositioner.showBelow(parent, handView, anchor, ConstraintLayout.LayoutParams.MATCH_PARENT,
						ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT,
						null,
						HorizontalAlignment.CENTER, 0, null,
						this::scheduleHandAnimation);
				//Flip the hand vertically.
				handView.setScaleY(-1f);
				break;

			case BELOW:
				SnackbarPositioner.showAbove(parent, handView, anchor, R.id.hint_hand_up_icon,
						ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT,
						null,
						HorizontalAlignment.CENTER, 0, null,
						this::scheduleHandAnimation);
				break;

			case RIGHT:
				SnackbarPositioner.showAtStart(parent, handView, anchor, ConstraintLayout.LayoutParams.WRAP_CONTENT,
						ConstraintLayout.LayoutParams.WRAP_CONTENT, null, 0, null,
						this::scheduleHandAnimation);
				break;

			default:
				Log.e(TAG, "Unknown hand orientation: " + orientation);
				break;
		}

		if (nextView != null) {
			// Hidden because in hand mode its click would only replay the hand.
			nextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the message text.
	 *
	 * @param message The message sequence to display.
	 */
	public void setMessage(final CharSequence message) {
		textView.setText(message);
	}

	@Override
	public void dismiss() {
		// Hand mode never closes on click. It plays the quick hand nudge instead.
		if (handMode) {
			playHandOnce();
		} else {
			close();
		}
	}

	/**
	 * Removes the hint view from the parent component.
	 */
	private void removeFromParent() {
		if (getParent() instanceof ViewGroup) {
			((ViewManager) getParent()).removeView(this);
		}
	}

	@Override
	public boolean isShowing() {
		return backgroundAnimations;
	}

	@Override
	public void close() {
		// Click, next button and auto-close timer can all reach here. This guard makes the
		// teardown and the listeners run only once.
		if (closed) {
			return;
		}

		closed = true;
		// Animations are stopped before the hand view is removed.
		cancelAnimations();

		// The hand lives in the positioning parent, not in this view, so it is removed separately.
		// Setting it to null makes pending hand callbacks return early.
		if (handView != null) {
			((ViewGroup) handView.getParent()).removeViewInLayout(handView);
			handView = null;
		}

		// Removal from the parent is passed to the fade-out as its callback.
		ViewFadeAnimator.fadeOut(HintView.this, this::removeFromParent);

		// Listeners run in the order they were added through setAction.
		for (final Action0 action : closeListeners) {
			action.call();
		}
	}

	/**
	 * Enables or disables background animations.
	 *
	 * @param enable If {@code true}, the animations are enabled. If {@code false}, they are not.
	 */
	public void setEnableBackgroundAnimations(final boolean enable) {
		this.backgroundAnimations = enable;
	}

	/**
	 * Sets the visibility of the next button. If the button is not visible, the description padding is adjusted.
	 *
	 * @param visible {@code true} if the button should be visible. Otherwise, {@code false} if hidden.
	 */
	public void setNextButtonVisible(final boolean visible) {
		// Does nothing when the layout has no next button.
		if (this.nextView == null) {
			return;
		}

		this.nextView.setVisibility(visible ? VISIBLE : GONE);

		// A hidden button gives the text one and a half global margins of bottom padding. A
		// visible one sets it to 0. The left, top and right paddings are kept.
		final int padding =
				visible ? 0 : getResources().getDimensionPixelOffset(R.dimen.one_and_half_global_margin);
		this.textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(),
				padding);

	}

	@Override
	public void setAction(final Action0 action) {
		// Adds rather than replaces, so every action passed here runs once on close.
		closeListeners.add(action);
	}
}
