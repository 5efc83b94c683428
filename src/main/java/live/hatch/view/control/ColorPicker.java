/*
 * A hue slider built on ColorGradientSlider: the slider position in [0, 1] is scaled to an HSV hue
 * from 0 to 360 and turned into an opaque colour. The track is drawn as a gradient through
 * hueMapper at the stored saturation and lightness, and getColor maps each slider value the same
 * way. Every conversion shares the one three-slot hsvBuffer, so the saturation and value slots
 * that getColor uses are whatever drawTrack or setHueFromColor wrote last.
 */
package live.hatch.view.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;

import q.a.v3.overlay.ColorGradientSlider;

import rx.Observable;
import rx.functions.Func1;

public class ColorPicker extends ColorGradientSlider {
    public static final float MAX_HUE = 360;

    public final float[] hsvBuffer = new float[3];

    /**
     * Wraps colorForHue as a function that the gradient drawing can call for each fraction.
     */
    public final Func1<Float, Integer> hueMapper = hue -> colorForHue(hue);

    public float saturation = 1;
    public float lightness = 1;

    public ColorPicker(Context context) { super(context); }
    public ColorPicker(Context context, AttributeSet attrs) { super(context, attrs); }
    public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
    @TargetApi(21) public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) { super(context, attrs, defStyleAttr, defStyleRes); }

    @Override
    public void drawTrack(Canvas canvas, Rect barRect, Rect handleRect) {
        // Refreshed before each draw, so setSaturation and setLightnessValue take effect at the
        // next drawTrack, and any slots overwritten by setHueFromColor are restored.
        hsvBuffer[1] = saturation;
        hsvBuffer[2] = lightness;

        drawGradient(canvas, barRect, handleRect, hueMapper);
    }

    @Override
    public Observable<Integer> getColor() {
        return value.map(fraction -> colorForHue(fraction));
    }

    // Maps a slider fraction in [0, 1] to an opaque color of that hue
    private int colorForHue(float fraction) {
        // Example: 0.5 gives hue 180, which at saturation 1 and lightness 1 is opaque cyan.
        hsvBuffer[0] = fraction * MAX_HUE;
        return Color.HSVToColor(255, hsvBuffer);
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public void setLightnessValue(float lightness) { this.lightness = lightness; }

    public void setHueFromColor(int color) {
        // Overwrites all three buffer slots, but only the hue is used. Example: pure blue has hue
        // 240, giving a slider value of 240 / 360 ≈ 0.667.
        Color.colorToHSV(color, hsvBuffer);
        setValue(hsvBuffer[0] / MAX_HUE);
    }
}
