/*
 * Places a popup inside a ConstraintLayout next to an anchor view, optionally over a tappable
 * fading background. Each show method registers a ViewUtil callback that waits for the anchor and
 * popup to be measured, then at once calls showWithAnimation, which adds the popup as INVISIBLE
 * and sets up the background. When the callback runs it builds fresh LayoutParams pinned to parent
 * edges and lets a position method turn the anchor's location into margins. It then applies the
 * params, makes the popup visible and calls finalizeCallback. All positions are in the parent's
 * coordinates, taken from window locations by getRelativeLocation.
 */
package app.ui.scroll;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.animation.AnimatorFactory;
import app.ui.animation.CallbackAnimatorListener;
import app.util.ViewUtil;

import live.hatch.R;
import live.hatch.base.HorizontalAlignment;

import rx.functions.Action0;

public class SnackbarPositioner {
    /**
     * Scratch buffer for the parent's window location, shared by every caller and overwritten on
     * each getRelativeLocation call.
     */
    public static final int[] TEMP_LOCATION = new int[2];

    // Animation parameters
    public static final long ANIMATION_DURATION_MS = 400;

    /**
     * The popup's top is placed padding plus yOffset below aboveView's bottom edge (see
     * positionAbove). The popup is added to parent by showWithAnimation right after the callback
     * is registered, so that it can be laid out and its width becomes known.
     */
    public static void showAbove(ConstraintLayout parent,
                                 View popup, View aboveView, int rightAlignedTagId, int width, int height,
                                 NotificationController controller, HorizontalAlignment horizontalAlignment,
                                 int yOffset, View background, Action0 finalizeCallback) {
        prepareLayout(parent);

        // Wait until the anchor and the popup are measured to position and show
        ViewUtil.runWhenSized(aboveView, () -> ViewUtil.runWhenWidthKnown(popup, () -> {

            ConstraintLayout.LayoutParams pageParams = new ConstraintLayout.LayoutParams(width, height);

            pageParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            positionAbove(parent, popup, aboveView, rightAlignedTagId, horizontalAlignment, yOffset, pageParams, parent.getContext());

            popup.setLayoutParams(pageParams);
            popup.setVisibility(View.VISIBLE);

            finalizeCallback.call();
        }));

        showWithAnimation(parent, popup, controller, background);
    }

    public static void positionAbove(ConstraintLayout parent, View popup, View aboveView,
                                     int rightAlignedTagId, HorizontalAlignment horizontalAlignment, int yOffset,
                                     ConstraintLayout.LayoutParams pageParams, Context context) {
        final int padding = context.getResources().getDimensionPixelOffset(R.dimen.global_margin);

        int[] anchorPosition = getRelativeLocation(parent, aboveView);

        applyHorizontalOffset(parent, popup, aboveView, rightAlignedTagId, horizontalAlignment, pageParams, anchorPosition[0]);

        // Example: anchor top 100, height 40, global_margin 16 px and yOffset 0 give topMargin
        // 156, 16 px under the anchor's bottom edge at 140.
        pageParams.topMargin = anchorPosition[1] + aboveView.getHeight() + padding + yOffset;
    }

    public static void applyHorizontalOffset(ConstraintLayout parent, View popup, View aboveView,
                                             int rightAlignedTagId, HorizontalAlignment horizontalAlignment,
                                             ConstraintLayout.LayoutParams pageParams, int anchorStart) {
        final int anchorLeft;
        if (horizontalAlignment == HorizontalAlignment.CENTER) {
            // Center
            int centeredExtraWidth = aboveView.getWidth() - popup.getWidth();

            // Example: anchorStart 100, anchor width 200 and popup width 120 give 100 + 40 = 140.
            // A popup wider than the anchor gives a negative half, so it overhangs both sides.
            anchorLeft = anchorStart + (centeredExtraWidth / 2);
        } else {
            // Line up the popup's start, or the tag's center if set, with the anchor's center
            int center = anchorStart + (aboveView.getWidth() / 2);

            // -1 means no tag, so the popup's start edge lands on the anchor's center. With a tag,
            // the popup shifts left so that the tag's center sits there instead; e.g. anchor
            // center 200 and a tag at x 30, 20 wide, give 200 - 30 - 10 = 160.
            if (rightAlignedTagId != -1) {
                View rightAdjustingTag = popup.findViewById(rightAlignedTagId);
                int tagX = ViewUtil.offsetX(rightAdjustingTag, popup);

                center = center - tagX - (rightAdjustingTag.getWidth() / 2);
            }

            anchorLeft = center;
        }

        if (horizontalAlignment == HorizontalAlignment.END) {
            pageParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;

            // END pins the popup's right side, so the margin is the gap between its computed right
            // edge and the parent's right. Example: parent width 1080, anchorLeft 160 and popup
            // width 300 give 620. Both branches clamp the margin at 0.
            pageParams.setMarginEnd(Math.max(0, parent.getWidth() - (anchorLeft + popup.getWidth())));
        } else {
            pageParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;

            pageParams.setMarginStart(Math.max(0, anchorLeft));
        }
    }

    /**
     * Pins the popup to the parent's bottom so that its bottom edge ends padding plus yOffset
     * above anchorView's top (see positionBelow). Only widths are awaited, since the anchor's
     * height is not used.
     */
    public static void showBelow(ConstraintLayout parent, View popup, View anchorView,
                                 int rightAlignedTagId, int width, int height,
                                 NotificationController controller, HorizontalAlignment horizontalAlignment,
                                 int yOffset, View background, Action0 finalizeCallback) {
        prepareLayout(parent);

        ViewUtil.runWhenWidthKnown(anchorView, () -> ViewUtil.runWhenWidthKnown(popup, () -> {
            ConstraintLayout.LayoutParams pageParams = new ConstraintLayout.LayoutParams(width, height);

            // Every pin here uses PARENT_ID, not parent.getId(): a parent without an id
            // (popup_background.xml) has NO_ID, which is UNSET, so the popup was left unconstrained
            // at the parent's top start.
            pageParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            positionBelow(parent, popup, anchorView, rightAlignedTagId, horizontalAlignment, yOffset, pageParams, parent.getContext());

            popup.setLayoutParams(pageParams);
            popup.setVisibility(View.VISIBLE);

            finalizeCallback.call();
        }));

        showWithAnimation(parent, popup, controller, background);
    }

    public static void positionBelow(ConstraintLayout parent, View popup, View anchorView,
                                     int rightAlignedTagId, HorizontalAlignment horizontalAlignment, int yOffset,
                                     ConstraintLayout.LayoutParams pageParams, Context context) {
        final int padding = context.getResources().getDimensionPixelOffset(R.dimen.global_margin);

        int[] anchorPosition = getRelativeLocation(parent, anchorView);

        applyHorizontalOffset(parent, popup, anchorView, rightAlignedTagId, horizontalAlignment, pageParams, anchorPosition[0]);

        // Example: parent height 1000, anchor top 600, padding 16 and yOffset 0 give bottomMargin
        // 416, so the popup's bottom sits at y 584.
        pageParams.bottomMargin = parent.getHeight() - anchorPosition[1] + padding + yOffset;
    }

    public static void clearClickListener(View popup) {
        popup.setOnClickListener(null);
    }

    public static void prepareLayout(ConstraintLayout parent) {
    }

    /**
     * Pins the popup to the parent's top and end, left of beforeView and centered on it
     * vertically. Only heights are awaited, because the end margin alone fixes the popup's right
     * edge.
     */
    public static void showAtEnd(ConstraintLayout parent,
                                 View popup, View beforeView,
                                 int width, int height,
                                 NotificationController controller, int xOffset,
                                 View background, Action0 finalizeCallback) {
        prepareLayout(parent);

        ViewUtil.runWhenHeightKnown(beforeView, () -> ViewUtil.runWhenHeightKnown(popup, () -> {
            ConstraintLayout.LayoutParams pageParams = new ConstraintLayout.LayoutParams(width, height);

            pageParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            pageParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;

            positionStartOf(parent, popup, beforeView, xOffset, pageParams, parent.getContext());

            popup.setLayoutParams(pageParams);
            popup.setVisibility(View.VISIBLE);

            finalizeCallback.call();
        }));

        showWithAnimation(parent, popup, controller, background);
    }

    /**
     * Mirror of showAtEnd on the right of afterView. afterView must be fully sized because its
     * width feeds the start margin.
     */
    public static void showAtStart(ConstraintLayout parent,
                                   View popup, View afterView,
                                   int width, int height,
                                   NotificationController controller, int xOffset,
                                   View background, Action0 finalizeCallback) {
        prepareLayout(parent);

        ViewUtil.runWhenSized(afterView, () -> ViewUtil.runWhenHeightKnown(popup, () -> {
            ConstraintLayout.LayoutParams pageParams = new ConstraintLayout.LayoutParams(width, height);

            pageParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            pageParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;

            positionEndOf(parent, popup, afterView, xOffset, pageParams, parent.getContext());

            popup.setLayoutParams(pageParams);
            popup.setVisibility(View.VISIBLE);

            finalizeCallback.call();
        }));

        showWithAnimation(parent, popup, controller, background);
    }

    public static void positionStartOf(ConstraintLayout parent, View popup, View startingView,
                                       int xOffset,
                                       ConstraintLayout.LayoutParams pageParams, Context context) {
        int[] anchorPosition = getRelativeLocation(parent, startingView);
        final int anchorRight = anchorPosition[0];

        int anchorTop = anchorPosition[1];

        int padding = context.getResources().getDimensionPixelOffset(R.dimen.global_margin);

        // Example: parent width 1080, anchor left 500, padding 16 and xOffset 0 give marginEnd
        // 596, which puts the popup's right edge at 484.
        pageParams.setMarginEnd(parent.getWidth() - anchorRight + padding + xOffset);

        int centeredExtraHeight = startingView.getHeight() - popup.getHeight();
        int anchorDifference = centeredExtraHeight / 2;

        // Example: a 100 px anchor at top 300 and a 60 px popup give topMargin 300 + 20 = 320,
        // centering them.
        pageParams.topMargin = anchorTop + anchorDifference;
    }

    public static void positionEndOf(ConstraintLayout parent, View popup, View beforeView,
                                     int xOffset,
                                     ConstraintLayout.LayoutParams pageParams, Context context) {
        int[] anchorPosition = getRelativeLocation(parent, beforeView);
        final int anchorStart = anchorPosition[0];

        int anchorTop = anchorPosition[1];

        int padding = context.getResources().getDimensionPixelOffset(R.dimen.global_margin);

        pageParams.setMarginStart(anchorStart + beforeView.getWidth() + padding + xOffset);

        int centeredExtraHeight = beforeView.getHeight() - popup.getHeight();
        int anchorDifference = centeredExtraHeight / 2;

        pageParams.topMargin = anchorTop + anchorDifference;
    }

    public static void showWithAnimation(ConstraintLayout parent, View popup,
                                         NotificationController controller, View background) {
        // INVISIBLE, unlike GONE, keeps the popup measured and laid out for the waiting callbacks
        // while it stays undrawn. An inflated background is added before the popup, so the popup
        // is drawn over it.
        popup.setVisibility(View.INVISIBLE);

        setupBackground(parent, controller, popup.getContext(), background);

        parent.addView(popup);
    }

    public static int[] getRelativeLocation(ConstraintLayout parent, View view) {
        int[] relativeLocation = new int[2];

        view.getLocationInWindow(relativeLocation);

        parent.getLocationInWindow(TEMP_LOCATION);

        // Example: view at window (300, 500) and parent at (0, 200) give (300, 300). The returned
        // array is new on each call.
        relativeLocation[0] -= TEMP_LOCATION[0];
        relativeLocation[1] -= TEMP_LOCATION[1];

        return relativeLocation;
    }

    // Adds a background behind the popup that fades in and passes taps to the controller
    public static void setupBackground(ConstraintLayout parent, NotificationController controller,
                                       Context context, View backgroundView) {
        // Without a controller no background is inflated, faded or made tappable.
        if (controller == null) {
            return;
        }

        if (backgroundView == null) {
            backgroundView = LayoutInflater.from(context).inflate(R.layout.popup_background, parent, false);

            parent.addView(backgroundView);
        }

        // The fade and the closing action are set up only while the controller is showing. A tap
        // on the background still calls close() either way.
        if (controller.isShowing()) {
            backgroundView.setVisibility(View.VISIBLE);

            backgroundView.setAlpha(0f);
            Animator fadeIn = AnimatorFactory.alpha(backgroundView, 0f, 1f);
            fadeIn.setDuration(ANIMATION_DURATION_MS);
            fadeIn.start();

            View finalBackgroundView = backgroundView;
            // Cancels a running fade-in and fades out from the current alpha, so a close halfway
            // through starts at, say, 0.5 instead of jumping. The click listener is dropped first
            // so taps during the fade don't close again. When the fade-out ends the view is
            // removed from parent, whether it was passed in or inflated.
            controller.setAction(() -> {
                fadeIn.cancel();

                finalBackgroundView.setOnClickListener(null);

                Animator fadeOut = AnimatorFactory.alpha(finalBackgroundView, finalBackgroundView.getAlpha(), 0f);
                fadeOut.setDuration(ANIMATION_DURATION_MS);
                fadeOut.addListener(new CallbackAnimatorListener(() -> parent.removeView(finalBackgroundView)));
                fadeOut.start();
            });
        }

        backgroundView.setOnClickListener((View v) -> controller.close());
    }
}
