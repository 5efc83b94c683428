/*
 * Base fragment for pages with a blurred header and a content area. createView inflates the page,
 * binds the header views, enables the blur, wires the up button, then hands the content container
 * and title label to the subclass's initViews. onDestroyView releases the blur view and the view
 * bindings before the base teardown.
 */
package app.headercontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import eightbitlab.com.blurview.BlurView;

import live.hatch.R;
import live.hatch.activity.headercontent.HeaderAndContentViews;

import app.activity.CloseableFragment;
import app.rx.TypeMarker;
import app.viewmodel.HatchCardsContract;

@TypeMarker
public abstract class HeaderContentFragment<ViewModelType extends HatchCardsContract> extends CloseableFragment<ViewModelType> {
    public final HeaderAndContentViews headerViews = new HeaderAndContentViews();
    public Unbinder unbinder = null;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        View rootView = inflater.inflate(layoutId, container, false);
        // The Unbinder is kept so onDestroyView can release these bindings.
        unbinder = ButterKnife.bind(headerViews, rootView);
        enableBlur(headerViews.blurView);
        setupUpNavigation();
        initViews(inflater, headerViews.contentView, headerViews.headerTextView);

        if (headerViews.upNavigationView != null)
            headerViews.upNavigationView.setVisibility(isAlwaysResumed() ? View.GONE : View.VISIBLE);

        return rootView;
    }

    public abstract String getTitle();

    @Override
    public ViewGroup getContentContainer() {
        return headerViews.contentView;
    }

    public int getLayoutId() {
        return R.layout.header_and_content_page;
    }

    /**
     * Default up target is null; it is passed unchanged to closeToTag when the up button is
     * tapped.
     */
    public String getUpTarget() {
        return null;
    }

    private void setupUpNavigation() {
        if (headerViews.upNavigationView == null)
            return;

        int padding = getResources().getDimensionPixelOffset(R.dimen.global_margin);
        // Only the vertical padding changes, to global_margin; the horizontal padding is kept.
        headerViews.upNavigationView.setPadding(
                headerViews.upNavigationView.getPaddingLeft(),
                padding,
                headerViews.upNavigationView.getPaddingRight(),
                padding);
        headerViews.upNavigationView.setOnClickListener((__) -> closeToTag(getUpTarget()));
    }

    public abstract void initViews(LayoutInflater inflater, ViewGroup contentView, TextView titleLabel);

    @Override
    public void onDestroyView() {
        BlurView blurView = headerViews.blurView;
        if (blurView != null) {
            blurView.destroy();
        }

        // The field is cleared after unbinding so a repeated call does not unbind twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }
}
