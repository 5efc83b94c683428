/*
 * A text view that loads fonts from app assets by name and variant, caching them per path in a map
 * shared by all instances, and adds padding driven by attributes. FontHelper holds this logic for
 * any TextView, so the view mostly forwards to it. The view itself also measures text bounds and
 * can switch to a temporary text color, then restore the original.
 */
package live.hatch.view.component;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;
import java.util.Map;

import live.hatch.R;

public class ExtendedTextView extends AppCompatTextView {

    public final FontHelper helper = new FontHelper(this);
    /**
     * Color in effect before the first temporary change. Null means no temporary color is active.
     */
    public Integer temporaryColor = null;

    public ExtendedTextView(Context context) {
        super(context);
    }

    public ExtendedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public ExtendedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        helper.readBaseAttributes(attrs);
    }

    public Rect measureTextBounds(String text) {
        final Rect bounds = new Rect();
        // getTextBounds gives the tight bounds of the drawn glyphs, which can be narrower than the
        // advance width measureText reports.
        getPaint().getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    public int measureTextWidth(String text) {
        final Rect r = measureTextBounds(text);
        return r.right - r.left;
    }

    public void restoreTextColor() {
        if (temporaryColor != null) {
            // Restores a plain color int, so a state-dependent color list in use before the
            // temporary change comes back as the single color current at that time.
            setTextColor(temporaryColor);
            temporaryColor = null;
        }
    }

    public void applyFont(String fontName, String fontVariant) {
        helper.applyFont(fontName, fontVariant);
    }

    public void setFontName(String fontName) {
        helper.setFontName(fontName);
    }

    public void setFontVariant(String fontVariant) {
        helper.setFontVariant(fontVariant);
    }

    public void setTemporaryTextColor(int color) {
        // Only the first call saves, so repeated temporary colors still restore the original. For
        // example, red, then blue, then restore gives back the color from before red.
        if (temporaryColor == null) {
            temporaryColor = getCurrentTextColor();
        }
        setTextColor(color);
    }

    public static class FontHelper {

        public static final String DEFAULT_FONT_FAMILY = "Nexa";
        public static final String BOLD_VARIANT = "Bold";
        public static final String LIGHT_VARIANT = "Light";

        public static final String DEFAULT_VARIANT = LIGHT_VARIANT;
        /**
         * Keyed by asset path, shared by every FontHelper and never cleared here.
         */
        public static final Map<String, Typeface> typefaceCache = new HashMap<>();

        public final TextView textView;

        public String fontName = null;
        public String fontVariant = null;
        public Integer textColor = null;

        public FontHelper(TextView textView) {
            this.textView = textView;
        }

        public static String buildFontPath(String fontName, String variant) {
            // A null variant uses DEFAULT_VARIANT. For example, ("Serif", null) gives
            // fonts/Serif-Light.ttf and ("Serif", "Bold") gives fonts/Serif-Bold.ttf.
            return "fonts/" + fontName + "-" + (variant == null ? DEFAULT_VARIANT : variant) + ".ttf";
        }

        public static Typeface loadTypeface(String fontName, String variant, Context context) {

            String path = buildFontPath(fontName, variant);
            Typeface typeface = typefaceCache.get(path);

            if (typeface == null) {

                AssetManager assets = context.getAssets();
                // When no asset manager is available, nothing is cached and null is returned, and
                // callers then keep the current typeface.
                if (assets != null) {
                    typeface = Typeface.createFromAsset(assets, path);
                    typefaceCache.put(path, typeface);
                }
            }

            return typeface;
        }

        private void applyPadding(int startPadding, int endPadding,
                                  int topPadding, int bottomPadding) {

            // All-zero padding leaves both the padding and the background untouched.
            if (startPadding != 0 || endPadding != 0 || topPadding != 0 || bottomPadding != 0) {

                textView.setPaddingRelative(
                        textView.getPaddingStart() + startPadding,
                        textView.getPaddingTop() + topPadding,
                        textView.getPaddingEnd() + endPadding,
                        textView.getPaddingBottom() + bottomPadding
                );

                Drawable background = textView.getBackground();
                if (background != null) {
                    // Wrapping the background and insetting it by the added amounts keeps it out
                    // of the new padding. For example, an extra start padding of 8 pixels also
                    // pulls the background's start edge in by 8.
                    LayerDrawable paddingLayers = new LayerDrawable(new Drawable[]{background});
                    paddingLayers.setLayerInsetRelative(0, startPadding, topPadding,
                            endPadding, bottomPadding);
                    textView.setBackground(paddingLayers);
                }
            }
        }

        public Integer getTextColor() {
            return textColor;
        }

        public void readBaseAttributes(AttributeSet attrs) {
            parseAttributes(attrs, R.styleable.ExtendedTextViewBase, 0, 1);
        }

        public void parseAttributes(AttributeSet attrs, int[] styleableAttrs, int fontNameIndex, int fontVariantIndex) {

            final Context context = textView.getContext();
            // The padding indices 2 to 6 are fixed, so any styleable passed in must put its
            // padding attributes at those positions. Only the font indices vary.
            final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, styleableAttrs,
                    0, 0);

            try {

                applyFont(ta.getString(fontNameIndex), ta.getString(fontVariantIndex));

                // A side left at zero falls back to the shared padding.
                int basePadding = ta.getDimensionPixelOffset(2, 0);
                // For example, a shared padding of 12 with only the start side set to 4 gives
                // start 4 and 12 on the other three sides. A side set explicitly to 0 also takes
                // 12.
                int start = ta.getDimensionPixelOffset(5, 0);
                if (start == 0) {
                    start = basePadding;
                }
                int end = ta.getDimensionPixelOffset(4, 0);
                if (end == 0) {
                    end = basePadding;
                }

                int top = ta.getDimensionPixelOffset(6, 0);
                if (top == 0) {
                    top = basePadding;
                }
                int bottom = ta.getDimensionPixelOffset(3, 0);
                if (bottom == 0) {
                    bottom = basePadding;
                }

                applyPadding(start, end, top, bottom);

            } finally {
                ta.recycle();
            }
        }

        public void applyFont(String fontName, String fontVariant) {

            // A null name, or running in the layout editor, changes nothing, not even the stored
            // name and variant.
            if (fontName != null && !textView.isInEditMode()) {

                this.fontName = fontName;
                this.fontVariant = fontVariant;

                Typeface typeface = loadTypeface(fontName, fontVariant,
                        textView.getContext());

                if (typeface != null) {
                    textView.setTypeface(typeface);
                }
            }
        }

        public void setFontName(String fontName) {
            applyFont(fontName, fontVariant);
        }

        public void setFontVariant(String fontVariant) {
            // Because applyFont ignores a null name, a variant set before any font name is dropped
            // rather than stored.
            applyFont(fontName, fontVariant);
        }
    }
}
