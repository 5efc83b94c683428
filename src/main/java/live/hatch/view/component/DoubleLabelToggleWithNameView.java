/*
 * Extends the two-label toggle with a name text and its own layout, filling the name and both
 * labels from XML attributes. Inflation and binding happen in the superclass constructor through
 * the overridden layout id; attributes are read only afterwards. Setting the state listener also
 * makes a tap anywhere on the row flip the toggle.
 */
package live.hatch.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.R;


import rx.functions.Action1;

public class DoubleLabelToggleWithNameView extends DoubleLabelToggleView {
    /**
     * Bound when the superclass constructor binds this view, so it is already set when
     * initAttributes runs.
     */
    @BindView(R.id.double_label_toggle_with_name_name)
    public TextView nameView;

    public DoubleLabelToggleWithNameView(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public DoubleLabelToggleWithNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public DoubleLabelToggleWithNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    public DoubleLabelToggleWithNameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutId() {
        // This layout must also contain the three ids the base binder requires.
        return R.layout.double_label_toggle_with_name;
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The context-only constructor passes null, leaving the name and labels as the layout
        // defines them.
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DoubleLabelToggleWithNameView, defStyleAttr, defStyleRes);
            try {
                // Styleable index 2 is the name; 0 and 1 are the first and second labels. A
                // missing attribute gives null, which shows empty text.
                String name = a.getString(2);
                this.nameView.setText(name);
                this.setLabels(a.getString(0), a.getString(1));
            } finally {
                // In finally so the TypedArray is recycled even if setting the text throws.
                a.recycle();
            }
        }
    }

    @Override
    public void setStateListener(Action1<Boolean> listener, boolean isInitial) {
        super.setStateListener(listener, isInitial);
        // Installed only here, so row taps do nothing until a listener is set; toggling fires the
        // toggle's change listener, which runs updateState with notification.
        this.setOnClickListener((view) -> {
            // Through the toggle, so the listener hears the flip: setSecondSelected only draws it,
            // and a tap on the name showed ON with the setting left unwritten.
            this.toggleView.toggle();
        });
    }
}
