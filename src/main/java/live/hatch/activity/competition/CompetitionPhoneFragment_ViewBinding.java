/*
 * Butter Knife binding for the phone page. The constructor sets the fragment's six view fields
 * from the layout by id, and unbind clears them. findRequiredView fails with a message naming the
 * missing field.
 */
package live.hatch.activity.competition;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.NumberInputView;
import live.hatch.view.profile.EditedPhoneView;

public class CompetitionPhoneFragment_ViewBinding implements Unbinder {
   public CompetitionPhoneFragment target;

   public CompetitionPhoneFragment_ViewBinding(
      CompetitionPhoneFragment target,
      View source) {
      this.target = target;

      target.rootView =
         Utils.findRequiredView(source, R.id.page_competition_phone_root, "field 'rootView'");
      // A typed lookup, so the view with this id must be an EditedPhoneView or binding fails here.
      target.phoneView = Utils
         .findRequiredViewAsType(source, R.id.activity_competition_phone_number, "field 'phoneView'",
            EditedPhoneView.class);
      target.finishLoadingView =
         Utils.findRequiredView(source, R.id.editable_detail_phone_competition_loading,
            "field 'finishLoadingView'");
      // The keypad must likewise be a NumberInputView.
      target.numberInputView = Utils
         .findRequiredViewAsType(source, R.id.activity_competition_phone_input, "field 'numberInputView'",
            NumberInputView.class);
      target.nextView =
         Utils.findRequiredView(source, R.id.activity_competition_phone_next, "field 'nextView'");
      target.nextTextView =
         Utils.findRequiredView(source, R.id.activity_competition_phone_next_text, "field 'nextTextView'");
   }

   @Override
   public void unbind() {
      CompetitionPhoneFragment target =
         this.target;
      // Unbinding is allowed only once; a repeated call throws.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      }
      // The target is dropped before its fields are nulled, which leaves the binding empty for any
      // later call.
      this.target = null;

      target.rootView = null;
      target.phoneView = null;
      target.finishLoadingView = null;
      target.numberInputView = null;
      target.nextView = null;
      target.nextTextView = null;
   }
}
