/*
 * Connects all nine view fields of PersonViewHolder to the views in its row layout by id. Most
 * lookups are type-checked against the field type, including the PersonActionView and
 * RelationshipStatusView controls. The target image holder and process indicator are plain Views.
 * unbind nulls every field and can run only once per binding.
 */
package live.hatch.view.people;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.PersonActionView;
import live.hatch.view.control.RelationshipStatusView;

public class PersonViewHolder_ViewBinding implements Unbinder {
    public PersonViewHolder target;

    public PersonViewHolder_ViewBinding(PersonViewHolder target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.people_list_row_image, "field 'imageView'", ImageView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.people_list_row_name, "field 'nameView'", PersonActionView.class);
        target.statusView = Utils.findRequiredViewAsType(source, R.id.recent_row_hatch_status, "field 'statusView'", RelationshipStatusView.class);
        // The holder is only shown or hidden, so a plain View is enough.
        target.targetImageHolder = Utils.findRequiredView(source, R.id.people_list_row_target_image_holder, "field 'targetImageHolder'");
        target.targetImage = Utils.findRequiredViewAsType(source, R.id.people_list_row_target_image, "field 'targetImage'", ImageView.class);
        target.localNameView = Utils.findRequiredViewAsType(source, R.id.people_list_row_local_name, "field 'localNameView'", TextView.class);
        target.extraContentHolder = Utils.findRequiredViewAsType(source, R.id.people_list_row_extra_content_holder, "field 'extraContentHolder'", ViewGroup.class);
        target.controlsHolder = Utils.findRequiredViewAsType(source, R.id.people_list_row_custom_controls, "field 'controlsHolder'", ViewGroup.class);
        // The process indicator is likewise only toggled between visible and gone.
        target.processView = Utils.findRequiredView(source, R.id.people_list_row_process, "field 'processView'");
    }

    @Override
    public void unbind() {
        PersonViewHolder target = this.target;
        // A second unbind throws, because target is cleared before the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to the row's views.
        target.imageView = null;
        target.nameView = null;
        target.statusView = null;
        target.targetImageHolder = null;
        target.targetImage = null;
        target.localNameView = null;
        target.extraContentHolder = null;
        target.controlsHolder = null;
        target.processView = null;
    }
}
