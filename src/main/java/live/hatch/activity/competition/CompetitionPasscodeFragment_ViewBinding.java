/*
 * Butter Knife binding for the passcode prompt. The constructor fills the fragment's five view
 * fields from the inflated layout by id, and unbind clears them again. findRequiredView fails with
 * a message naming the field when an id is missing from the layout.
 */
package live.hatch.activity.competition;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class CompetitionPasscodeFragment_ViewBinding implements Unbinder {
   public CompetitionPasscodeFragment target;

   public CompetitionPasscodeFragment_ViewBinding(
      CompetitionPasscodeFragment target,
      View source) {
      this.target = target;

      target.dialogView =
         Utils.findRequiredView(source, R.id.overlay_passcode_prompt_dialog, "field 'dialogView'");
      // This lookup is typed, so a view with this id that is not an EditText fails here rather
      // than at first use.
      target.passcodeView = Utils
         .findRequiredViewAsType(source, R.id.overlay_passcode_prompt_passcode,
            "field 'passcodeView'", EditText.class);
      target.progressView =
         Utils.findRequiredView(source, R.id.overlay_passcode_prompt_progress, "field 'progressView'");
      target.continueView =
         Utils.findRequiredView(source, R.id.overlay_passcode_prompt_continue, "field 'continueView'");
      target.cancelView =
         Utils.findRequiredView(source, R.id.overlay_passcode_prompt_cancel, "field 'cancelView'");
   }

   @Override
   public void unbind() {
      CompetitionPasscodeFragment target =
         this.target;
      // unbind is one-shot, and a second call throws.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      }
      this.target = null;

      // After this the fragment's null checks on passcodeView and progressView see the views as
      // unbound.
      target.dialogView = null;
      target.passcodeView = null;
      target.progressView = null;
      target.continueView = null;
      target.cancelView = null;
   }
}
