// Stand-in for the ellipsizing TextView library class the code names g.q.a.a (library not
// identified, not served here): a plain TextView, whose own maxLines and ellipsize cut the text.
package g.q.a;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class a extends TextView {
    public a(Context context) {
        super(context);
    }

    public a(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public a(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
