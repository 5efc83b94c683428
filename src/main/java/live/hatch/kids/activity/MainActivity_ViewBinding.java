/*
 * Binds MainActivity's view fields to views found by id in a source view, and nulls them again in
 * unbind. The one-argument constructor uses the activity window's decor view as the source. Every
 * lookup goes through butterknife Utils with a field description for its error message, and the
 * typed lookups also check the view's class. The binding keeps its target only until the first
 * unbind call, and that reference doubles as the marker for whether unbinding has happened.
 */
package live.hatch.kids.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.NewItemsIndicatorView;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    // Stored before the lookups, so unbind() can reach the same activity and detect a repeated
    // call.
    this.target = target;

    // Lookups run in this order; if an id is missing or has the wrong type, Utils throws and only
    // the fields before it have been set.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.viewsView = Utils.findRequiredView(source, R.id.activity_main_views, "field 'viewsView'");
    target.loadingView = Utils.findRequiredView(source, R.id.main_loading, "field 'loadingView'");
    target.toolbarView = Utils.findRequiredView(source, R.id.main_toolbar, "field 'toolbarView'");
    target.toolbarContentView = Utils.findRequiredView(source, R.id.main_toolbar_content, "field 'toolbarContentView'");
    target.navigationHolder = Utils.findRequiredViewAsType(source, R.id.main_navi_pager, "field 'navigationHolder'", ViewPager.class);
    target.recommendationPagesView = Utils.findRequiredViewAsType(source, R.id.main_navi, "field 'recommendationPagesView'", TabLayout.class);
    target.logoView = Utils.findRequiredViewAsType(source, R.id.main_logo, "field 'logoView'", ImageView.class);
    target.menuView = Utils.findRequiredViewAsType(source, R.id.activity_main_menu, "field 'menuView'", ImageView.class);
    target.newItemsView = Utils.findRequiredViewAsType(source, R.id.activity_main_new_items, "field 'newItemsView'", NewItemsIndicatorView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The first call nulls target below, so any later call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views after unbinding.
    target.rootView = null;
    target.viewsView = null;
    target.loadingView = null;
    target.toolbarView = null;
    target.toolbarContentView = null;
    target.navigationHolder = null;
    target.recommendationPagesView = null;
    target.logoView = null;
    target.menuView = null;
    target.newItemsView = null;
  }
}
