/*
 * Binds the name fragment's root, name input, loading, next and next-text views inside its
 * inflated layout, and sets them back to null on unbind. There is only the two-argument
 * constructor, which takes the fragment's own view as the search root instead of a window. It must
 * therefore be called with the inflated view before any of these fields are used.
 */
package live.hatch.activity.competition;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedEditText;

public class CompetitionNameFragment_ViewBinding implements Unbinder {
    public CompetitionNameFragment target;

    public CompetitionNameFragment_ViewBinding(CompetitionNameFragment target, View source) {
        this.target = target;

        target.rootView = Utils.findRequiredView(source, R.id.page_competition_name_root, "field 'rootView'");
        target.nameView = Utils.findRequiredViewAsType(source, R.id.activity_competition_name_name, "field 'nameView'", ExtendedEditText.class);
        target.finishLoadingView = Utils.findRequiredView(source, R.id.activity_competition_name_loading, "field 'finishLoadingView'");
        target.nextView = Utils.findRequiredView(source, R.id.activity_competition_name_next, "field 'nextView'");
        target.nextTextView = Utils.findRequiredView(source, R.id.activity_competition_name_next_text, "field 'nextTextView'");
    }

    @Override
    public void unbind() {
        CompetitionNameFragment target = this.target;
        // Unbinding twice throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.rootView = null;
        target.nameView = null;
        target.finishLoadingView = null;
        target.nextView = null;
        target.nextTextView = null;
    }
}
