/*
 * Binds the nine views of the picture editing layout into SettingsPictureFragment and clears them
 * on unbind. Each lookup is a required one, so a missing ID throws IllegalStateException naming
 * the field; cropImageView is also checked to be a CropImageView, while the others are only
 * checked to exist.
 */
package live.hatch.activity;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.CropImageView;

public class SettingsPictureFragment_ViewBinding implements Unbinder {
  public SettingsPictureFragment target;

  public SettingsPictureFragment_ViewBinding(SettingsPictureFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.activity_settings_picture_edit_crop, "field 'cropImageView'", CropImageView.class);
    target.addIconView = Utils.findRequiredView(source, R.id.activity_settings_picture_add, "field 'addIconView'");
    target.panIconView = Utils.findRequiredView(source, R.id.activity_settings_picture_pan, "field 'panIconView'");
    target.actionsView = Utils.findRequiredView(source, R.id.activity_settings_picture_actions, "field 'actionsView'");
    target.removePhotoView = Utils.findRequiredView(source, R.id.activity_settings_picture_edit_remove, "field 'removePhotoView'");
    target.takePhotoView = Utils.findRequiredView(source, R.id.activity_settings_picture_edit_take_photo, "field 'takePhotoView'");
    target.addFromPhotosView = Utils.findRequiredView(source, R.id.activity_settings_picture_edit_add_from_photos, "field 'addFromPhotosView'");
    target.confirmView = Utils.findRequiredView(source, R.id.activity_settings_picture_edit_confirm, "field 'confirmView'");
  }

  @Override
  public void unbind() {
    // Nulling target first makes a repeated unbind() throw instead of running twice; every field
    // set in the constructor is then cleared, so the fragment holds no views of a destroyed
    // layout.
    SettingsPictureFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.cropImageView = null;
    target.addIconView = null;
    target.panIconView = null;
    target.actionsView = null;
    target.removePhotoView = null;
    target.takePhotoView = null;
    target.addFromPhotosView = null;
    target.confirmView = null;
  }
}
