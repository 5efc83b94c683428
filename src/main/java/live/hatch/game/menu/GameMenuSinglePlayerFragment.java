/*
 * Provides the single-player phone menu: a ViewPager of menu pages, a row of tabs kept in step
 * with it, and the game name. createContentView binds views and reapplies the tab highlight. The
 * pager adapter is built only in onContentReady, unless kids mode hides the pager. selectedTab is
 * shared by tab clicks, page swipes and view re-creation, and updateSelectedTab keeps one tab
 * marked selected. The current page is written to the saved state and reapplied in
 * onViewStateRestored.
 */
package live.hatch.game.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;

import java.util.Collections;
import java.util.List;

import live.hatch.R;
import live.hatch.gameclient.GameActivity;
import live.hatch.view.component.ExtendedTextView;

import app.game.menu.MenuPagerAdapter;
import app.game.viewmodel.GameViewModel;

import rx.android.schedulers.AndroidSchedulers;

/**
 * "Menu" UI for games on a phone.
 *
 * <p>This fragment allows a player to continue the game, as well as to share info about the game.
 */
public class GameMenuSinglePlayerFragment extends GameMenuPhoneFragment {

    public static final String SELECTED_PAGE_KEY = "selected_page";

    /**
     * DEFAULT_PAGE sets the tab highlight before the pager exists. FIRST_PAGE is the page selected
     * once the adapter is attached.
     */
    public static final int DEFAULT_PAGE = 0;
    public static final int FIRST_PAGE = 0;
    /**
     * Indexed by page position. On selection, a non-null entry is logged as an event with the item
     * id. Page 0, and any position past the end, logs nothing.
     */
    public static final String[] PAGE_FLAGS = new String[] {
            null,
            "APP_SHOW_GAMEMENUMOMENTS",
            "APP_SHOW_GAMEMENUSHAREDPLAY"
    };

    @BindView(R.id.overlay_game_menu_game_name)
    public TextView gameNameView;

    @BindView(R.id.overlay_game_menu_pager)
    public ViewPager pagerView;

    @BindViews({R.id.overlay_game_menu_tabs_progress, R.id.overlay_game_menu_tabs_multiplayer})
    public List<ExtendedTextView> tabViews;

    /**
     * -1 means no tab is highlighted yet. The field lives on the fragment, so it outlasts a
     * re-created view.
     */
    public int selectedTab = -1;

    private void selectPage(final int newTab) {
        pagerView.setCurrentItem(newTab);
        updateSelectedTab(newTab);
    }

    /**
     * Does nothing if the tab is already selected. Otherwise it deselects the previous tab, if
     * there is one, and selects the new one. For example, with selectedTab 0 and newTab 1, tab 0
     * is deselected, tab 1 is selected and selectedTab becomes 1.
     */
    private void updateSelectedTab(final int newTab) {
        if (selectedTab == newTab) {
            return;
        }

        if (selectedTab >= 0) {
            setTabSelected(selectedTab, false);
        }

        selectedTab = newTab;
        setTabSelected(selectedTab, true);
    }

    /**
     * tabIndex must be below tabViews.size(), otherwise get throws IndexOutOfBoundsException.
     */
    private void setTabSelected(final int tabIndex, final boolean selected) {
        tabViews.get(tabIndex).setSelected(selected);
    }

    @Override
    public View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState,
                                  final GameActivity gameActivity) {
        final View view = inflater.inflate(R.layout.overlay_game_menu_singleplayer, container, false);

        bind(this, view);

        // On first creation, only the default tab is highlighted because no adapter exists yet. On
        // re-creation, selectedTab is reset to -1 first so updateSelectedTab does not skip the
        // equal index, and the highlight is reapplied to the new tab views.
        if (selectedTab < 0) {
            selectedTab = DEFAULT_PAGE;
            setTabSelected(DEFAULT_PAGE, true);
        } else {
            final int selectedTabCopy = selectedTab;
            selectedTab = -1;
            selectPage(selectedTabCopy);
        }

        // The game name view is optional in the layout. The lambda checks it again before each
        // update.
        if (gameNameView != null) {
            subscriptions.attachObservable(viewModel.observeItemDetails().observeOn(AndroidSchedulers.mainThread()),
                    gameDetails -> {
                        if (gameNameView != null) {
                            gameNameView.setText(gameDetails.getName());
                        }
                    });
        }

        return view;
    }

    @Override
    public void onContentReady() {
        super.onContentReady();

        // The adapter is built only once, even if onContentReady is called again.
        if (pagerView.getAdapter() == null) {
            setupPager();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        if (outState != null && pagerView != null) {
            outState.putInt(SELECTED_PAGE_KEY, pagerView.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (pagerView != null && savedInstanceState != null) {
            pagerView.setCurrentItem(savedInstanceState.getInt(SELECTED_PAGE_KEY));
        }
    }

    /**
     * All tabs start hidden. In kids mode the pager is hidden too and the tabs stay hidden.
     * Otherwise as many tabs are shown as there are pages, capped by the tab count; for example,
     * an adapter with one page shows only the progress tab.
     */
    private void setupPager() {
        // Turn off all tabs
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setVisibility(View.GONE);
        }

        // Do not show the pager if the ui is in kids mode
        if (isKidsMode()) {
            pagerView.setVisibility(View.GONE);
            return;
        }

        final MenuPagerAdapter pagerAdapter = new MenuPagerAdapter(getChildFragmentManager(), isProgressSupported());
        for (int i = 0; i < tabViews.size() && i < pagerAdapter.getCount(); i++) {
            tabViews.get(i).setVisibility(View.VISIBLE);
        }
        pagerView.setAdapter(pagerAdapter);
        pagerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Keeps the tab highlight in step when the page changes by swiping rather than by
                // a tab click.
                GameMenuSinglePlayerFragment.this.updateSelectedTab(position);
                pagerAdapter.setCurrentPosition(position);

                if (0 <= position && position < PAGE_FLAGS.length && PAGE_FLAGS[position] != null) {
                    viewModel.logEvent(PAGE_FLAGS[position],
                            Collections.singletonMap("itemId", viewModel.getItemId()));
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });

        // The first page is selected after the adapter is attached. Each click listener captures
        // its own tab index.
        selectPage(FIRST_PAGE);
        for (int i = 0; i < tabViews.size(); i++) {
            final int tab = i;
            tabViews.get(i).setOnClickListener((v) -> selectPage(tab));
        }
    }
}
