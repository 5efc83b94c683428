package app.ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * View shake animation.
 */
public class ViewShakeAnimation extends Animation {
    public final View v;
    public final float amplitude;
    public final float frequency;

    /**
     * Construct animation.
     *
     * @param view  view to animate
     * @param amplitude shake amplitude in pixels
     * @param frequency frequency of shaking
     */
    public ViewShakeAnimation(View view, float amplitude, float frequency) {
        this.v = view;
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // The envelope rises from 0 to 1 at the midpoint and falls back to 0, so the shake starts
        // and ends at rest.
        float magnitude = interpolatedTime < 0.5f ? interpolatedTime : 1.0f - interpolatedTime;
        magnitude *= 2.0f; // [0, 1]
        // frequency is the number of full swings over the whole run. For example, frequency 4 and
        // amplitude 10 give 4 swings peaking near ±10 px mid-way.
        float translation = magnitude * (float) Math.sin(interpolatedTime * frequency * (2 * Math.PI)) * amplitude;
        v.setTranslationX(translation);
    }
}
