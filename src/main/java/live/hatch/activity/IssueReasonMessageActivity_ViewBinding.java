/*
 * Binds the activity's text field and submit view by id from its window's decor view, and clears
 * them in `unbind`.
 */
package live.hatch.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class IssueReasonMessageActivity_ViewBinding implements Unbinder {
  public IssueReasonMessageActivity target;

  public IssueReasonMessageActivity_ViewBinding(IssueReasonMessageActivity target) {
    // The decor view holds the whole window's content, so both ids are searched across the full
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public IssueReasonMessageActivity_ViewBinding(IssueReasonMessageActivity target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not an EditText.
    target.textView = Utils.findRequiredViewAsType(source, R.id.page_issue_reason_message_text, "field 'textView'", EditText.class);
    target.submitView = Utils.findRequiredView(source, R.id.page_issue_reason_message_submit, "field 'submitView'");
  }

  @Override
  public void unbind() {
    IssueReasonMessageActivity target = this.target;
    // A second `unbind` finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.submitView = null;
  }
}
