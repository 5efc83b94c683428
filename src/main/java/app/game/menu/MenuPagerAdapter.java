/*
 * Fragment pager for the in-game menu. getItem maps a page index to a new progress, moments or
 * multiplayer fragment, and getCount limits the pager to two pages, progress and moments.
 */
package app.game.menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import live.hatch.game.menu.MomentsFragment;
import live.hatch.game.menu.MultiplayerOptionsFragment;
import live.hatch.game.menu.ProgressFragment;
import live.hatch.game.menu.ProgressUnsupportedFragment;

import app.core.DebugFlags;
import app.activity.BaseFragment;
import app.ui.scroll.BaseFragmentStatePagerAdapter;

public class MenuPagerAdapter extends BaseFragmentStatePagerAdapter {

	public static final int PAGE_PROGRESS = 0;
	public static final int PAGE_MOMENTS = 1;
	public static final int PAGE_MULTIPLAYER = 2;

	/**
	 * Both aliases point at the multiplayer page index, 2.
	 */
	public static final int PAGE_MENU = PAGE_MULTIPLAYER;


	public static final int PAGE_SPARE = PAGE_MULTIPLAYER;


	public final boolean supportsProgress;

	public MenuPagerAdapter(FragmentManager fm, boolean supportsProgress) {
		super(fm);
		this.supportsProgress = supportsProgress;
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment = null;

		switch (position) {
			case PAGE_PROGRESS:
				// The progress page uses ProgressUnsupportedFragment when the adapter was built
				// without progress support.
				fragment = supportsProgress
						? ProgressFragment.newInstance()
						: ProgressUnsupportedFragment.newInstance();
				break;

			case PAGE_MULTIPLAYER:
				fragment = MultiplayerOptionsFragment.newInstance();
				break;

			case PAGE_MOMENTS:
				fragment = MomentsFragment.newInstance();
				break;
		}

		if (fragment != null) {
			// Each new page is resumed and starts as not user-visible; an index with no matching
			// case returns null.
			fragment.resume();
			// tell our child that we are not user visible...
			fragment.setUserVisibleHintFlag(false);
		}

		return fragment;
	}

	@Override
	public int getCount() {
		DebugFlags.isEnabled();
		return PAGE_MOMENTS + 1;
	}
}
