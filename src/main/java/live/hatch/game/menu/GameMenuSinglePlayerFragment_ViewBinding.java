/*
 * Binds the single-player game menu's pager, game name and tab views onto the fragment, on top of
 * the bindings made by the phone menu base class. The pager is looked up as optional, so a layout
 * without it leaves pagerView null. unbind clears these fields before the base class clears its
 * own, and it may run only once.
 */
package live.hatch.game.menu;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedTextView;

public class GameMenuSinglePlayerFragment_ViewBinding extends GameMenuPhoneFragment_ViewBinding {
    public GameMenuSinglePlayerFragment target;

    public GameMenuSinglePlayerFragment_ViewBinding(final GameMenuSinglePlayerFragment target, View source) {
        super(target, source);

        this.target = target;

        target.pagerView = Utils.findOptionalViewAsType(source, R.id.overlay_game_menu_pager, "field 'pagerView'", ViewPager.class);
        target.gameNameView = Utils.castView(source.findViewById(R.id.overlay_game_menu_game_name), R.id.overlay_game_menu_game_name, "field 'gameNameView'", TextView.class);
        // listFilteringNull drops any tab whose id is missing from the layout, so tabViews holds
        // zero, one or two views, in progress-then-multiplayer order.
        target.tabViews = Utils.listFilteringNull(new ExtendedTextView[]{Utils.castView(source.findViewById(R.id.overlay_game_menu_tabs_progress), R.id.overlay_game_menu_tabs_progress, "field 'tabViews'", ExtendedTextView.class), Utils.castView(source.findViewById(R.id.overlay_game_menu_tabs_multiplayer), R.id.overlay_game_menu_tabs_multiplayer, "field 'tabViews'", ExtendedTextView.class)});
    }

    @Override
    public void unbind() {
        GameMenuSinglePlayerFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.pagerView = null;
        target.gameNameView = null;
        target.tabViews = null;

        super.unbind();
    }
}
