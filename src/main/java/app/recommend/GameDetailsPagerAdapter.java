/*
 * Pager adapter for a two-page game details screen. Page 0 is always the details fragment. Page 1
 * is the progress fragment for gameId and gameEvent when supportsProgress is set, and otherwise a
 * fragment shown in place of progress. The constructor values are final, so the choice for page 1
 * never changes during the adapter's life.
 */
package app.recommend;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import live.hatch.activity.tv.GameDetailsFragment;
import live.hatch.activity.tv.GameDetailsProgressFragment;
import live.hatch.activity.tv.GameDetailsProgressUnsupportedFragment;

import app.activity.BaseFragment;
import app.rx.GameEvent;
import app.ui.scroll.BaseFragmentStatePagerAdapter;

public class GameDetailsPagerAdapter extends BaseFragmentStatePagerAdapter {
    public static final int TAB_DETAILS = 0;
    public static final int TAB_PROGRESS = 1;
    public static final int TAB_PROGRESS_UNSUPPORTED = 1;
    public static final int TAB_COUNT = 2;

    public final boolean supportsProgress;
    public final String gameId;
    public final GameEvent gameEvent;

    public GameDetailsPagerAdapter(FragmentManager fm, boolean supportsProgress, String gameId, GameEvent gameEvent) {
        super(fm);
        this.supportsProgress = supportsProgress;
        this.gameId = gameId;
        this.gameEvent = gameEvent;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        // Positions other than 0 and 1 match no case, so null is returned for them.
        switch (position) {
            case TAB_DETAILS:
                fragment = GameDetailsFragment.newInstance();
                break;
            case TAB_PROGRESS:
                if (supportsProgress) {
                    fragment = GameDetailsProgressFragment.newInstance(gameId, gameEvent);
                } else {
                    fragment = GameDetailsProgressUnsupportedFragment.newInstance();
                }
                break;
        }
        // Each newly created page is resumed and starts with its user-visible hint flag cleared.
        if (fragment != null) {
            fragment.resume();
            fragment.setUserVisibleHintFlag(false);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Position 1 holds either the progress tab or the unsupported-progress tab.
        return TAB_COUNT;
    }
}
