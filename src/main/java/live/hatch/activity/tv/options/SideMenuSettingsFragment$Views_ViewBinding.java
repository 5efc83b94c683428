/*
 * Copies the views of the side_menu_settings layout into a SideMenuSettingsFragment.Views holder:
 * seventeen single fields plus the nonAnonymousViews list. It clears them all when unbound. Typed
 * fields go through findRequiredViewAsType, which checks the class. Fields declared as plain View
 * use findRequiredView, which only requires the id to exist. unbind takes the target out first and
 * then nulls each field. A second call finds no target and throws.
 */
package live.hatch.activity.tv.options;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.SwitchView;
import live.hatch.view.profile.EditedEmailView;
import live.hatch.view.profile.EditedTextView;

public class SideMenuSettingsFragment$Views_ViewBinding implements Unbinder {
  public SideMenuSettingsFragment.Views target;

  public SideMenuSettingsFragment$Views_ViewBinding(SideMenuSettingsFragment.Views target,
      View source) {
    this.target = target;

    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.side_menu_settings_constraint_container, "field 'constraintLayout'", ConstraintLayout.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.side_menu_settings_item_name, "field 'nameView'", EditedTextView.class);
    target.manageSubscriptionsView = Utils.findRequiredViewAsType(source, R.id.side_menu_settings_item_manage_subscriptions, "field 'manageSubscriptionsView'", TextView.class);
    target.signOutView = Utils.findRequiredViewAsType(source, R.id.side_menu_settings_item_sign_out, "field 'signOutView'", TextView.class);
    target.phoneView = Utils.findRequiredViewAsType(source, R.id.side_menu_settings_item_phone, "field 'phoneView'", TextView.class);
    // This field is a plain View, so no class check is made.
    target.privateProfileContainer = Utils.findRequiredView(source, R.id.side_menu_settings_item_private_profile_container, "field 'privateProfileContainer'");
    target.privateProfileSwitchView = Utils.findRequiredViewAsType(source, R.id.side_menu_settings_item_private_switch, "field 'privateProfileSwitchView'", SwitchView.class);
    target.emailView = Utils.findRequiredViewAsType(source, R.id.side_menu_settings_item_email, "field 'emailView'", EditedEmailView.class);
    target.appVersionView = Utils.findRequiredViewAsType(source, R.id.side_menu_settings_item_app_version, "field 'appVersionView'", TextView.class);
    target.streamingVersionView = Utils.findRequiredViewAsType(source, R.id.side_menu_settings_item_streaming_version, "field 'streamingVersionView'", TextView.class);
    target.aboutView = Utils.findRequiredView(source, R.id.side_menu_settings_header_about, "field 'aboutView'");
    target.supportView = Utils.findRequiredView(source, R.id.side_menu_settings_item_support, "field 'supportView'");
    target.termsView = Utils.findRequiredView(source, R.id.side_menu_settings_item_terms, "field 'termsView'");
    target.licensesView = Utils.findRequiredView(source, R.id.side_menu_settings_item_licenses, "field 'licensesView'");
    target.privacyPolicyView = Utils.findRequiredView(source, R.id.side_menu_settings_item_privacy, "field 'privacyPolicyView'");
    target.disableProfileView = Utils.findRequiredView(source, R.id.side_menu_settings_item_disable_profile, "field 'disableProfileView'");
    target.deleteProfileView = Utils.findRequiredView(source, R.id.side_menu_settings_item_delete_profile, "field 'deleteProfileView'");
    // The list holds seven views. Six of them (name, phone, email, private profile container,
    // disable and delete) are the same views already bound to single fields above. The header view
    // appears only here. listFilteringNull builds the list from the array and leaves out null
    // entries.
    target.nonAnonymousViews = Utils.listFilteringNull(new View[]{Utils.findRequiredView(source, R.id.side_menu_settings_header_profile_information, "field 'nonAnonymousViews'"), Utils.findRequiredView(source, R.id.side_menu_settings_item_name, "field 'nonAnonymousViews'"), Utils.findRequiredView(source, R.id.side_menu_settings_item_phone, "field 'nonAnonymousViews'"), Utils.findRequiredView(source, R.id.side_menu_settings_item_email, "field 'nonAnonymousViews'"), Utils.findRequiredView(source, R.id.side_menu_settings_item_private_profile_container, "field 'nonAnonymousViews'"), Utils.findRequiredView(source, R.id.side_menu_settings_item_disable_profile, "field 'nonAnonymousViews'"), Utils.findRequiredView(source, R.id.side_menu_settings_item_delete_profile, "field 'nonAnonymousViews'")});
  }

  @Override
  public void unbind() {
    SideMenuSettingsFragment.Views target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintLayout = null;
    target.nameView = null;
    target.manageSubscriptionsView = null;
    target.signOutView = null;
    target.phoneView = null;
    target.privateProfileContainer = null;
    target.privateProfileSwitchView = null;
    target.emailView = null;
    target.appVersionView = null;
    target.streamingVersionView = null;
    target.aboutView = null;
    target.supportView = null;
    target.termsView = null;
    target.licensesView = null;
    target.privacyPolicyView = null;
    target.disableProfileView = null;
    target.deleteProfileView = null;
    target.nonAnonymousViews = null;
  }
}
