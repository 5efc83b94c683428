/*
 * Binds the report-profile screen's views onto a ReportProfileFragment and later releases them.
 * The constructor finds each required view by id under the given root and assigns it to the
 * fragment's field. unbind clears the same fields so the fragment no longer references those
 * views.
 */
package live.hatch.activity.relationship;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import eightbitlab.com.blurview.BlurView;

import butterknife.internal.Utils;

import live.hatch.R;

/**
 * View binding implementation for {@link ReportProfileFragment}.
 */
public class ReportProfileFragment_ViewBinding implements Unbinder {
  public ReportProfileFragment target;

  /**
   * Every lookup is required. If the layout lacks one of these ids, or holds a view of the wrong
   * class, construction fails with an exception that names the field.
   */
  public ReportProfileFragment_ViewBinding(ReportProfileFragment target, View source) {
    this.target = target;

    target.blurView = Utils.findRequiredViewAsType(source, R.id.page_report_profile_blur, "field 'blurView'", BlurView.class);
    // Looked up untyped because the field is a plain View, so any view class is accepted for this
    // id.
    target.cancelView = Utils.findRequiredView(source, R.id.page_report_profile_cancel, "field 'cancelView'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.page_report_profile_title, "field 'titleView'", TextView.class);
    target.confirmView = Utils.findRequiredView(source, R.id.page_report_profile_confirm, "field 'confirmView'");
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.page_report_profile_image, "field 'profileImageView'", ImageView.class);
    target.reasonView = Utils.findRequiredViewAsType(source, R.id.page_report_profile_reason, "field 'reasonView'", EditText.class);
  }

  @Override
  public void unbind() {
    ReportProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means a second unbind hits the check above and throws.
    this.target = null;

    target.blurView = null;
    target.cancelView = null;
    target.titleView = null;
    target.confirmView = null;
    target.profileImageView = null;
    target.reasonView = null;
  }
}
