package app.util;

import androidx.viewpager.widget.ViewPager;

/**
 * Subclasses supply c. onPageScrolled and b do nothing.
 */
public abstract class SimplePageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public abstract void c(int position);

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing
    }

    @Override
    public void b(int state) {
        // Do nothing
    }
}
