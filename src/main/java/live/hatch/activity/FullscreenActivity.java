package live.hatch.activity;

import live.hatch.R;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import live.hatch.data.Orientation;

import app.activity.BaseActivity;
import app.util.Workaround;
import app.viewmodel.BaseViewModel;

import rx.functions.Func0;

/**
 * Keeps overlaid controls padded clear of the system bars. Controls show while the bars are
 * visible and hide again in immersive mode.
 */
public abstract class FullscreenActivity<ViewModelType extends BaseViewModel> extends BaseActivity<ViewModelType> {

    @BindView(R.id.controls) public ViewGroup controls;
    @BindView(R.id.content_background_hit_area) public View contentBackgroundHitArea;

    public Orientation orientation = Orientation.LANDSCAPE;
    public boolean controlsHidden = false;
    public boolean hitAreaEnabled = false;

    // Default touch listener
    public final View.OnTouchListener touchListener = createTouchListener(null);

    private View.OnTouchListener createTouchListener(Func0<Boolean> onTouched) {
        return (v, event) -> {
            // Acts only on ACTION_DOWN, so one gesture triggers immersive mode once.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (onTouched != null) {
                    onTouched.call();
                }

                enterImmersiveMode();
            }

            // The touch is not consumed, so the touched view still gets the event.
            return false;
        };
    }

    private void hideControls() {
        controlsHidden = true;

        if (controls != null) {
            // The bars are hidden at this point, so the controls need no inset.
            controls.setPadding(0, 0, 0, 0);
        }
    }

    private void showControls() {
        controlsHidden = false;

        if (controls != null) {
            // The status bar is always on top. The navigation bar height pads the bottom in
            // portrait and the right side in landscape.
            if (orientation == Orientation.PORTRAIT) {
                int padding = getStatusBarHeight();
                controls.setPadding(0, padding, 0, Workaround.getNavigationBarHeight(this));
            } else {
                controls.setPadding(0, getStatusBarHeight(), Workaround.getNavigationBarHeight(this), 0);
            }
        }

        if (hitAreaEnabled) {
            setContentBackgroundVisible(true);
        }
    }

    /**
     * contentBackgroundHitArea must be bound here. Unlike setContentBackgroundVisible, this path
     * has no null check.
     */
    public void setContentBackgroundAction(Func0<Boolean> onTouched) {
        setTouchListenerOn(contentBackgroundHitArea, onTouched);

        hitAreaEnabled = true;
        // The hit area is shown now only if the controls are visible; otherwise showControls shows
        // it later.
        if (!controlsHidden) {
            setContentBackgroundVisible(true);
        }
    }

    /**
     * Clears the hit area and the control padding, then hides both bars. With sticky mode, an edge
     * swipe shows the bars only briefly.
     */
    public void enterImmersiveMode() {
        setContentBackgroundVisible(false);

        hideControls();
        getWindow().getDecorView().setSystemUiVisibility(
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide nav bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Hide status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setContentBackgroundVisible(boolean visible) {
        // The hit area is optional in the layout, so it may be null.
        if (contentBackgroundHitArea == null) return;
        contentBackgroundHitArea.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;

        // Re-applies the current state so the padding follows the new orientation.
        if (controlsHidden) {
            hideControls();
        } else {
            showControls();
        }
    }

    public void setTouchListenerOn(View view, Func0<Boolean> onTouched) {
        if (onTouched == null) {
            view.setOnTouchListener(touchListener);
        } else {
            view.setOnTouchListener(createTouchListener(onTouched));
        }
    }

    @Override
    public void onPause() {
        View decorView = getWindow().getDecorView();
        // The listener is removed while paused and added again in onResume.
        decorView.setOnSystemUiVisibilityChangeListener(null);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are bound before enterImmersiveMode, which uses controls.
        bindViews();

        enterImmersiveMode();

        // IMPORTANT: This listener is called whenever the system bars are shown or hidden (e.g.
        // when the user swipes in from an edge of the screen). We need this listener so we know
        // when to display our controls (as we make them appear as overlaid views) so that the
        // user can interact with them. We show the controls when the system bars reappear.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            // Both bars hidden means immersive mode, so the controls are hidden. Any other state
            // shows them.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 &&
                    (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {

                if (!controlsHidden) {
                    hideControls();
                }
            } else {
                showControls();
            }
        });
    }
}
