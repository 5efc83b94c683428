/*
 * Shows a full-width notification overlay whose content panel slides vertically, with subclasses
 * supplying the panel content through inflateContent. showAnimated re-adds the overlay to its last
 * parent if needed, resumes its lifecycle and slides the content into place from one panel height
 * away. close reverses the slide, notifies listeners and the close handler, pauses and destroys
 * the lifecycle, and detaches the overlay once the slide ends. onStart and onStop hide and restore
 * the overlay, and setVisibilityInForeground defers visibility changes made while it is hidden.
 */
package live.hatch.view.control;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import live.hatch.R;

import app.rx.DestructionContext;
import app.rx.Releasable;
import app.rx.ResumableComponent;
import app.ui.animation.CallbackAnimatorListener;
import app.util.ViewUtil;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

public abstract class GlobalNotificationOverlay extends RelativeLayout implements ResumableComponent, Releasable {
    public static final long ANIMATION_DURATION = 200L;
    public static final String TRANSLATION_Y = "translationY";
    /**
     * Set by attachController, which also registers this overlay as its listener; close
     * unregisters it again.
     */
    public DestructionContext controller;
    public final Views views = new Views();
    /**
     * Chosen on show and reused by close, so the panel leaves towards the side it entered from:
     * true means above, false means below.
     */
    public boolean exiting = false;
    /**
     * Set by close and reset by showAnimated. It makes a repeated close a no-op and stops a
     * pending show slide from starting after a close.
     */
    public boolean closed = false;
    /**
     * Created on the first addCloseListener. Listeners are kept after close, so they run again on
     * every later close, and one added twice runs twice.
     */
    public List<Action0> closeListeners = null;
    public Action0 closeHandler = null;
    public final DestructionContext lifecycle = new DestructionContext();
    /**
     * Visibility to restore in onStop; setVisibilityInForeground also writes it while the overlay
     * is hidden.
     */
    public int savedVisibility = INVISIBLE;
    public boolean suspended = false;
    public boolean visibleInBackground = false;
    /**
     * The end of the close animation sets this, so a later show re-adds the overlay to the
     * group it was removed from and then clears it.
     */
    public ViewGroup parentGroup = null;

    public GlobalNotificationOverlay(Context context) {
        super(context);
        initViews();
    }

    public GlobalNotificationOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GlobalNotificationOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public GlobalNotificationOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Waits through ViewUtil.runWhenHeightKnown, makes the overlay visible and animates the
     * content's translationY between positions computed from its height. For height 120, with
     * initPos height -> height and endPos height -> 0, the panel slides from 120 px below up to 0.
     * Because of setAutoCancel, starting a new animation on the same view and property cancels one
     * still running, so a close during the show slide takes over.
     */
    private void animateTranslation(Func1<Integer, Integer> initPos, Func1<Integer, Integer> endPos, TimeInterpolator interpolator, Action0 onAnimationEnded) {
        ViewUtil.runWhenHeightKnown(this, () -> {
            setVisibilityInForeground(VISIBLE);
            int height = views.contentView.getHeight();
            int startY = initPos.call(height);
            int endY = endPos.call(height);
            ObjectAnimator anim = ObjectAnimator.ofFloat(views.contentView, TRANSLATION_Y, startY, endY);
            anim.setDuration(ANIMATION_DURATION);
            anim.setInterpolator(interpolator);
            anim.setAutoCancel(true);
            if (onAnimationEnded != null) {
                anim.addListener(new CallbackAnimatorListener(onAnimationEnded));
            }
            anim.start();
        });
    }

    public int getHolderLayoutId() {
        return R.layout.overlay_global_notification;
    }

    public abstract void inflateContent(LayoutInflater inflater, ViewGroup parent);

    /**
     * Runs from every constructor, so inflateContent is called before a subclass's own field
     * initializers have run. The content goes into the bound contentView, which must exist in the
     * holder layout.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(getHolderLayoutId(), this, true);
        ButterKnife.bind(views, this);
        inflateContent(inflater, views.contentView);
    }

    public void attachController(DestructionContext component) {
        controller = component;
        component.addListener(this);
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void show() {
        showAnimated(false, null);
    }

    public void showDirectional(boolean exiting) {
        showAnimated(exiting, null);
    }

    /**
     * The overlay is back in its parent and resumed before the slide is scheduled. It stays
     * INVISIBLE until animateTranslation makes it visible at its start position. With exiting
     * false the panel enters from below; with exiting true it enters from above.
     */
    public void showAnimated(boolean exiting, Action0 onAnimationEnded) {
        this.exiting = exiting;
        closed = false;
        if (parentGroup != null) {
            parentGroup.addView(this);
            parentGroup = null;
        }
        onResume();
        setVisibilityInForeground(INVISIBLE);
        ViewUtil.runWhenHeightKnown(this, () -> {
            // A close that lands before the height is known wins, and the show slide is skipped.
            if (closed) {
                return;
            }
            animateTranslation(height -> exiting ? -height : height, height -> 0, new AccelerateInterpolator(), onAnimationEnded);
        });
    }

    public boolean isClosed() {
        return closed;
    }

    // Hides the overlay while suspended, unless it may stay visible in the background.
    @Override
    public void onStart() {
        if (suspended) {
            return;
        }
        suspended = true;
        lifecycle.onStart();
        if (!visibleInBackground) {
            savedVisibility = getVisibility();
            setVisibility(GONE);
        }
    }

    public void addCloseListener(Action0 listener) {
        if (closeListeners == null) {
            closeListeners = new ArrayList<>(1);
        }
        closeListeners.add(listener);
    }

    /**
     * closed is set first, so listeners or a handler that call close again return at once. Only
     * the start of the slide-out happens here; the controller and lifecycle are released straight
     * away, without waiting for the slide to end.
     */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (closeListeners != null) {
            for (Action0 listener : closeListeners) {
                listener.call();
            }
        }
        if (closeHandler != null) {
            closeHandler.call();
        }
        onPause();
        animateTranslation(height -> 0, height -> exiting ? -height : height, new DecelerateInterpolator(),
                () -> {
                    // The view leaves its parent only after the slide ends, so the slide stays
                    // visible. The parent is remembered for the next show.
                    ViewParent parent = getParent();
                    if (parent instanceof ViewGroup) {
                        parentGroup = (ViewGroup) parent;
                        parentGroup.removeView(this);
                    }
                });
        if (controller != null) {
            controller.removeListener(this);
        }
        destroy();
    }

    @Override
    public void destroy() {
        lifecycle.destroy();
    }

    /**
     * Counterpart of onStart: it does nothing unless onStart ran. It restores the visibility saved
     * then or set meanwhile through setVisibilityInForeground.
     */
    @Override
    public void onStop() {
        if (!suspended) {
            return;
        }
        suspended = false;
        lifecycle.onStop();
        if (!visibleInBackground) {
            setVisibility(savedVisibility);
        }
    }

    public View getChildContentRootView() {
        return getContentView();
    }

    public View getContentView() {
        return views.contentView;
    }

    public Observable<Integer> getInitialContentHeight() {
        return ViewUtil.heightChanges(getChildContentRootView());
    }

    /**
     * Adds the overlay at full width and content height, then ties it to the controller.
     * attachWithRule does the same with a RelativeLayout rule, such as the ALIGN_PARENT_BOTTOM
     * used by attachToBottom.
     */
    public void attachToGroup(DestructionContext controller, ViewGroup group) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        group.addView(this);
        attachController(controller);
    }

    public void attachToBottom(DestructionContext controller, RelativeLayout group) {
        attachWithRule(controller, group, RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    public void attachWithRule(DestructionContext controller, RelativeLayout group, int rule) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(rule);
        setLayoutParams(params);
        group.addView(this);
        attachController(controller);
    }

    @Override
    public void onPause() {
        lifecycle.onPause();
    }

    @Override
    public void onResume() {
        lifecycle.onResume();
    }

    /**
     * A single handler called on close after all close listeners; setting it again replaces the
     * previous one.
     */
    public void setOverlaySystemHandleOverlayClosed(Action0 onClose) {
        this.closeHandler = onClose;
    }

    // While suspended and hidden, the visibility is kept and applied on onStop().
    public void setVisibilityInForeground(int visibility) {
        if (suspended && !visibleInBackground) {
            savedVisibility = visibility;
        } else {
            setVisibility(visibility);
        }
    }

    public void setVisibleInBackground(boolean visibleInBackground) {
        this.visibleInBackground = visibleInBackground;
    }

    public static class Views {
        @BindView(R.id.overlay_global_notification_content)
        public ViewGroup contentView;
    }
}
