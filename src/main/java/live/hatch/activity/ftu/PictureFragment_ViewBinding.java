/*
 * Connects PictureFragment's done button and avatar view, both through required lookups that fail
 * when the id is missing, and clears them on unbind. unbind nulls its target first, so a second
 * call throws IllegalStateException.
 */
package live.hatch.activity.ftu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.SelectAvatarView;

public class PictureFragment_ViewBinding implements Unbinder {
    public PictureFragment target;

    public PictureFragment_ViewBinding(PictureFragment target, View source) {
        this.target = target;

        target.nextView = Utils.findRequiredView(source, R.id.page_ftu_picture_done, "field 'nextView'");
        target.avatarsView = Utils.findRequiredViewAsType(source, R.id.page_ftu_picture_avatars, "field 'avatarsView'", SelectAvatarView.class);
    }

    @Override
    public void unbind() {
        PictureFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nextView = null;
        target.avatarsView = null;
    }
}
