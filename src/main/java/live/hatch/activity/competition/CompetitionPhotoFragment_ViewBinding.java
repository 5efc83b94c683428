/*
 * Butter Knife binding for the photo page. The constructor sets the fragment's ten view fields
 * from the layout by id, and unbind clears them again. findRequiredView fails with a message
 * naming the field when a view is missing, so a layout change that drops an id shows up at bind
 * time.
 */
package live.hatch.activity.competition;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class CompetitionPhotoFragment_ViewBinding implements Unbinder {
   public CompetitionPhotoFragment target;

   public CompetitionPhotoFragment_ViewBinding(
      CompetitionPhotoFragment target,
      View source) {
      this.target = target;

      // photoView must be an ImageView, because the fragment sets drawables on it and loads images
      // into it.
      target.photoView = Utils
         .findRequiredViewAsType(source, R.id.activity_competition_photo_photo, "field 'photoView'",
            ImageView.class);
      target.takeNewPhotoIconView = Utils.findRequiredView(source,
         R.id.activity_competition_photo_take_new_icon, "field 'takeNewPhotoIconView'");
      target.takeNewPhotoLoadingView = Utils.findRequiredView(source,
         R.id.activity_competition_photo_take_new_loading,
         "field 'takeNewPhotoLoadingView'");
      // The name and phone fields are both typed as TextView. In this layout phoneView is
      // display-only text, unlike the phone page's EditedPhoneView.
      target.nameView = Utils
         .findRequiredViewAsType(source, R.id.activity_competition_photo_name, "field 'nameView'",
            TextView.class);
      target.phoneView = Utils
         .findRequiredViewAsType(source, R.id.activity_competition_photo_phone, "field 'phoneView'",
            TextView.class);
      target.nextView =
         Utils.findRequiredView(source, R.id.activity_competition_photo_next, "field 'nextView'");
      target.takeNewPhotoView =
         Utils.findRequiredView(source, R.id.activity_competition_photo_take_new,
            "field 'takeNewPhotoView'");
      target.notMyProfileView =
         Utils.findRequiredView(source, R.id.activity_competition_photo_not_my_profile,
            "field 'notMyProfileView'");
      target.takeInitialPhotoView =
         Utils.findRequiredView(source, R.id.activity_competition_photo_take_initial,
            "field 'takeInitialPhotoView'");
      // The play-without-photo control is bound as a plain View, since the fragment only changes
      // its visibility, its enabled state and its click listener.
      target.nextWithoutPhotoView = Utils.findRequiredView(source,
         R.id.activity_competition_photo_start_playing_without_photo,
         "field 'nextWithoutPhotoView'");
   }

   @Override
   public void unbind() {
      CompetitionPhotoFragment target =
         this.target;
      // Unbinding is allowed once; a second call throws.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      }
      // The target is dropped before its fields are cleared.
      this.target = null;

      // Every bound field is nulled, so any callback that runs after unbinding finds null views.
      target.photoView = null;
      target.takeNewPhotoIconView = null;
      target.takeNewPhotoLoadingView = null;
      target.nameView = null;
      target.phoneView = null;
      target.nextView = null;
      target.takeNewPhotoView = null;
      target.notMyProfileView = null;
      target.takeInitialPhotoView = null;
      target.nextWithoutPhotoView = null;
   }
}
