/*
 * Binds the seven annotated views of UserProfileFragment from its inflated layout and releases
 * them in unbind. Lookups are required, so a layout that lacks an id, or holds a view of another
 * type, throws at bind time with the field's name in the message. unbind clears target first so a
 * second call throws, then nulls every field so the fragment keeps no stale views.
 */
package live.hatch.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

import live.hatch.R;

public class UserProfileFragment_ViewBinding implements Unbinder {
    public UserProfileFragment target;

    public UserProfileFragment_ViewBinding(UserProfileFragment target, View source) {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.user_profile_image, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.user_profile_name, "field 'name'", TextView.class);
        target.actionView = Utils.findRequiredViewAsType(source, R.id.user_profile_action, "field 'actionView'", ImageView.class);
        // upNavigationView is bound as a plain View, so no type check is made for it.
        target.upNavigationView = Utils.findRequiredView(source, R.id.user_profile_navigation_up, "field 'upNavigationView'");
        target.menuView = Utils.findRequiredViewAsType(source, R.id.user_profile_menu, "field 'menuView'", ImageView.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.user_profile_pager, "field 'pager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.user_profile_tab_layout, "field 'tabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        UserProfileFragment target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.actionView = null;
        target.upNavigationView = null;
        target.menuView = null;
        target.pager = null;
        target.tabLayout = null;
    }
}
