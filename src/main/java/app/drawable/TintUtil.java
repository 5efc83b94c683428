/*
 * Static helpers that recolor a view's image or background to a single color using an SRC_IN color
 * filter, which keeps the drawable's alpha shape and replaces its colors.
 */
package app.drawable;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Utility class for image tinting functions.
 */
public class TintUtil {
  public static void setImageTint(ImageView view, int color) {
    // mutate gives the drawable its own state, so the filter does not spread to other views
    // sharing the resource. The view must already have a drawable.
    Drawable mutateDrawable = view.getDrawable().mutate();
    mutateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    view.setImageDrawable(mutateDrawable);
  }

  public static void setBackgroundTint(View view, int color) {
    Drawable mutateDrawable = view.getBackground().mutate();
    mutateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    view.setBackground(mutateDrawable);
  }
}
