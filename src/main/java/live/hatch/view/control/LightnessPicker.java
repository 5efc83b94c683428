/*
 * A gradient slider that maps a single lightness value to a shade of a base hue: below the
 * midpoint the shade darkens towards black, and above it the shade pales towards white.
 * setBaseColor keeps only the hue, and setClosestLightnessFromColor maps a color back to a slider
 * position.
 */
package live.hatch.view.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;

import q.a.v3.overlay.ColorGradientSlider;

import rx.Observable;
import rx.functions.Func1;

public class LightnessPicker extends ColorGradientSlider {
    public static final float MIDPOINT = 0.5f;
    public final Func1<Float, Integer> shadeFunction = lightness -> lightnessToColor((float)lightness);
    public final float[] baseHsv = new float[3];
    /**
     * A scratch HSV buffer shared by lightnessToColor and setClosestLightnessFromColor, so each
     * call overwrites its contents.
     */
    public final float[] workingHsv = new float[3];

    public LightnessPicker(Context context) {
        super(context);
    }

    public LightnessPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightnessPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LightnessPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Lightness 0 gives black; 0.25 gives saturation 1 and value 0.5, a dark full-strength hue;
     * 0.5 gives the pure hue; 0.75 gives saturation 0.5 and value 1; and 1 gives white.
     */
    private int lightnessToColor(float lightness) {
        workingHsv[0] = baseHsv[0];
        if (lightness < MIDPOINT) {
            workingHsv[1] = 1.0f;
            workingHsv[2] = lightness / MIDPOINT;
        } else {
            workingHsv[1] = 1.0f - ((lightness - MIDPOINT) / MIDPOINT);
            workingHsv[2] = 1.0f;
        }
        return Color.HSVToColor(workingHsv);
    }

    @Override
    public void drawTrack(Canvas canvas, Rect bounds, Rect relativeThumbBounds) {
        drawGradient(canvas, bounds, relativeThumbBounds, shadeFunction);
    }

    @Override
    public Observable<Integer> getColor() {
        return value.map(lightness -> lightnessToColor((float)lightness));
    }

    public void setBaseColor(int color) {
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);
        Color.RGBToHSV(red, green, blue, baseHsv);
        // Re-emits the unchanged lightness so that observers of getColor receive the shade for the
        // new hue; invalidate redraws the track.
        value.onNext(value.getValue());
        invalidate();
    }

    public void setClosestLightnessFromColor(int currentColor) {
        Color.colorToHSV(currentColor, workingHsv);
        // lightness is a line between (1,1) and (0,.5) <=> y = (x/2) + .5
        //noinspection SuspiciousNameCombination
        float saturation = workingHsv[1];
        float normalizedValue = workingHsv[2];
        // Inverse of lightnessToColor: saturation 1 with value 0.5 maps to 0.25, and saturation
        // 0.5 with value 1 maps to 0.75.
        if (normalizedValue < saturation) {
            setValue((normalizedValue * MIDPOINT));
        } else {
            setValue(((1.0f - saturation) * MIDPOINT) + MIDPOINT);
        }
    }
}
