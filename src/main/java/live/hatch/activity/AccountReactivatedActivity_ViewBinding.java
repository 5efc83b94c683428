/*
 * Fills and clears the activity's dialogView field, looking it up by id in the window's decor view
 * unless a source view is passed in.
 */
package live.hatch.activity;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.dialog.SingleButtonOverlayDialog;

public class AccountReactivatedActivity_ViewBinding implements Unbinder {
  public AccountReactivatedActivity target;

  public AccountReactivatedActivity_ViewBinding(AccountReactivatedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountReactivatedActivity_ViewBinding(AccountReactivatedActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type.
    target.dialogView = Utils.findRequiredViewAsType(source, R.id.activity_account_reactivated_dialog, "field 'dialogView'", SingleButtonOverlayDialog.class);
  }

  @Override
  public void unbind() {
    AccountReactivatedActivity target = this.target;
    // Nulling target first makes a second unbind throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogView = null;
  }
}
