package app.util;

import androidx.viewpager.widget.ViewPager;

/**
 * Subclasses supply onPageSelected. onPageScrolled and onPageScrollStateChanged do nothing.
 */
public abstract class SimplePageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public abstract void onPageSelected(int position);

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing
    }
}
