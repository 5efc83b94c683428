/*
 * Supplies a ViewPager with the profile screen's pages for one user. getItem builds a fresh
 * fragment for a position, getPageTitle returns that page's localized title from the stored
 * context, and getCount reports TAB_COUNT as the number of pages. Both switches use the same tab
 * constants. getItem gives the empty-state fragment for any position besides overview and liked,
 * while getPageTitle throws for any value outside the three constants.
 */
package app.profile;

import android.content.Context;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import live.hatch.R;
import live.hatch.activity.profile.LikedItemsFragment;
import live.hatch.activity.profile.ProfileFeedFragment;

public class ProfilePagerAdapter extends FragmentPagerAdapter {
  // ========= CONSTANTS =========

  public static final int TAB_OVERVIEW = 0;
  public static final int TAB_LIKED    = 1;
  public static final int TAB_FRIENDS  = 2;
  public static final int TAB_COUNT    = 2;

  /**
   * Source-only marker for tab position parameters. It lists no allowed values, so it documents
   * intent and enforces nothing.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface TabPosition {
  }

  // ========= PROPERTIES =========

  public final Context context;
  public final String  userId;

  // ========= INIT/DESTROY =========

  public ProfilePagerAdapter(final Context context, final FragmentManager fragmentManager,
                             final String userId) {
    // FragmentPagerAdapter keeps the fragments it creates in this manager and calls getItem only
    // for a page that has no fragment there yet.
    super(fragmentManager);

    this.context = context;
    this.userId = userId;
  }

  // ========= METHODS =========

  @Override
  public Fragment getItem(final @TabPosition int position) {
    // Example: position 1 gives a LikedItemsFragment for userId. Position 2, or any unknown value,
    // falls through to the empty-state fragment.
    switch (position) {
      case TAB_OVERVIEW:
        return ProfileFeedFragment.newInstance(userId);
      case TAB_LIKED:
        return LikedItemsFragment.newInstance(userId);
      case TAB_FRIENDS:
      default:
        return UserProgressEmptyFragment.newInstance();
    }
  }

  @Override
  public CharSequence getPageTitle(final @TabPosition int position) {
    switch (position) {
      case TAB_OVERVIEW:
        return context.getResources().getString(R.string.profile_tab_overview);
      case TAB_LIKED:
        return context.getResources().getString(R.string.profile_tab_liked);
      case TAB_FRIENDS:
        return context.getResources().getString(R.string.profile_tab_friends);
      default:
        // Unlike getItem, an unknown position here fails at once.
        throw new RuntimeException("Unexpected tab position: " + position);
    }
  }

  @Override
  public int getCount() {
    return TAB_COUNT;
  }
}
