/*
 * Fills the fields of ConfirmByTypingFragment.Views from an inflated layout and clears them again
 * on unbind. Unlike the activity bindings there is no decor-view constructor, so a source view
 * must always be supplied. Two fields, questionView and processingView, are bound as plain View,
 * since the fragment only toggles their visibility.
 */
package live.hatch.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.ConfirmView;

public class ConfirmByTypingFragment$Views_ViewBinding implements Unbinder {
  public ConfirmByTypingFragment.Views target;

  public ConfirmByTypingFragment$Views_ViewBinding(ConfirmByTypingFragment.Views target,
      View source) {
    this.target = target;

    // Every lookup is required, so a layout that lacks any of these ids or has a view of the wrong
    // type makes construction throw.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.confirm_by_typing_root, "field 'rootView'", ViewGroup.class);
    target.questionView = Utils.findRequiredView(source, R.id.confirm_by_typing_question, "field 'questionView'");
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.confirm_by_typing_description, "field 'descriptionView'", TextView.class);
    target.typedTextView = Utils.findRequiredViewAsType(source, R.id.confirm_by_typing_typed, "field 'typedTextView'", EditText.class);
    target.confirmView = Utils.findRequiredViewAsType(source, R.id.confirm_by_typing_confirm, "field 'confirmView'", ConfirmView.class);
    target.processingView = Utils.findRequiredView(source, R.id.confirm_by_typing_processing, "field 'processingView'");
    target.processingTextView = Utils.findRequiredViewAsType(source, R.id.confirm_by_typing_processing_text, "field 'processingTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ConfirmByTypingFragment.Views target = this.target;
    // Nulling target before clearing the fields makes a repeated unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.questionView = null;
    target.descriptionView = null;
    target.typedTextView = null;
    target.confirmView = null;
    target.processingView = null;
    target.processingTextView = null;
  }
}
