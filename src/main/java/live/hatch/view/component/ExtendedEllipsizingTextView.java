/*
 * Adds the shared font helper to an ellipsizing text view; only the constructors that take
 * attributes let the helper read them.
 */
package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;

import g.q.a.a;

public class ExtendedEllipsizingTextView extends a {
    public final ExtendedTextView.FontHelper textHelper = new ExtendedTextView.FontHelper(this);

    public ExtendedEllipsizingTextView(Context context) {
        // No attribute set, so the helper reads no font attributes.
        super(context);
    }

    public ExtendedEllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textHelper.readBaseAttributes(attrs);
    }

    public ExtendedEllipsizingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.textHelper.readBaseAttributes(attrs);
    }

}
