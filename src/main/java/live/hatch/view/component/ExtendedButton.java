/*
 * A button that sends font settings to a shared font helper and can switch temporarily to another
 * text color. The helper reads font attributes only in the constructors that receive attributes. A
 * saved color is set on the first temporary change and cleared on restore. It also measures text
 * bounds with the button's own paint.
 */
package live.hatch.view.component;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ExtendedButton extends AppCompatButton {

    public final ExtendedTextView.FontHelper textHelper = new ExtendedTextView.FontHelper(this);
    /**
     * Null while no temporary color is active; otherwise the color to restore.
     */
    public Integer savedTextColor = null;

    public ExtendedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public ExtendedButton(Context context) {
        // No attributes here, so the helper reads no font attributes.
        super(context);
    }

    public ExtendedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    public void setTemporaryTextColor(int color) {
        // Only the first call saves: with black, then red, then blue, the saved value stays black
        // and restoreTextColor goes back to black.
        if (this.savedTextColor == null) {
            this.savedTextColor = getCurrentTextColor();
        }
        this.setTextColor(color);
    }

    public void restoreTextColor() {
        // Does nothing if no temporary color is active, so repeated calls are harmless.
        if (this.savedTextColor != null) {
            this.setTextColor(this.savedTextColor);
            this.savedTextColor = null;
        }
    }

    public void setFontName(String fontName) {
        this.textHelper.setFontName(fontName);
    }

    public void setFontVariant(String fontVariant) {
        this.textHelper.setFontVariant(fontVariant);
    }

    public void setFonts(String fontName, String fontVariant) {
        this.textHelper.applyFont(fontName, fontVariant);
    }

    private void applyAttributes(AttributeSet attrs){
        this.textHelper.readBaseAttributes(attrs);
    }

    public Rect measureTextBounds(String s) {
        Rect textHeight = new Rect();
        Paint mTextPaint = this.getPaint();
        // Uses the button's current paint, so size and typeface match the button; s must not be
        // null.
        mTextPaint.getTextBounds(s, 0, s.length(), textHeight);
        return textHeight;
    }

    public int measureTextWidth(String s) {
        Rect bounds = this.measureTextBounds(s);
        // Width is the span of the bounds rectangle, not the advance width.
        return bounds.right - bounds.left;
    }

}
