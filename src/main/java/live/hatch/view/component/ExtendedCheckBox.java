/*
 * A checkbox whose font helper reads base font attributes in the two constructors that take
 * attributes.
 */
package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class ExtendedCheckBox extends AppCompatCheckBox {
    public final ExtendedTextView.FontHelper textHelper = new ExtendedTextView.FontHelper(this);

    public ExtendedCheckBox(Context context) {
        // No attribute set, so no font attributes are read.
        super(context);
    }

    public ExtendedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyAttributes(attrs);
    }

    public ExtendedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs){
        this.textHelper.readBaseAttributes(attrs);
    }

}
