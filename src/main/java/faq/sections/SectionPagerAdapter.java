/*
 * Gives the pager one FaqFragment page for each Section in the list. Each page gets the section's
 * publishId and the shared tag filter in its argument bundle. The page count and the page titles
 * come from the same list.
 */
package faq.sections;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.helpshift.support.FaqTagFilter;

import app.sdk.support.Section;
import app.support.ui.FaqFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Adapter for faq sections. Displays faq having tags specified by {@link FaqTagFilter}
 */

public class SectionPagerAdapter extends FragmentPagerAdapter {
    public List<Section> sections;
    public FaqTagFilter tagFilter;

    public SectionPagerAdapter(FragmentManager fm, List<Section> sections, FaqTagFilter tagFilter) {
        super(fm);
        this.sections = sections;
        this.tagFilter = tagFilter;
    }

    @Override
    public Fragment getItem(int position) {
        // position indexes sections directly, so it must be from 0 to getCount() - 1. For example,
        // position 2 builds a page for sections.get(2).
        Bundle bundle = new Bundle();
        bundle.putString("sectionPublishId", sections.get(position).publishId);
        bundle.putSerializable("withTagsMatching", tagFilter);
        return FaqFragment.newInstance(bundle);
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
   public CharSequence getPageTitle(int position) {
        return sections.get(position).title;
    }
}
