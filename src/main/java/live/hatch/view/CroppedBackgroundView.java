/*
 * Draws a bitmap stretched to the size of a reference screen view and shifted by this view's own
 * position on screen, so each instance shows the slice of the bitmap that would sit under it, then
 * paints a tint color on top. The setters and the translation overrides invalidate, so the slice
 * is redrawn when the bitmap, reference view, tint or position changes.
 */
package live.hatch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CroppedBackgroundView extends FrameLayout {
    public final int[] screenLocation = new int[2];
    public View screenView;
    public Bitmap bitmap;
    public final Matrix matrix = new Matrix();
    public int tintColor;

    private void init() {
        // A FrameLayout normally skips onDraw as a view group; clearing this flag makes onDraw
        // run.
        setWillNotDraw(false);
    }

    public CroppedBackgroundView(Context context) {
        super(context);
        init();
    }

    public CroppedBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CroppedBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CroppedBackgroundView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setBitmap(Bitmap background) {
        this.bitmap = background;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap != null && screenView != null) {
            getLocationOnScreen(screenLocation);

            final float tx = -screenLocation[0];
            final float ty = -screenLocation[1];

			final int width = bitmap.getWidth();
			final int height = bitmap.getHeight();

			if (width == 0 || height == 0) {
				canvas.drawColor(tintColor);
				return;
			}

			// scale the bitmap to the screen view and shift it by this view's screen position
			float sx = (float) screenView.getWidth() / width;
			float sy = (float) screenView.getHeight() / height;
			matrix.reset();
			matrix.postScale(sx, sy);
			matrix.postTranslate(tx, ty);

			screenView.getWidth();
			screenView.getHeight();
			canvas.getWidth();
			canvas.getHeight();

            canvas.drawBitmap(bitmap, matrix, null);

            // The tint is drawn after the bitmap so it overlays it; without a bitmap or a screen
            // view, only the tint is drawn.
            canvas.drawColor(tintColor);
		}
		else {
            canvas.drawColor(tintColor);
        }
    }

    public void setScreenView(View screenView) {
        this.screenView = screenView;
		invalidate();
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        invalidate();
    }

	@Override
	public void setTranslationX(float translationX) {
		super.setTranslationX(translationX);
		invalidate();
	}

	@Override
	public void setTranslationY(float translationY) {
		super.setTranslationY(translationY);
		invalidate();
	}
}
