/*
 * Supplies one SequenceFragment page per sequence item to a view pager and tracks which page is
 * active. Created pages are held in a map by position until destroyItem drops them.
 * setSelectedPosition deactivates every held page but the selected one and activates that one. A
 * page created later at the selected position activates itself in getItem, so selection also works
 * before its fragment exists.
 */
package live.hatch.sequence;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import live.hatch.R;

/**
 * Adapter for the different views available in the sequence.
 */

public class SequencePagerAdapter extends FragmentStatePagerAdapter {

    public final List<SequenceItem> items;
    /**
     * Pages by position; entries are removed in destroyItem.
     */
    public final Map<Integer, SequenceFragment> fragments = new WeakHashMap<>(3);

    public final Context context;

    public int selectedPosition = -1;

    public SequencePagerAdapter(List<SequenceItem> items, FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.items = items;
        this.context = context;
    }

    // Creates the page for a position; a page created at the selected position starts active.
    @Override
    public Fragment getItem(int position) {
        int horizontalPadding = context.getResources()
                .getDimensionPixelOffset(R.dimen.global_margin);

        SequenceFragment view = SequenceFragment.newInstance(items.get(position),
                horizontalPadding, horizontalPadding);

        // Example: with position 2 selected and pages 1 and 3 held, creating page 2 deactivates 1
        // and 3 and then activates 2.
        if (selectedPosition == position) {
            for (SequenceFragment otherView : getFragments()) {
                otherView.deactivate();
            }

            view.activate();
        }

        fragments.put(position, view);
        return view;
    }

    public SequenceFragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Fragments currently held by the adapter.
     */
    public Iterable<SequenceFragment> getFragments() {
        return fragments.values();
    }

    // Drops the reference to a page that is being destroyed.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the base class tears the fragment down, so getFragment stops returning
        // that page.
        fragments.remove(position);

        super.destroyItem(container, position, object);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int newSelectedPosition) {
        if (selectedPosition == newSelectedPosition) {
            return;
        }

        selectedPosition = newSelectedPosition;
        // May be null when the selected page has not been created yet; every held page is then
        // deactivated.
        SequenceFragment selectedFragment = getFragment(selectedPosition);

        for (SequenceFragment otherView : getFragments()) {
            if (otherView != selectedFragment) {
                otherView.deactivate();
            }
        }

        if (selectedFragment != null) {
            selectedFragment.activate();
        }
    }

    // Number of pages.
    @Override
    public int getCount() {
        return items.size();
    }
}
