/*
 * Looks up the blur view and the dialog view by id in the inflated layout and assigns them to the
 * dialog's fields, then nulls them on unbind. Each lookup requires the view to be present with the
 * expected type, and the field name string is used in the error if it is not.
 */
package live.hatch.view.anonymous;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eightbitlab.com.blurview.BlurView;

import live.hatch.R;
import live.hatch.view.control.dialog.DoubleButtonOverlayDialog;

public class SignInPromptDialog_ViewBinding implements Unbinder {
  public SignInPromptDialog target;

  public SignInPromptDialog_ViewBinding(SignInPromptDialog target, View source) {
    this.target = target;

    target.blurView = Utils.findRequiredViewAsType(source, R.id.overlay_sign_in_prompt_blur, "field 'blurView'", BlurView.class);
    target.dialogView = Utils.findRequiredViewAsType(source, R.id.overlay_sign_in_prompt_dialog, "field 'dialogView'", DoubleButtonOverlayDialog.class);
  }

  @Override
  public void unbind() {
    SignInPromptDialog target = this.target;
    // unbind can succeed only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blurView = null;
    target.dialogView = null;
  }
}
