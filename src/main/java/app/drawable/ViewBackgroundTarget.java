package app.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.squareup.picasso.Picasso;

import app.rx.ResourceIds;

import g.p.a.b0;

/**
 * Sets loaded, placeholder and error drawables as the view's background.
 */
public class ViewBackgroundTarget implements b0 {
  public static final String TAG = "BackgroundTarget";

  public final View view;

  public ViewBackgroundTarget(View view) {
    this.view = view;
    // The tag makes the view hold this target strongly. Picasso keeps targets weakly, so without
    // the tag the target could be collected mid-load.
    view.setTag(ResourceIds.id.tag_single_background_image, this);
  }

  /**
   * Subclasses override this to wrap or replace the drawable, and k always builds the background
   * through it.
   */
  public Drawable createDrawable(Bitmap bitmap) {
    Resources resources = view.getContext().getResources();
    return new BitmapDrawable(resources, bitmap);
  }

  @Override public void b(Exception e, Drawable errorDrawable) {
    Log.e(TAG, "Background loading failed");
    view.setBackground(errorDrawable);
  }

  @Override public void d(Drawable placeHolderDrawable) {
    view.setBackground(placeHolderDrawable);
  }

  @Override
  public void k(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
    Drawable newDrawable = createDrawable(bitmap);
    view.setBackground(newDrawable);
  }
}
