package app.drawable;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ImageClearer {

	public static final String TAG = "ImageClearer";

	/**
	 * Clears all images in this view and its children
	 */
	public static void clearImages(View v) {
		clearRecursive(v, true);
	}

	/** Recursively clear all images */
	public static void clearRecursive(View v, boolean recurse) {
		// Backgrounds are detached only when recurse is true. A direct child of a
		// SwipeRefreshLayout keeps its background, but that child's own children get recurse true
		// again.
		Drawable bg = v.getBackground();
		if (bg != null && recurse) {
			v.setBackground(null);
			recycleDrawable(bg);
		}

		if (v instanceof ImageView) {
			ImageView iv = (ImageView)v;
			Drawable imageDrawable = iv.getDrawable();
			// ImageView drawables are detached whatever recurse is, so the view stops drawing them
			// before recycleDrawable sees them.
			iv.setImageDrawable(null);
			recycleDrawable(imageDrawable);
		}

		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;

			// Backgrounds of SwipeRefreshLayout children are not cleared
			recurse = !(v instanceof SwipeRefreshLayout);
			for (int i = 0; i < g.getChildCount(); i++) {
				View child = g.getChildAt(i);
				clearRecursive(child, recurse);
			}
		}
	}


	/** Drawables are not recycled */
	public static void recycleDrawable(Drawable d) {
	}
}
