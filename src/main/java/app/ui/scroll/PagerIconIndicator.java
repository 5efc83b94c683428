/*
 * Ties a row of icon views to a ViewPager: tapping an icon moves the pager, and a page selection
 * tints that page's icon. A separate glow view slides toward the selected item's target view.
 * setupWithPager must run first, because it supplies the items, the icon size and the animation
 * that selectItem uses. TabItem pairs each page with its view ids, default icon resource and tint.
 */
package app.ui.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

import live.hatch.util.PredefinedPositionAnimatedElement;

import app.drawable.ImageUtil;

/**
 * Custom View to map pages to a {@link android.view.View} within the ViewPager.
 */
public class PagerIconIndicator extends RelativeLayout {

    /**
     * Tinted drawables keyed by color alone, so items with the same tint share one Drawable and
     * iconSize is not part of the key.
     */
    private final Map<Integer, Drawable> drawableCache = new HashMap<>();

    private TabItem[] items;
    /**
     * selectedIndex starts at -1, so the first selection has no previous icon to reset and nothing
     * to animate.
     */
    private int iconSize, selectedIndex = -1;

    private PredefinedPositionAnimatedElement animatedElement;

    public PagerIconIndicator(Context context) {
        super(context);
    }

    public PagerIconIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerIconIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PagerIconIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * @param newIndex  The new page that has been selected.
     */
    private void selectItem(int newIndex) {
        if(newIndex == selectedIndex) {
            return;
        }

        // Reset the previous icon
        TabItem previous = null;
        // The old icon goes back to its untinted resource before the new one is tinted.
        if (selectedIndex >= 0 && selectedIndex < items.length) {
            previous = items[selectedIndex];

            previous.getIcon().setImageResource(previous.getIconRes());
        }

        // Set correct icon color
        if (newIndex < items.length) {
            updateIcons(items[newIndex], previous);
        }

        selectedIndex = newIndex;
    }

    private void updateIcons(TabItem selectedItem, TabItem previousItem) {
        int color = selectedItem.getTintColor();

        Drawable d = drawableCache.get(color);
        if (d == null) {
            d = ImageUtil.tintedDrawable(color, iconSize, getContext());
            drawableCache.put(color, d);
        }

        selectedItem.getIcon().setImageDrawable(d);

        // animate if the previous item is set.
        if (previousItem != null) {
            // Animation runs only when a previous item existed, so the first selection from
            // setupWithPager needs no animatedElement.
            View target = findViewById(selectedItem.getTargetId());
            animatedElement.animateTo(target);
        }
    }

    public void setupWithPager(TabItem[] items, int defaultIndex, ViewPager pager, int iconSize,
                               int animatedGlowViewId, long animateDuration, Interpolator interpolator) {
        // assign icons
        this.items = items;
        this.iconSize = iconSize;

        int index = 0;
        for(TabItem item : items) {
            // Item order in the array is the page order: the n-th item maps to page n.
            ImageView dst = (ImageView) findViewById(item.getViewId());

            // setup click to interact with the pager
            final int position = index;
            // A tap only moves the pager; the icon is updated when the pager reports the page as
            // selected.
            dst.setOnClickListener(v -> pager.setCurrentItem(position));

            item.setIcon(dst);

            index++;
        }

        // listen to page selections
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectItem(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // select the default item
        selectItem(defaultIndex);

        // setup animation
        View animatedElement = findViewById(animatedGlowViewId);
        this.animatedElement = new PredefinedPositionAnimatedElement(animatedElement, animateDuration,
                interpolator, PredefinedPositionAnimatedElement.Mode.HORIZONTAL);
    }

    public static class TabItem {
        /**
         * viewId is the ImageView showing the icon, iconRes its default image, tintColor its
         * selected tint, and targetId the view the glow moves to.
         */
        private final int viewId, iconRes, tintColor, targetId;
        private ImageView icon;

        public TabItem(int viewId, int iconRes, int tintColor, int targetId) {
            this.viewId = viewId;
            this.iconRes = iconRes;
            this.tintColor = tintColor;
            this.targetId = targetId;
        }

        public int getTintColor() {
            return tintColor;
        }

        public int getTargetId() {
            return targetId;
        }

        public int getIconRes() {
            return iconRes;
        }

        public ImageView getIcon() {
            return icon;
        }

        public int getViewId() {
            return viewId;
        }

        public void setIcon(ImageView icon) {
            this.icon = icon;
        }
    }
}
