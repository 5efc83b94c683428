/*
 * Binds the single image view of ImageHatchDisplay.Views by ID with a type check, and clears it
 * and the target on unbind; a second unbind throws IllegalStateException.
 */
package live.hatch.view.hatch;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class ImageHatchDisplay$Views_ViewBinding implements Unbinder {
    public ImageHatchDisplay.Views target;

    public ImageHatchDisplay$Views_ViewBinding(ImageHatchDisplay.Views target, View view) {
        this.target = target;
        // The bound layout must contain this ID on an ImageView, or construction fails.
        target.imageView = Utils.findRequiredViewAsType(view, R.id.hatch_content_image, "field 'imageView'", ImageView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        ImageHatchDisplay.Views target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.imageView = null;
    }
}
