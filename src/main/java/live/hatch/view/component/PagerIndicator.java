/*
 * A row of indicator views, one per ViewPager page, rebuilt each time the page count observable
 * emits. The item for the current page is activated, and the pager's page change listener keeps
 * that in sync. Clicking or focusing an item moves the pager. Items are chained for D-pad focus,
 * and on TV the current item takes focus after layout. bindPager returns the count subscription,
 * which the caller owns and must unsubscribe.
 */
package live.hatch.view.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import live.hatch.R;

import app.util.DeviceInfo;
import app.util.ViewUtil;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Class PagerIndicator represents a group of icons corresponding to
 * the pager items.
 */
public class PagerIndicator extends LinearLayout {

    public static final String TAG = "PagerIndicator";

    /**
     * Holds the indicator views in page order, matching the child views that populate adds.
     */
    public final List<View> items = new ArrayList<>(10);

    public ViewPager.OnPageChangeListener pageChangeListener = null;

    public int itemLayoutId;
    public int selectedPosition = -1;
    /**
     * Focus targets used when items are built, so set them before the page count emits. 0 means
     * none.
     */
    public int upFocusId = 0;
    public int downFocusId = 0;

    public PagerIndicator(Context context) {
        super(context);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public PagerIndicator(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Rebuilds all items from scratch. With 0 or 1 pages no items are shown, but the current item
     * is still recorded.
     */
    private void populate(ViewPager viewPager, int pageCount) {
        removeAllViews();
        items.clear();

        selectedPosition = viewPager.getCurrentItem();

        if (pageCount <= 1) {
            return;
        }

        LayoutInflater inf = LayoutInflater.from(getContext());
        for (int i = 0; i < pageCount; i++) {
            View item = inf.inflate(itemLayoutId, this, false);
            // The last item gets the fixed id option_last so other views can point focus at it.
            // The other items get unique generated ids.
            if (i == pageCount - 1) {
                item.setId(R.id.option_last);
                item.setNextFocusDownId(this.downFocusId);
            } else {
                item.setId(generateViewId());
            }
            // Vertical chain: the first item's up goes to upFocusId, each later item links up to
            // the one before it and back down, and the last item's down goes to downFocusId.
            // Example with 3 items: up goes 2 to 1 to 0 to upFocusId.
            if (i == 0) {
                item.setNextFocusUpId(this.upFocusId);
            } else {
                View previous = items.get(i - 1);
                item.setNextFocusUpId(previous.getId());
                previous.setNextFocusDownId(item.getId());
            }
            // Left and right jump to the up and down targets. When those are unset, an item points
            // at itself, so focus stays put.
            if (upFocusId == 0) {
                item.setNextFocusLeftId(item.getId());
            } else {
                item.setNextFocusLeftId(upFocusId);
            }
            if (downFocusId == 0) {
                item.setNextFocusRightId(item.getId());
            } else {
                item.setNextFocusRightId(downFocusId);
            }

            final int index = i;

            items.add(item);
            addView(item);
            item.setActivated(i == selectedPosition);
            item.setOnClickListener(
                    view -> {
                        viewPager.setCurrentItem(index);
                        selectItem(index);
                    }
            );
            // The focus flag is ignored, so the pager moves to this item's page on both gaining
            // and losing focus.
            item.setOnFocusChangeListener(
                    (view, b) -> {
                        viewPager.setCurrentItem(index);
                    }
            );
        }

        // request focus on the element of the current page
        if (DeviceInfo.isTv(getContext())) {
            // Focus waits for the next layout so the new items are in place. An out-of-range pager
            // index falls back to item 0.
            ViewUtil.onNextLayout(
                    this,
                    () -> {
                        if (!items.isEmpty()) {
                            int current = viewPager.getCurrentItem();
                            items.get(current >= 0 && current < items.size() ? current : 0)
                                 .requestFocus();
                        }
                    }
            );
        }
    }

    /**
     * Deactivates the old item if it is in range, then activates the new one. Example: with 3
     * items, selectItem(5) stores 5 but activates nothing.
     */
    private void selectItem(int position) {
        if (selectedPosition == position) {
            return;
        }

        if (selectedPosition >= 0 && selectedPosition < items.size()) {
            items.get(selectedPosition).setActivated(false);
        }
        selectedPosition = position;
        if (selectedPosition < items.size()) {
            items.get(selectedPosition).setActivated(true);
        }
    }

    public Subscription bindPager(ViewPager viewPager, Observable<Integer> pageCount) {
        return bindPagerWithLayout(viewPager, pageCount, R.layout.pager_indicator);
    }

    public Subscription bindPagerWithLayout(
            ViewPager viewPager,
            Observable<Integer> pageCount,
            int itemLayoutId
    ) {
        // Stored before subscribing, because populate inflates this layout.
        this.itemLayoutId = itemLayoutId;
        // Removes the earlier listener so binding again does not stack listeners on the pager.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }

        // Delivered on the main thread because populate changes views. The lambda's items
        // parameter is the page count, not the field.
        Subscription subscription =
                pageCount.observeOn(AndroidSchedulers.mainThread())
                         .subscribe(
                                 items -> populate(viewPager, items)
                         );
        viewPager.addOnPageChangeListener(
                pageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(
                            int position, float positionOffset,
                            int positionOffsetPixels
                    ) {
                    }

                    // page selected
                    @Override
                    public void onPageSelected(int position) {
                        items.size();
                        // Only the activation changes here. The items are not rebuilt.
                        selectItem(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                }
        );

        return subscription;
    }

    public void setItemNextFocusDownId(int downFocusId) {
        this.downFocusId = downFocusId;
    }

    public void setItemNextFocusUpId(int upFocusId) {
        this.upFocusId = upFocusId;
    }
}
