/*
 * Connects the fields of the abstract PersonOptionsFragment to views found by id under the overlay
 * layout, and nulls them on unbind. This binding covers only the base overlay's views, not any
 * views from a subclass's options layout. unbind may run once per binding.
 */
package live.hatch.activity.multiplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class PersonOptionsFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment. Clearing it in unbind lets a second unbind be detected and
     * rejected.
     */
    public PersonOptionsFragment target;

    public PersonOptionsFragment_ViewBinding(PersonOptionsFragment target, View source) {
        this.target = target;

        target.rootView = Utils.findRequiredView(source, R.id.overlay_person_options_root, "field 'rootView'");
        target.contentView = Utils.findRequiredView(source, R.id.overlay_person_options_content, "field 'contentView'");
        target.profileImageView = Utils.findRequiredViewAsType(source, R.id.overlay_person_options_profile_image, "field 'profileImageView'", ImageView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.overlay_person_options_name, "field 'nameView'", TextView.class);
        target.closeView = Utils.findRequiredView(source, R.id.overlay_person_options_close, "field 'closeView'");
    }

    @Override
    public void unbind() {
        PersonOptionsFragment target = this.target;
        // Throws on a repeated unbind, so callers must unbind only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.contentView = null;
        target.profileImageView = null;
        target.nameView = null;
        target.closeView = null;
    }
}
