/*
 * Does the same page-visibility bookkeeping for a FragmentStatePagerAdapter: fragments are mapped
 * by position as the pager creates and destroys them. setCurrentPosition calls
 * setVisibleToUser(false) on the old page's BaseFragment and setVisibleToUser(true) on the new
 * one's.
 */
package app.ui.scroll;

import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Map;
import java.util.WeakHashMap;

import app.activity.BaseFragment;

public abstract class BaseFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    protected static final String TAG = "BaseFragSPA";

    protected final Map<Integer, Fragment> fragments = new WeakHashMap<>(3);

    /**
     * -1 means no page has been selected yet, so the first setCurrentPosition has no previous page
     * to hide.
     */
    private int currentPosition = -1;

    public BaseFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    private void notifyFragmentSelected(int position, boolean selected) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            Log.e(TAG, "Could not find current position");
        } else if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setVisibleToUser(selected);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Visibility is set on creation as well as in setCurrentPosition, because a page selected
        // before it existed could not be told then.
        Fragment f = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, f);

        // notify fragment
        if (f instanceof BaseFragment) {
            ((BaseFragment) f).setVisibleToUser(position == currentPosition);
        }

        return f;
    }

    public void clearFragments() {
        fragments.clear();
    }

    public void setCurrentPosition(int setPosition) {
        if (currentPosition == setPosition) {
            return;
        }

        // The old page is hidden before currentPosition moves, so both notifications look up the
        // right map entries.
        if (currentPosition >= 0) {
            notifyFragmentSelected(currentPosition, false);
        }

        currentPosition = setPosition;

        notifyFragmentSelected(setPosition, true);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object fragment) {
        // remove fragment
        fragments.remove(position);

        super.destroyItem(container, position, fragment);
    }

    @Override
    public int getItemPosition(Object fragment) {
        // Returns the stored position of a fragment still in the map; anything else gets -2,
        // PagerAdapter.POSITION_NONE, so the pager treats it as removed.
        for (int position : fragments.keySet()) {
            Fragment f = fragments.get(position);
            if (f != null && f.equals(fragment)) {
                return position;
            }
        }

        // position none
        return -2;
    }


}
