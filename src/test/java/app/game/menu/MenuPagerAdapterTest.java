/*
 * Builds a MenuPagerAdapter with false as its second argument on a FragmentActivity that
 * Robolectric has set up, so the adapter gets a live support fragment manager. It checks that the
 * adapter has two pages and that PAGE_MOMENTS yields a MomentsFragment.
 */
package app.game.menu;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import live.hatch.game.menu.MomentsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The in-game menu's pager holds the moments page after progress. */
@RunWith(RobolectricTestRunner.class)
public class MenuPagerAdapterTest {

    @Test
    public void momentsIsTheSecondPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MenuPagerAdapter adapter = new MenuPagerAdapter(activity.getSupportFragmentManager(), false);
        assertEquals(2, adapter.getCount());
        assertTrue(adapter.getItem(MenuPagerAdapter.PAGE_MOMENTS) instanceof MomentsFragment);
    }
}
