/*
 * Looks up the five views of SprintActivationActivity, assigns them to its fields, and clears them
 * again on unbind. textView and termsView are fetched without the required-view check and can be
 * null, while the three buttons are required.
 */
package live.hatch.activity.sprint;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class SprintActivationActivity_ViewBinding implements Unbinder {
  public SprintActivationActivity target;

  @UiThread
  public SprintActivationActivity_ViewBinding(SprintActivationActivity target) {
    // Without an explicit source, the views are searched under the activity window's decor view,
    // so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SprintActivationActivity_ViewBinding(SprintActivationActivity target, View source) {
    this.target = target;

    target.textView = Utils.findOptionalViewAsType(source, R.id.sprint_activation_text, "field 'textView'", TextView.class);
    target.termsView = Utils.castView(source.findViewById(R.id.sprint_activation_terms), R.id.sprint_activation_terms, "field 'termsView'", TextView.class);
    target.backButton = Utils.findRequiredView(source, R.id.sprint_activation_back, "field 'backButton'");
    target.skipButton = Utils.findRequiredView(source, R.id.sprint_activation_skip, "field 'skipButton'");
    target.trialButton = Utils.findRequiredView(source, R.id.sprint_activation_trial, "field 'trialButton'");
  }

  @Override
  @UiThread
  public void unbind() {
    SprintActivationActivity target = this.target;
    // A second unbind fails because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.termsView = null;
    target.backButton = null;
    target.skipButton = null;
    target.trialButton = null;
  }
}
