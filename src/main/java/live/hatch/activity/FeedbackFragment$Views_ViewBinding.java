/*
 * Copies view references from an inflated feedback layout into the fields of a
 * FeedbackFragment.Views holder, and clears them again. The constructor does every lookup at once,
 * so all fields are set before the fragment uses them. unbind reverses this and may run only once
 * per instance, because the stored target is what marks the binding as live.
 */
package live.hatch.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedEditText;

public class FeedbackFragment$Views_ViewBinding implements Unbinder {
    /**
     * The holder being filled. unbind sets this to null, which is how a repeated unbind is
     * detected.
     */
    public FeedbackFragment.Views target;

    public FeedbackFragment$Views_ViewBinding(FeedbackFragment.Views target, View source) {
        this.target = target;

        // Each required lookup searches the source view tree by id. It fails with an error naming
        // the quoted field if the view is absent or, for the typed lookups, if the view is not of
        // the given class.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
        target.subjectView = Utils.findRequiredViewAsType(source, R.id.activity_feedback_subject, "field 'subjectView'", ExtendedEditText.class);
        target.dropdownView = Utils.findRequiredView(source, R.id.activity_feedback_dropdown, "field 'dropdownView'");
        target.subjectAreaView = Utils.findRequiredView(source, R.id.activity_feedback_subject_area, "field 'subjectAreaView'");
        target.subjectArrayView = Utils.findRequiredViewAsType(source, R.id.activity_feedback_subject_array, "field 'subjectArrayView'", ListView.class);
        target.gameView = Utils.findRequiredView(source, R.id.activity_feedback_game, "field 'gameView'");
        target.gameTextView = Utils.findRequiredViewAsType(source, R.id.activity_feedback_game_text, "field 'gameTextView'", ExtendedEditText.class);
        target.messageView = Utils.findRequiredViewAsType(source, R.id.activity_feedback_message, "field 'messageView'", ExtendedEditText.class);
        target.emailView = Utils.findRequiredViewAsType(source, R.id.activity_feedback_email, "field 'emailView'", ExtendedEditText.class);
        target.emailTextView = Utils.findRequiredViewAsType(source, R.id.activity_feedback_email_header, "field 'emailTextView'", TextView.class);
        target.submitAreaView = Utils.findRequiredView(source, R.id.activity_submit_button_area, "field 'submitAreaView'");
        target.submitLoadingView = Utils.findRequiredView(source, R.id.activity_feedback_loading, "field 'submitLoadingView'");
    }

    @Override
    public void unbind() {
        FeedbackFragment.Views target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that any later unbind call hits the check above.
        this.target = null;

        // Dropping every reference lets the holder outlive the view hierarchy without keeping it
        // in memory.
        target.rootView = null;
        target.subjectView = null;
        target.dropdownView = null;
        target.subjectAreaView = null;
        target.subjectArrayView = null;
        target.gameView = null;
        target.gameTextView = null;
        target.messageView = null;
        target.emailView = null;
        target.emailTextView = null;
        target.submitAreaView = null;
        target.submitLoadingView = null;
    }
}
