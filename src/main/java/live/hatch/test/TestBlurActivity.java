/*
 * Test screen that shows a drawable resource cropped to fill fullBgView and hands the same image
 * to a CroppedBackgroundView, which is then slid up and down. Layout, view binding and decoding
 * happen in onCreate, but the transform waits until fullBgView has a width, since
 * FitTransformation is built from the view's size.
 */
package live.hatch.test;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.ViewUtil;

import androidx.appcompat.app.AppCompatActivity;

import live.hatch.R;
import live.hatch.util.image.FitTransformation;
import live.hatch.view.CroppedBackgroundView;

public class TestBlurActivity extends AppCompatActivity {

    @BindView(R.id.activity_test_blur_full_bg)
    public View fullBgView;

    @BindView(R.id.activity_test_blur_bg)
    public CroppedBackgroundView bgView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_blur);

        ButterKnife.bind(this);

        // Decoded once; the untransformed bitmap is also passed to bgView below.
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_ui_startup_bg_06);

        ViewUtil.runWhenWidthKnown(fullBgView, () -> {
            final FitTransformation transformation = new FitTransformation(
                    fullBgView.getWidth(), fullBgView.getHeight(),
                    FitTransformation.HorizontalCropType.LEFT,
                    FitTransformation.VerticalCropType.TOP,
                    FitTransformation.FitType.FILL);

            // The source bitmap is still used by bgView.setBitmap afterwards, so the
            // transformation is told not to recycle it.
            transformation.setRecycleSource(false);

            final Bitmap transformedBitmap = transformation.transform(bitmap);

            fullBgView.setBackground(new BitmapDrawable(getResources(), transformedBitmap));
            // bgView gets the full-size background view as its reference before its bitmap and
            // tint are set.
            bgView.setScreenView(fullBgView);
            bgView.setTintColor(androidx.core.content.ContextCompat.getColor(this, R.color.bg_medium_blue_overlay));
            bgView.setBitmap(bitmap);

            // Moves bgView from -200 to 200 pixels along Y over 5000 ms, once; each update
            // invalidates bgView so it redraws at the new offset.
            final ObjectAnimator animator = ObjectAnimator.ofFloat(bgView, "translationY", -200.0f, 200f);
            animator.setDuration(5000L);
            animator.addUpdateListener(animation -> bgView.invalidate());
            animator.start();
        });
    }
}
