/*
 * Full-screen tutorial popup that pages through MarketingPage.PAGES in a ViewPager, with a row of
 * indicator dots, a Skip control, and a Next control that turns into Done on the last page.
 * createView inflates and binds the views before installing the pager adapter, the indicator and
 * the click handlers, so the bound fields exist before any handler can run. Page selections flow
 * from the pager into a BehaviorSubject that drives the dots and into updatePageControls, while
 * dot taps flow back through goToPage. Show, skip, advance and finish are logged to the user event
 * stream, with the current page as tutorialPhase.
 */
package live.hatch.view.marketing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import java.util.Collections;
import java.util.Map;

import live.hatch.R;
import live.hatch.data.LogStream;
import live.hatch.util.CheckingLinearLayoutManager;

import app.activity.CloseableFragment;
import app.rotating.views.SlidingItemAdapter;
import app.viewmodel.BaseViewModel;

import q.a.v3.marketing.InAppMarketingPagerAdapter;
import q.a.v3.marketing.MarketingPage;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class InAppMarketingFragment extends CloseableFragment<BaseViewModel> {
    public static InAppMarketingFragment newInstance() {
        InAppMarketingFragment fragment = new InAppMarketingFragment();

        return fragment;
    }

    @BindView(R.id.popup_in_app_marketing_content)
    public ViewGroup contentView;

    @BindView(R.id.popup_in_app_marketing_root)
    public View rootView;

    @BindView(R.id.popup_in_app_marketing_pager)
    public ViewPager viewPager;
    @BindView(R.id.popup_in_app_marketing_page_indicator)
    public RecyclerView pageIndicatorView;

    @BindView(R.id.popup_in_app_marketing_next)
    public TextView nextView;
    @BindView(R.id.popup_in_app_marketing_skip)
    public View skipView;

    @Override
    public ViewGroup getContentContainer() {
        return contentView;
    }

    /**
     * Static bridge that the anonymous page listener uses to reach the private updatePageControls
     * on the given fragment.
     */
    public static void onPageChangedStatic(InAppMarketingFragment self, int page) {
        self.updatePageControls(page);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_in_app_marketing, parent, false);
        bindViews(view);

        viewPager.setAdapter(new InAppMarketingPagerAdapter(getChildFragmentManager()));
        // Keeps two pages on each side of the current one alive, so swiping back and forth does
        // not recreate their fragments.
        viewPager.setOffscreenPageLimit(2);

        setupPageIndicator();

        // Swallow touches so they don't reach the views behind the popup.
        rootView.setOnTouchListener((v, event) -> true);
        skipView.setOnClickListener(v -> {
            logEvent("APP_SKIP_TUTORIAL", buildPhaseParams());
            close();
        });

        nextView.setOnClickListener(v -> {
            advancePage();
        });

        // Opening is logged with no context map, unlike the other events.
        logEvent("APP_SHOW_TUTORIAL", null);

        return view;
    }

    /**
     * Moves one page forward, or closes the popup when already on the last page. If PAGES had four
     * entries, Next on page 3 computes 4, which is out of range, so it logs the finish and closes.
     * The advance event is logged after setCurrentItem, so its tutorialPhase is the new page.
     */
    private void advancePage() {
        if (viewPager == null) {
            return;
        }

        int nextPage = viewPager.getCurrentItem() + 1;
        if (nextPage >= MarketingPage.PAGES.length) {
            logEvent("APP_FINISH_TUTORIAL", buildPhaseParams());
            close();
            return;
        }

        viewPager.setCurrentItem(nextPage);
        logEvent("APP_ADVANCE_TUTORIAL", buildPhaseParams());
    }

    /**
     * Handles indicator dot taps; returning early when the index is already current avoids a
     * redundant page change.
     */
    private void goToPage(int index) {
        if (viewPager == null) {
            return;
        }

        if (viewPager.getCurrentItem() == index) {
            return;
        }

        viewPager.setCurrentItem(index);
    }

    private void setupPageIndicator() {
        pageIndicatorView.setLayoutManager(new CheckingLinearLayoutManager(
                "inAppMarketingPager", this.getSafeContext(), LinearLayoutManager.HORIZONTAL, false));

        // Starts at 0 so the first dot is highlighted before any page is selected.
        BehaviorSubject<Integer> currentPage = BehaviorSubject.create(0);

        // The dot count is fixed at the page count, distinctUntilChanged drops repeats of the same
        // page, and tapping a dot calls goToPage.
        SlidingItemAdapter adapter = new SlidingItemAdapter(this.getSafeContext(), Observable.just(MarketingPage.PAGES.length),
                currentPage.distinctUntilChanged(), this::goToPage, R.layout.pager_dot_marketing);
        subscriptions.addListener(adapter);
        pageIndicatorView.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Feeding the subject here keeps the dots in step with swipes, Next presses and
                // dot taps, since all of them end in a page selection.
                currentPage.onNext(position);
                onPageChangedStatic(InAppMarketingFragment.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * On the last index, PAGES.length - 1, Skip is hidden but keeps its space and Next reads as
     * Done; every earlier page restores both.
     */
    private void updatePageControls(int page) {
        if (page >= MarketingPage.PAGES.length - 1) {
            skipView.setVisibility(View.INVISIBLE);
            nextView.setText(R.string.in_app_marketing_done);
        } else {
            skipView.setVisibility(View.VISIBLE);
            nextView.setText(R.string.in_app_marketing_next);
        }
    }

    private void logEvent(String action, Map<String, String> context) {
        getHatchApplication().getEventLogger().logStreamWithContext(LogStream.USER, action, context);
    }

    /**
     * Returns null when the pager is unbound, so the logger may receive a null context. Otherwise
     * it returns the current index as a string, such as "2" for the third page.
     */
    private Map<String, String> buildPhaseParams() {
        if (viewPager == null) {
            return null;
        }

        int phase = viewPager.getCurrentItem();
        return Collections.singletonMap("tutorialPhase", String.valueOf(phase));
    }
}
