/*
 * Connects a MainActivity to its toolbar, pager, navigation and content views, and later releases
 * them. The constructor fills each view field of the activity by id. unbind nulls the target and
 * the same fields, and a second unbind throws because target is already null. Most lookups are
 * required, but three use findViewById and may yield null.
 */
package live.hatch.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.PageSelector;
import live.hatch.view.control.NewItemsIndicatorView;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run; unbind uses this to reject a repeated call.
     */
    public MainActivity target;

    public MainActivity_ViewBinding(MainActivity mainActivity) {
        // Searches the whole window through its decor view.
        this(mainActivity, mainActivity.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity mainActivity, View view) {
        this.target = mainActivity;
        // If an id is missing or the view has another type, findRequiredView and
        // findRequiredViewAsType throw IllegalStateException naming the field.
        mainActivity.rootView = Utils.findRequiredViewAsType(view, R.id.root_view, "field 'rootView'", RelativeLayout.class);
        mainActivity.viewsView = Utils.findRequiredView(view, R.id.activity_main_views, "field 'viewsView'");
        mainActivity.loadingView = Utils.findRequiredView(view, R.id.main_loading, "field 'loadingView'");
        mainActivity.toolbarView = Utils.findRequiredView(view, R.id.main_toolbar, "field 'toolbarView'");
        mainActivity.toolbarContentView = Utils.findRequiredView(view, R.id.main_toolbar_content, "field 'toolbarContentView'");
        // The field names here differ from the ids: navigationHolder is bound to main_navi_pager
        // and recommendationPagesView to main_navi, so match layouts by the id argument.
        mainActivity.navigationHolder = Utils.findRequiredViewAsType(view, R.id.main_navi_pager, "field 'navigationHolder'", ViewPager.class);
        mainActivity.recommendationPagesView = Utils.findRequiredViewAsType(view, R.id.main_navi, "field 'recommendationPagesView'", PageSelector.class);
        mainActivity.logoView = Utils.findRequiredViewAsType(view, R.id.main_logo, "field 'logoView'", ImageView.class);
        mainActivity.menuView = Utils.findRequiredViewAsType(view, R.id.activity_main_menu, "field 'menuView'", ImageView.class);
        mainActivity.newItemsView = Utils.findRequiredViewAsType(view, R.id.activity_main_new_items, "field 'newItemsView'", NewItemsIndicatorView.class);
        mainActivity.kidsControllerView = Utils.findRequiredViewAsType(view, R.id.activity_main_kids_controller, "field 'kidsControllerView'", ImageView.class);
        // Optional views: castView passes a null from findViewById through as null, so
        // navigationView, mainContent and bottomNavigationContainerView are null in layouts
        // without these ids. A view of the wrong type still throws.
        mainActivity.navigationView = Utils.castView(view.findViewById(R.id.activity_main_navigation), R.id.activity_main_navigation, "field 'navigationView'", BottomNavigationView.class);
        mainActivity.mainContent = Utils.castView(view.findViewById(R.id.main_page_container), R.id.main_page_container, "field 'mainContent'", ViewGroup.class);
        mainActivity.tabShadowView = Utils.findRequiredView(view, R.id.main_page_shadow, "field 'tabShadowView'");
        mainActivity.bottomNavigationContainerView = Utils.castView(view.findViewById(R.id.activity_main_navigation_container), R.id.activity_main_navigation_container, "field 'bottomNavigationContainerView'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        MainActivity mainActivity = this.target;
        // Clearing target first and then each field drops every view reference that this binding
        // wrote into the activity.
        if (mainActivity != null) {
            this.target = null;
            mainActivity.rootView = null;
            mainActivity.viewsView = null;
            mainActivity.loadingView = null;
            mainActivity.toolbarView = null;
            mainActivity.toolbarContentView = null;
            mainActivity.navigationHolder = null;
            mainActivity.recommendationPagesView = null;
            mainActivity.logoView = null;
            mainActivity.menuView = null;
            mainActivity.newItemsView = null;
            mainActivity.kidsControllerView = null;
            mainActivity.navigationView = null;
            mainActivity.mainContent = null;
            mainActivity.tabShadowView = null;
            mainActivity.bottomNavigationContainerView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
