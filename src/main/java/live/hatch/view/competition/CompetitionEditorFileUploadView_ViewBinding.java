/*
 * Copies the seven child views of the image upload field out of its inflated layout into the
 * field's own fields, and nulls them on unbind. A missing id throws at bind time, so the field's
 * layout must keep every one of these ids.
 */
package live.hatch.view.competition;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class CompetitionEditorFileUploadView_ViewBinding implements Unbinder {
    public CompetitionEditorFileUploadView target;

    /**
     * The upload field inflates its layout into itself, so the view is both the target and the
     * root searched for the children.
     */
    public CompetitionEditorFileUploadView_ViewBinding(CompetitionEditorFileUploadView target) {
        this(target, target);
    }

    public CompetitionEditorFileUploadView_ViewBinding(CompetitionEditorFileUploadView target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.competition_editor_file_upload_title, "field 'titleView'", TextView.class);
        target.initialLoadingView = Utils.findRequiredView(source, R.id.competition_editor_file_upload_initial_loading, "field 'initialLoadingView'");
        target.browseView = Utils.findRequiredView(source, R.id.competition_editor_file_upload_browse, "field 'browseView'");
        target.previewView = Utils.findRequiredView(source, R.id.competition_editor_file_upload_preview, "field 'previewView'");
        // Only the title and the preview image need typed lookups; the rest are used as plain
        // Views.
        target.previewImageView = Utils.findRequiredViewAsType(source, R.id.competition_editor_file_upload_preview_image, "field 'previewImageView'", ImageView.class);
        target.previewRemoveView = Utils.findRequiredView(source, R.id.competition_editor_file_upload_preview_remove, "field 'previewRemoveView'");
        target.uploadLoadingView = Utils.findRequiredView(source, R.id.competition_editor_file_upload_loading, "field 'uploadLoadingView'");
    }

    @Override
    public void unbind() {
        CompetitionEditorFileUploadView target = this.target;
        // Unbinding twice throws, because the first call dropped the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this the view's fields are null, so the view's methods that touch them must not be
        // called again.
        target.titleView = null;
        target.initialLoadingView = null;
        target.browseView = null;
        target.previewView = null;
        target.previewImageView = null;
        target.previewRemoveView = null;
        target.uploadLoadingView = null;
    }
}
