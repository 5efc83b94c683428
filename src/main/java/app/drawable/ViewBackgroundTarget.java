/*
 * Picasso target that shows a load's placeholder, error image or loaded bitmap as a view's
 * background. Subclasses override createDrawable to change how the bitmap becomes a drawable.
 */
package app.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.squareup.picasso.Picasso;

import live.hatch.R;

import com.squareup.picasso.Target;

public class ViewBackgroundTarget implements Target {
  public static final String TAG = "BackgroundTarget";

  public final View view;

  public ViewBackgroundTarget(View view) {
    this.view = view;
    // The view's tag holds a strong reference to this target. Picasso keeps targets only weakly,
    // so without it the target could be collected before the load finishes. A later target for the
    // same view replaces the tag.
    view.setTag(R.id.tag_single_background_image, this);
  }

  public Drawable createDrawable(Bitmap bitmap) {
    Resources resources = view.getContext().getResources();
    return new BitmapDrawable(resources, bitmap);
  }

  @Override public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    Log.e(TAG, "Background loading failed");
    // errorDrawable is null when the request has no error image, which clears the background.
    view.setBackground(errorDrawable);
  }

  @Override public void onPrepareLoad(Drawable placeHolderDrawable) {
    view.setBackground(placeHolderDrawable);
  }

  @Override
  public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
    // createDrawable is the override point, used by CrossFadeTarget and ProcessedBackgroundTarget.
    Drawable newDrawable = createDrawable(bitmap);
    view.setBackground(newDrawable);
  }
}
