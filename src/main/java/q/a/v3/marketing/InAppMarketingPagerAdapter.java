/*
 * Pager adapter with one fragment per entry in MarketingPage.PAGES, each created from its page
 * index. The state-saving base adapter may drop off-screen fragments and recreate them through
 * getItem.
 */
package q.a.v3.marketing;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentStatePagerAdapter;

import live.hatch.view.marketing.InAppMarketingPageFragment;

public class InAppMarketingPagerAdapter extends FragmentStatePagerAdapter {
    public InAppMarketingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return InAppMarketingPageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return MarketingPage.PAGES.length;
    }
}
