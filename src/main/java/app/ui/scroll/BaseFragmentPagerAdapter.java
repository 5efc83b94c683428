/*
 * Keeps a map from page position to each fragment a FragmentPagerAdapter has instantiated, and
 * tells any BaseFragment whether it is the selected page. instantiateItem and destroyItem keep the
 * map in step with the pager, and setCurrentPosition hides the old page and shows the new one
 * through that map.
 */
package app.ui.scroll;

import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Map;
import java.util.WeakHashMap;

import app.activity.BaseFragment;

public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    protected static final String TAG = "BaseFragSPA";

    protected final Map<Integer, Fragment> fragments = new WeakHashMap<>(3);

    /**
     * Selected page, or -1 until setCurrentPosition is first called, so that first call hides
     * nothing.
     */
    private int currentPosition = -1;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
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
        // A page created after its position was already selected is marked visible here, because
        // notifyFragmentSelected only logged an error while the map had no entry for it.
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

        if (currentPosition >= 0) {
            notifyFragmentSelected(currentPosition, false);
        }

        currentPosition = setPosition;

        // If the new page is not instantiated yet this only logs, and instantiateItem applies the
        // visibility later since currentPosition is already set.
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
        // A fragment still in the map keeps its stored position; any other object gets -2,
        // PagerAdapter.POSITION_NONE, so the pager treats it as gone.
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
