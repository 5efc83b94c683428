/*
 * Supplies the fragments of a two-page pager: the invite page at position 0 and the share page at
 * position 1. Each getItem call builds a fresh fragment. getCount fixes the page count at two, so
 * the pager does not ask for positions outside 0..1, which would return null.
 */
package app.multiplayer.adapters;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import live.hatch.activity.multiplayer.InviteToGroupPageFragment;
import live.hatch.activity.multiplayer.SharePartyPageFragment;

public class PartyPagerAdapter extends FragmentPagerAdapter {
    public static final int PAGE_INVITE = 0;
    public static final int PAGE_SHARE = 1;
    public static final int PAGE_COUNT = 2;

    public PartyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case PAGE_INVITE:
                return InviteToGroupPageFragment.newInstance();
            case PAGE_SHARE:
                return SharePartyPageFragment.newInstance();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

}
