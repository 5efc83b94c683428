package live.hatch.view.game;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import live.hatch.R;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.game.viewmodel.MenuButtonPosition;
import live.hatch.view.control.NewItemsIndicatorView;

import app.rx.DestructionContext;
import app.rx.ResumableComponent;
import app.ui.animation.CallbackAnimatorListener;
import app.util.LeaderboardUtil;
import app.util.ViewUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.subjects.BehaviorSubject;

/**
 * Button used to open the Game menu. It can be tapped, or dragged to move it vertically or to the other side.
 */
public class OpenGameMenuButton extends ConstraintLayout implements ResumableComponent {
    public static final long SLOW_ANIMATION_DURATION = 1500;
    public static final float ACCELERATE_FACTOR = 4f;
    public static final long AUTO_HIDE_DELAY = 3_000L;
    public static final long SCORE_ANIMATION_DURATION = 500L;
    /**
     * Score update stays shown 3500 ms (7 × 500) after sliding in, before sliding out.
     */
    public static final long SCORE_UPDATE_HOLD_DELAY = (SCORE_ANIMATION_DURATION * 7);
    public static final long DEBOUNCE_DELAY = 1_000L;
    public static final float PRESSED_SCALE = 1.1f;
    public static final long SCALE_ANIMATION_DURATION = 300L;
    public static final long COLLAPSE_DURATION = 400L;
    public static final String TAG = "OpenGameMenuB";
    /**
     * Fraction of the container width the button must be dragged past to switch side. A 900 px
     * container gives a 297 px threshold.
     */
    public static final float SIDE_SNAP_FRACTION = 0.33f;

    @BindView(R.id.overlay_game_ui_button_area)
    public View buttonAreaView;

    @BindView(R.id.overlay_game_ui_button_area_background)
    public View buttonAreaBackgroundView;

    @BindView(R.id.overlay_game_ui_open_icon_collapsed)
    public ImageView gameUIOpenCollapsedIconView;

    @BindView(R.id.overlay_game_ui_open_menu_title)
    public View titleView;

    @BindView(R.id.overlay_game_ui_open_score_update)
    public View scoreUpdateView;

    @BindView(R.id.overlay_game_ui_open_score_update_title)
    public View scoreUpdateTitleView;

    @BindView(R.id.overlay_game_ui_open_score_update_score)
    public TextView scoreUpdateScoreView;

    @BindView(R.id.overlay_game_ui_open_new_notifications)
    public NewItemsIndicatorView newNotificationsView;

    @BindView(R.id.overlay_game_ui_arrow_up)
    public View upArrowView;

    @BindView(R.id.overlay_game_ui_arrow_side)
    public View sideArrowView;

    @BindView(R.id.overlay_game_ui_arrow_down)
    public View downArrowView;

    /**
     * Collection of animators currently active.
     */
    public final Collection<ViewPropertyAnimator> activeAnimators = new ArrayList<>(3);

    /**
     * If true, arrows are visible.
     */
    public boolean moveArrowsShown;

    /**
     * Square of the distance after which arrows will be displayed.
     */
    public float moveThresholdSquared;

    /**
     * Used to detect tap.
     */
    public GestureDetector gestureDetector;

    /**
     * Manages observable subscriptions.
     */
    public final DestructionContext subscriptions = new DestructionContext();

    /**
     * Height of the area the button can be dragged in.
     */
    public int areaHeight;

    /**
     * Notified of position changes.
     */
    public Action1<MenuButtonPosition> positionCallback;

    /**
     * Debounce subject used for position changes.
     */
    public final BehaviorSubject<Integer> positionSubject = BehaviorSubject.create();

    /**
     * Notified when the button is dragged to the other side.
     */
    public Action2<MenuButtonPosition.Side, Float> positionListener;

    /**
     * Called when the button is tapped.
     */
    public Action0 clickAction;

    /**
     * Action called when collapsed.
     */
    public Action0 collapsedAction = null;

    /**
     * True once the button has collapsed.
     */
    public boolean collapsed;

    /**
     * Raw screen coordinates at touch-down, used to measure total drag distance for the move
     * arrows.
     */
    public float touchDownX = 0, touchDownY = 0;

    /**
     * Set to -1 on touch-down to mean no move seen yet. The first move only records a baseline.
     */
    public float lastX = 0f, lastY = 0f;

    /**
     * Horizontal drag offset added on top of the collapsed distance. Reset to 0 when the touch
     * ends.
     */
    public float dragX = 0f;

    /**
     * Y offset relative to it's top position.
     */
    public float dragY = 0f;

    /**
     * If true, touch events are handled by the button.
     */
    public boolean touchEnabled = true;

    /**
     * Action run on the first drag after entering move mode, or NULL if there is none.
     */
    public Action0 moveUiAction = null;

    /**
     * Which side the menu button is positioned on.
     */
    public MenuButtonPosition.Side side = MenuButtonPosition.Side.RIGHT;

    /**
     * Container view whose width decides when the button switches side.
     */
    public View containerView;

    /**
     * If true, the view is hidden until it has been laid out.
     */
    public boolean hiddenByAnimation = false;

    /**
     * If true, visibility isn't changed.
     */
    public boolean visibilityLocked = false;

    /**
     * Last requested visibility (View.VISIBLE, View.GONE, View.INVISIBLE).
     */
    public int requestedVisibility = View.INVISIBLE;

    public OpenGameMenuButton(Context context) {
        super(context);
    }

    public OpenGameMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenGameMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Animates a collapse.
     */
    private void collapseButton() {
        // Cancelling first matters because startPendingAnimators starts every animator still in
        // the list.
        cancelAnimations();

        activeAnimators.add(animate()
                .translationX(getCollapsedDistance())
                .setDuration(COLLAPSE_DURATION)
                .setInterpolator(new AccelerateInterpolator()));

        startPendingAnimators();
    }

    /**
     * Waits for the button to be measured, then collapses.
     */
    private void collapseWhenLaidOut() {
        // The collapsed distance comes from view widths, which are 0 before measurement.
        ViewUtil.runWhenWidthKnown(buttonAreaView, this::animateCollapse);
    }

    /**
     * Animate a 'collapse' transition.
     */
    private void animateCollapse() {
        cancelAnimations();

        // animate() returns the same animator every time for this view, so this listener stays
        // attached until replaced.
        final ViewPropertyAnimator animator = animate()
                .translationX(getCollapsedDistance())
                .setListener(new CallbackAnimatorListener(this::onCollapsed));
        configureAnimator(animator);

        startPendingAnimators();
    }

    private void startPendingAnimators() {
        for (final ViewPropertyAnimator pendingAnimator : activeAnimators) {
            pendingAnimator.start();
        }
    }

    /**
     * Cancel all currently active animations. Also clears existing animators on the current view.
     */
    private void cancelAnimations() {
        // Only clears a legacy Animation set on this layout itself, not on children.
        clearAnimation();
        for (final ViewPropertyAnimator animator : activeAnimators) {
            animator.cancel();
        }
        // Cleared after cancelling so the next start runs only newly added animators.
        activeAnimators.clear();
    }

    /**
     * Applies the currently requested visibility state to current view. Will not update visibility while the view is hidden or locked.
     */
    private void applyVisibility() {
        // The request stays in requestedVisibility, so a blocked change takes effect on a later
        // call.
        if (!hiddenByAnimation && !visibilityLocked) {
            // Calls super to bypass the override, which would overwrite requestedVisibility.
            super.setVisibility(requestedVisibility);
        }
    }

    /**
     * Updates the stored side and calls the relevant callbacks.
     *
     * @param newSide    The new side to set.
     * @param collapseTo Horizontal offset passed to the side listener.
     */
    private void notifySideChanged(final MenuButtonPosition.Side newSide, final float collapseTo) {
        side = newSide;
        final Action1<MenuButtonPosition> positionCallback = this.positionCallback;
        if (positionCallback != null) {
            positionCallback.call(new MenuButtonPosition(Math.round(dragY), newSide));
        }
        final Action2<MenuButtonPosition.Side, Float> listener = positionListener;
        if (listener != null) {
            listener.call(newSide, collapseTo);
        }
    }

    /**
     * Call to determine if the move arrows should be displayed when touch actions move the button.
     *
     * @param xDistance Drag x distance.
     * @param yDistance Drag y distance.
     */
    private void checkMoveThreshold(final float xDistance, final float yDistance) {
        // Once shown, the arrows stay until the touch ends.
        if (moveArrowsShown) {
            return;
        }
        // Compares squared distances to avoid a square root. A threshold of 48 gives 2304, so a
        // (30, 40) drag gives 2500 and shows the arrows.
        final float distanceSquared = yDistance * yDistance + xDistance * xDistance;
        if (distanceSquared >= this.moveThresholdSquared) {
            setMoveArrowsVisibility(View.VISIBLE);
            moveArrowsShown = true;
        }
    }

    /**
     * Collapses the score update text with a cute animation.
     */
    private void animateScoreUpdateOut() {

        cancelAnimations();

        // Offsets match the start offsets in showScoreUpdate, so text slides out the way it came
        // in. The background is re-activated at the end.
        activeAnimators.add(animate()
                .translationX(getCollapsedDistance())
                .setDuration(SCORE_ANIMATION_DURATION)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new CallbackAnimatorListener(() -> buttonAreaBackgroundView.setActivated(true))));
        final Resources resources = getResources();
        activeAnimators.add(scoreUpdateTitleView
                .animate()
                .translationX(resources.getDimensionPixelOffset(R.dimen.double_global_margin))
                .setDuration(SCORE_ANIMATION_DURATION)
                .setInterpolator(new AccelerateInterpolator()));
        activeAnimators.add(scoreUpdateScoreView
                .animate()
                .translationX(resources.getDimensionPixelOffset(R.dimen.quad_global_margin))
                .setDuration(SCORE_ANIMATION_DURATION)
                .setInterpolator(new AccelerateInterpolator()));

        startPendingAnimators();
    }

    /**
     * Snap to the nearest side.
     */
    private void snapToEdge() {

        final float halfWidth = containerView.getWidth();
        final float threshold = SIDE_SNAP_FRACTION * halfWidth;

        //decide if it should switch side
        if (side == MenuButtonPosition.Side.LEFT) {
            // The left side switches only on a rightward drag, the right side only on a leftward
            // one.
            if (dragX > threshold) {
                //move horizontally to the distance between the final position and most right position
                final float horizMove = -(halfWidth - dragX - getResources().getDimensionPixelOffset(R.dimen.global_margin));
                notifySideChanged(MenuButtonPosition.Side.RIGHT, horizMove);
                // Returning skips the collapse; notifySideChanged has already reported the
                // position.
                return;
            }
        } else {
            if (dragX < -threshold) {
                //move horizontally to the distance between the final position and most left position
                final float horizOffset = halfWidth + dragX - getResources().getDimensionPixelOffset(R.dimen.global_margin);
                notifySideChanged(MenuButtonPosition.Side.LEFT, horizOffset);
                return;
            }
        }
        // Needs positionCallback set by bindPosition; unlike notifySideChanged there is no null
        // check.
        positionCallback.call(new MenuButtonPosition(Math.round(dragY), side));
        collapseButton();
    }

    /**
     * Immediately updates to last set position.
     */
    private void collapseImmediately() {
        // No animation, so onCollapsed runs right away.
        setTranslationX(getCollapsedDistance());
        onCollapsed();
    }

    private void configureAnimator(final ViewPropertyAnimator animator) {
        animator.setDuration(SLOW_ANIMATION_DURATION)
                .setInterpolator(new AccelerateInterpolator(ACCELERATE_FACTOR));
        // Tracked so cancelAnimations can stop it.
        activeAnimators.add(animator);
    }

    private int getCollapsedDistance() {
        // A 200 px area and 48 px icon give 152 px. It is positive on the right and negative on
        // the left, so only the icon stays visible.
        final int offset = buttonAreaView.getWidth() - gameUIOpenCollapsedIconView.getWidth();
        //collapsed to the side we're on
        return side == MenuButtonPosition.Side.LEFT ? -offset : offset;
    }

    private void onCollapsed() {
        titleView.setVisibility(INVISIBLE);
        buttonAreaBackgroundView.setActivated(true);
        collapsed = true;
        final Action0 localCollapseAction = collapsedAction;
        if (localCollapseAction != null) {
            localCollapseAction.call();
        }
    }

    /**
     * Sets all arrow indicators to the specified visibility.
     *
     * @param arrowVisibility Should be one of {@link View#INVISIBLE}, {@link View#GONE} or {@link View#VISIBLE}.
     */
    private void setMoveArrowsVisibility(final int arrowVisibility) {
        upArrowView.setVisibility(arrowVisibility);
        sideArrowView.setVisibility(arrowVisibility);
        downArrowView.setVisibility(arrowVisibility);
    }

    private void setXDragPosition(final float newX) {
        dragX = newX;
        // Relative to the collapsed position, so dragX 0 is the resting spot.
        setTranslationX(getCollapsedDistance() + newX);
    }

    private void setYPosition(final float newY) {
        dragY = newY;
        // dragY is the Y translation itself, measured from the top of the drag area.
        setTranslationY(newY);
    }

    /**
     * Binds the specified position state to the view and collapses the button.
     * Calls the supplied callback on any position change, but no faster than {@link #DEBOUNCE_DELAY}.
     *
     * @param position Position to move to.
     * @param animate If true, the button collapses with an animation after a delay, otherwise it collapses immediately.
     * @param callback Called after the view position changes, debounced.
     */
    public void bindPosition(final MenuButtonPosition position, final boolean animate, final Action1<MenuButtonPosition> callback) {
        // Stored before anything else because snapToEdge and notifySideChanged read it.
        positionCallback = callback;
        setPosition(position);
        if (animate) {
            //wait a bit, then collapse it
            subscriptions.attachObservable(Observable
                            .timer(AUTO_HIDE_DELAY, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            //wait until the icon view has been sized
                            .switchMap(l -> ViewUtil.heightChanges(gameUIOpenCollapsedIconView)),
                    //sized - collapse
                    l -> collapseWhenLaidOut());
        } else {
            //collapse without animation
            collapseImmediately();
        }
        // Only the last Y after 1 s without moves is reported. Side is read when the value is
        // emitted, not when dragged.
        subscriptions.attachObservable(positionSubject.debounce(DEBOUNCE_DELAY, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()),
                integer -> callback.call(new MenuButtonPosition(integer, side)));
        visibilityLocked = false;
        applyVisibility();
    }

    /**
     * Hides the view until it is laid out, then shows it and runs the collapse animation from the specified offset.
     *
     * @param initialOffset Initial collapsed offset.
     */
    public void animateInFromOffset(final float initialOffset) {
        // While set, setVisibility calls only store the request; they are applied once layout is
        // known.
        hiddenByAnimation = true;
        super.setVisibility(INVISIBLE);

        ViewUtil.runWhenWidthKnown(buttonAreaView, () -> {
            hiddenByAnimation = false;
            applyVisibility();
            // Starts from the extra offset, then collapseButton animates back to the collapsed
            // distance over 400 ms.
            setTranslationX(getCollapsedDistance() + initialOffset);
            collapseButton();
        });
    }

    @Override
    public void onStart() {
        subscriptions.onStart();
    }

    public boolean handleTouch(final MotionEvent event) {
        // Fed every event, even while touch is disabled, so taps are still detected.
        gestureDetector.onTouchEvent(event);

        final float rawX = event.getRawX();
        final float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = rawX;
                touchDownY = rawY;
                lastX = lastY = -1f;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moveArrowsShown) {
                    moveArrowsShown = false;
                    setMoveArrowsVisibility(INVISIBLE);
                }
                // lastX stays -1 unless a move was handled, so a plain tap never snaps.
                if (lastX >= 0f) {
                    snapToEdge();
                }
                dragX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Not consumed while disabled.
                if (!touchEnabled) {
                    return false;
                }
                // Deltas are measured from the first move, not from touch-down.
                if (lastY < 0f) {
                    lastX = rawX;
                    lastY = rawY;
                    return true;
                }

                //show the move arrows once dragged far enough
                checkMoveThreshold(rawX - touchDownX, rawY - touchDownY);

                //apply deltas to current position
                float xDelta = rawX - lastX;
                float yDelta = rawY - lastY;
                final float newDragX = dragX + xDelta;
                final float newDragY = dragY + yDelta;

                //make sure button stays on screen
                final int height = areaHeight;
                final int overlayHeight = buttonAreaView.getHeight() + getPaddingTop() + getPaddingBottom();
                // Keeps Y in [0, areaHeight - overlayHeight]. Area 1000 and overlay 120 give [0,
                // 880]. Needs areaHeight at least the overlay height, or the upper bound goes
                // negative and wins.
                float boundYPosition = Math.min(Math.max(newDragY, 0f), height - overlayHeight);

                // X is not clamped; snapToEdge settles it on release.
                setXDragPosition(newDragX);
                setYPosition(boundYPosition);

                //post debounced
                positionSubject.onNext(Math.round(boundYPosition));

                //update last
                lastX = rawX;
                lastY = rawY;

                //handle move mode, if we are
                final Action0 localMoveUiAction = moveUiAction;
                if (localMoveUiAction != null) {
                    // Cleared before the call so it runs only once.
                    moveUiAction = null;
                    localMoveUiAction.call();
                }
                return true;
            default:
                break;
        }
        return true;
    }

    @Override
    public void destroy() {
        subscriptions.destroy();
    }

    @Override
    public void onStop() {
        subscriptions.onStop();
    }

    public View getButtonAreaView() {
        return buttonAreaView;
    }

    public View getButtonView() {
        return gameUIOpenCollapsedIconView;
    }

    public View getMoveFtuPointTargetView() {
        return downArrowView;
    }

    public void setup(final MenuButtonPosition.Side side,
                      final Action0 clickAction,
                      final Action2<MenuButtonPosition.Side, Float> sideListener,
                      final View containerView) {
        this.clickAction = clickAction;
        this.side = side;
        this.positionListener = sideListener;
        this.containerView = containerView;

        final float moveThreshold = getResources().getDimensionPixelSize(R.dimen.game_menu_show_move_ui_distance);
        moveThresholdSquared = moveThreshold * moveThreshold;

        // The touch listener returns true, so clicks reach this listener only through performClick
        // in the gesture detector.
        setOnClickListener((v) -> clickAction.call());

        // Lets children draw past this layout's bounds when scaled or translated.
        setClipChildren(false);

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                performClick();
                return true;
            }
        });

        this.setOnTouchListener((view, motionEvent) -> handleTouch(motionEvent));

        // Layout is chosen once by the initial side; later side changes do not re-inflate it.
        final int layoutId = side == MenuButtonPosition.Side.LEFT ?
                R.layout.game_ui_open_button_left :
                R.layout.game_ui_open_button_right;
        LayoutInflater
                .from(getContext())
                .inflate(layoutId, this, true);
        // Bound views are null until this runs, so setup must come before the other methods.
        ButterKnife.bind(this, this);
    }

    /**
     * Reset all styles, positions, callbacks.
     */
    public void reset() {
        cancelAnimations();
        buttonAreaView.setScaleX(1f);
        buttonAreaView.setScaleY(1f);
        buttonAreaView.setTranslationX(0f);
        touchEnabled = true;
        // Restores the click listener removed by enterMoveMode.
        setOnClickListener((view) -> clickAction.call());
    }

    @Override
    public void onPause() {
        subscriptions.onPause();
    }

    @Override
    public void onResume() {
        subscriptions.onResume();
    }

    /**
     * Enters move mode.
     *
     * @param runWhenSelected Run once when the button is first dragged.
     */
    public void enterMoveMode(final Action0 runWhenSelected) {
        moveUiAction = runWhenSelected;
        setMoveArrowsVisibility(VISIBLE);
        touchEnabled = true;
        // With no listener, a tap in move mode does nothing.
        setOnClickListener(null);
    }

    /**
     * Scales the button area up and shifts it sideways, and then calls onEnd.
     *
     * @param onEnd Called when the animation finishes.
     */
    public void animateAreaTo(final Action0 onEnd) {
        cancelAnimations();

        buttonAreaBackgroundView.setActivated(true);

        final ScaleAnimation animation = new ScaleAnimation(1f, PRESSED_SCALE, 1f, PRESSED_SCALE);
        animation.setDuration(SCALE_ANIMATION_DURATION);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setRepeatCount(0);

        final int horizontalOffset = -getResources().getDimensionPixelOffset(R.dimen.half_global_margin);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {}

            @Override
            public void onAnimationEnd(final Animation animation) {
                // A legacy Animation does not change view properties, so the end state is applied
                // here to keep it.
                buttonAreaView.setScaleX(PRESSED_SCALE);
                buttonAreaView.setScaleY(PRESSED_SCALE);
                buttonAreaView.setTranslationX(horizontalOffset);
                onEnd.call();
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {}
        });

        activeAnimators.add(buttonAreaView.animate().translationX(horizontalOffset)
                .setDuration(SCALE_ANIMATION_DURATION)
                .setInterpolator(new AccelerateInterpolator()));
        startPendingAnimators();

        buttonAreaView.startAnimation(animation);

        // Stays disabled until reset() or enterMoveMode.
        touchEnabled = false;
    }

    public void setAreaHeight(final int height) {
        areaHeight = height;
    }

    public void setOnCollapsedAction(final Action0 onCollapsedAction) {
        collapsedAction = onCollapsedAction;
        // Runs at once if already collapsed, so a late registration is not missed.
        if (collapsed && onCollapsedAction != null) {
            onCollapsedAction.call();
        }
    }

    /**
     * Sets the number of new/pending user notifications displayed on the button.
     *
     * @param count Number of items to display.
     */
    public void setPendingNotificationsCount(final int count) {
        newNotificationsView.setCount(count);
    }

    /**
     * Changes current position.
     *
     * @param position New position.
     */
    public void setPosition(final MenuButtonPosition position) {
        setYPosition(position.getPosition());
    }

    @Override
    public void setVisibility(final int visibility) {
        // Always stored, even when the change itself is blocked.
        requestedVisibility = visibility;
        applyVisibility();
    }

    /**
     * Updates the score update text.
     *
     * @param score     Score. Negative values display a '-' before the score.
     * @param leaderboardMode Leaderboard mode.
     */
    public void showScoreUpdate(final double score, final LeaderboardMode leaderboardMode) {
        //hide other items
        titleView.setVisibility(View.GONE);
        scoreUpdateView.setVisibility(View.GONE);

        //display score update elements
        scoreUpdateView.setVisibility(VISIBLE);

        // Deactivated while the score shows; re-activated when it slides out.
        buttonAreaBackgroundView.setActivated(false);

        final String modifier;

        // Absolute value so the sign comes only from the modifier: -12 shows "-" plus the
        // formatted 12.
        final String formattedScore = LeaderboardUtil.formatScore(Math.abs(score), leaderboardMode);

        final int color;
        // Zero counts as positive and gets "+".
        if (score >= 0.0) {
            modifier = "+";
            switch (leaderboardMode) {
                case TIME_MS:
                    color = score > 0.0 ? R.color.fg_dusty_pink : R.color.main_text_color_dark_theme;
                    break;
                case SCORE:
                default:
                    color = R.color.main_text_color_dark_theme;
            }
        } else {
            modifier = "-";
            switch (leaderboardMode) {
                case TIME_MS:
                    color = R.color.main_text_color_dark_theme;
                    break;
                case SCORE:
                    color = score < 0.0 ? R.color.fg_dusty_pink : R.color.main_text_color_dark_theme;
                    break;
                default:
                    color = R.color.main_text_color_dark_theme;
                    break;
            }
        }

        scoreUpdateScoreView.setTextColor(scoreUpdateScoreView.getContext().getColor(color));
        scoreUpdateScoreView.setText(modifier + formattedScore);
        LeaderboardUtil.setModeIcon(leaderboardMode, scoreUpdateScoreView);

        cancelAnimations();

        final ViewPropertyAnimator animator = animate();
        activeAnimators.add(animator);
        animator
                .translationX(0)
                .setDuration(SCORE_ANIMATION_DURATION)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new CallbackAnimatorListener(() -> {
                    // Cleared because the shared animator would otherwise fire this again on later
                    // animations.
                    animator.setListener(null);
                    postDelayed(this::animateScoreUpdateOut, SCORE_UPDATE_HOLD_DELAY);
                }));

        final Resources resources = getResources();
        // Start offsets match the targets in animateScoreUpdateOut.
        scoreUpdateTitleView.setTranslationX(resources.getDimensionPixelOffset(R.dimen.double_global_margin));
        activeAnimators.add(scoreUpdateTitleView.animate()
                .translationX(0)
                .setDuration(SCORE_ANIMATION_DURATION)
                .setInterpolator(new DecelerateInterpolator()));

        scoreUpdateScoreView.setTranslationX(resources.getDimensionPixelOffset(R.dimen.quad_global_margin));
        activeAnimators.add(scoreUpdateScoreView.animate()
                .translationX(0)
                .setDuration(SCORE_ANIMATION_DURATION)
                .setInterpolator(new DecelerateInterpolator()));

        startPendingAnimators();
    }
}
