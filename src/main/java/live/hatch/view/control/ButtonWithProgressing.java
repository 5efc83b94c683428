/*
 * A frame that shows either an icon or a progress indicator, with optional text, over a content
 * layout chosen in XML. Each constructor passes its attributes to initAttributes, which inflates
 * the layout named in the styled attributes into this frame, binds the views with ButterKnife,
 * sets the activated state and fills in the text. setProcessing swaps icon and progress
 * visibility, so both views must exist in the inflated layout before it is called.
 */
package live.hatch.view.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;


public class ButtonWithProgressing extends FrameLayout {
    @BindView(R.id.button_with_progressing_image) public ImageView iconView;
    @BindView(R.id.button_with_progressing_progress) public View progressView;
    @BindView(R.id.button_with_progressing_text) public TextView textView;

    public ButtonWithProgressing(Context context) { super(context); initAttributes(null, 0, 0); }
    public ButtonWithProgressing(Context context, final AttributeSet attrs) { super(context, attrs); initAttributes(attrs, 0, 0); }
    public ButtonWithProgressing(Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr, 0);
    }

    public ButtonWithProgressing(Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // When the view is built in code without attributes, nothing is inflated or bound, and all
        // three view fields stay null.
        if (attrs != null) {
            TypedArray b = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ButtonWithProgressing, defStyleAttr, defStyleRes);
            try {
                // The content layout comes from the attributes; views are bound only once it is inflated
                final int layoutId = b.getResourceId(1, 0);
                if (layoutId != 0) {
                    // attachToRoot true adds the layout's views as children of this frame, where
                    // bind then finds them.
                    inflater.inflate(layoutId, this, true);
                    ButterKnife.bind(this, this);
                }
                // Applied even when no layout was given; the default is not activated.
                final boolean active = b.getBoolean(0, false);
                setActivated(active);

                final String text = b.getString(2);
                // The text view may be absent from the layout and the text attribute may be unset;
                // in either case the text is left alone.
                if (textView != null && text != null) {
                    textView.setText(text);
                }
            } finally {
                b.recycle();
            }
        }
    }

    public void setProcessing(boolean processing) {
        // GONE rather than INVISIBLE, so the hidden view takes no space; true shows the progress
        // and hides the icon, false does the reverse.
        iconView.setVisibility(processing ? View.GONE : View.VISIBLE);
        progressView.setVisibility(processing ? View.VISIBLE : View.GONE);
    }

    public void setText(final CharSequence text) {
        if (textView != null) textView.setText(text);
    }
}
