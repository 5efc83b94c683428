/*
 * Base activity for screens with a shared header above a content area. onCreate sets the common
 * layout, binds the header views, then inflates the subclass's content layout into the content
 * container and binds the activity to it. The up button pads itself and navigates up, falling back
 * to finishing. Helpers set the header text, toggle a dimmer overlay over the header, and wire
 * optional add, edit and clear buttons.
 */
package app.headercontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import androidx.core.app.NavUtils;

import live.hatch.R;
import live.hatch.activity.headercontent.HeaderAndContentViews;

import app.activity.BaseActivity;
import app.viewmodel.BaseViewModel;

import rx.functions.Action0;

public abstract class HeaderContentActivity<ViewModelType extends BaseViewModel> extends BaseActivity<ViewModelType> {
    public final HeaderAndContentViews headerViews = new HeaderAndContentViews();
    public View dimmerView = null;

    public int getLayoutId() {
        return R.layout.header_and_content_activity;
    }
    public abstract int getContentLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared layout must be set before bindViewsTo can find the header views.
        setContentView(getLayoutId());
        bindViewsTo(headerViews);
        // Inflated with the container as parent so layout params apply, but not attached until the
        // explicit addView.
        View contentView = LayoutInflater.from(this)
                .inflate(getContentLayoutId(), headerViews.contentView, false);
        headerViews.contentView.addView(contentView);
        // Binds the activity's annotated fields within the content view only.
        ButterKnife.bind(this, contentView);

        setupUpNavigation();
    }

    private void setupUpNavigation() {
        // No-op when the layout has no up-navigation view.
        if (headerViews.upNavigationView == null)
            return;

        // Replaces the top and bottom padding with global_margin and keeps the existing left and
        // right padding.
        int padding = getResources().getDimensionPixelOffset(R.dimen.global_margin);
        headerViews.upNavigationView.setPadding(
                headerViews.upNavigationView.getPaddingLeft(),
                padding,
                headerViews.upNavigationView.getPaddingRight(),
                padding);
        headerViews.upNavigationView.setOnClickListener((__) -> navigateUp());
    }

    public void navigateUp() {
        try {
            // If up navigation throws for any reason, the activity just finishes.
            NavUtils.navigateUpFromSameTask(this);
        } catch (Exception e) {
            finish();
        }
    }

    public ViewGroup getContentView2() {
        return headerViews.contentView;
    }

    /**
     * Idempotent: true adds one dimmer overlay only when none exists, and false removes it if
     * present. Without a header area it does nothing.
     */
    public void setHeaderDimmed(boolean dimmed) {
        if (headerViews.headerAreaView == null)
            return;

        if (!dimmed) {
            if (this.dimmerView != null) {
                headerViews.headerAreaView.removeView(dimmerView);
                dimmerView = null;
            }
            return;
        }

        if (this.dimmerView != null)
            return;

        View dimmerView = LayoutInflater.from(this)
                .inflate(R.layout.dimmer, headerViews.headerAreaView, false);
        this.dimmerView = dimmerView;
        headerViews.headerAreaView.addView(dimmerView);
    }

    public void setHeaderText(CharSequence text) {
        // No null guard here, so the layout must provide headerTextView.
        headerViews.headerTextView.setText(text);
    }

    /**
     * These click setters do nothing when their view is absent. The click's view argument is
     * discarded and the callback is called with no arguments.
     */
    public void setAddClickListener(Action0 callback) {
        if (headerViews.addView == null)
            return;
        headerViews.addView.setOnClickListener((__) -> callback.call());
    }
    
    public void setEditClickListener(Action0 callback) {
        if (headerViews.editView == null)
            return;
        headerViews.editView.setOnClickListener((__) -> callback.call());
    }

    public void setClearClickListener(Action0 callback) {
        if (headerViews.clearView == null)
            return;
        headerViews.clearView.setOnClickListener((__) -> callback.call());
    }
}
