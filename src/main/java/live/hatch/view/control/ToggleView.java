/*
 * Combines a label and a toggle button in one row, configured from styled attributes, and
 * publishes the checked state as an Rx stream. A tap anywhere on the row flips the button, a tap
 * on the button flips it by itself, and both paths then call the click listener the caller set.
 * Checked changes from either tap go to a PublishSubject, while setToggleActive changes the state
 * silently. In the layout editor the subject is never created, so valueChanges stays null there.
 */
package live.hatch.view.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;


import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;

import rx.Observable;
import rx.subjects.PublishSubject;

public class ToggleView extends RelativeLayout {
    @BindView(R.id.editable_toggle_label) public TextView labelView;
    @BindView(R.id.editable_toggle_button) public ToggleButton toggleButtonView;
    /**
     * Stored rather than installed, because the row's own click handler must stay in place.
     */
    public OnClickListener clickListener;
    /**
     * A PublishSubject does not replay, so a late subscriber only sees changes made after it
     * subscribes.
     */
    public PublishSubject<Boolean> valueSubject;
    public Observable<Boolean> valueChanges;


    public ToggleView(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public ToggleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, 0);
    }

    public ToggleView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(attrs, defStyle, defStyleRes);
    }

    private void init(AttributeSet attrs, int defStyle, int defStyleRes) {
        LayoutInflater.from(getContext()).inflate(R.layout.edited_toggle, this, true);
        ButterKnife.bind(this, this);

        // Reads the ToggleView attributes, with defStyle and defStyleRes as fallbacks. The numeric
        // indices are positions in that styleable array, so reordering its attributes changes
        // which value each read gets.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ToggleView, defStyle, defStyleRes);
        try {
            String toggleText = a.getString(3);
            labelView.setText(toggleText);

            int toggleId = a.getResourceId(2, 0);
            // Zero means no resource was given, and the button keeps its layout ID.
            if (toggleId != 0) {
                toggleButtonView.setId(toggleId);
            }

            Drawable d = a.getDrawable(1);
            if (d != null) {
                labelView.setCompoundDrawablesRelativeWithIntrinsicBounds(d, null, null, null);
            }

            int padding = a.getDimensionPixelSize(0, 0);
            if (padding != 0) {
                labelView.setCompoundDrawablePadding(padding);
            }
        } finally {
            // Returns the TypedArray for reuse; finally ensures this happens even if a read
            // throws.
            a.recycle();
        }

        // Calls super so that this handler is the one installed, rather than being stored in
        // clickListener by the override below.
        super.setOnClickListener(v -> {
            // Flipping through setChecked fires the checked-change listener, so a row tap also
            // emits the new value.
            toggleButtonView.setChecked(!isChecked());
            if (clickListener != null) {
                clickListener.onClick(this);
            }
        });

        // The button toggles itself before this runs, so only the caller's listener needs calling
        // here.
        toggleButtonView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(this);
            }
        });

        // Skips the Rx setup in the layout editor, so getValueChanges returns null there.
        if (isInEditMode()) {
            return;
        }

        valueSubject = PublishSubject.create();
        valueChanges = valueSubject.asObservable();
        registerValueListener();
    }

    private void registerValueListener() {
        // The message is built but not logged.
        new StringBuilder("Register value changed for ").append((Object) labelView.getText()).toString();
        toggleButtonView.setOnCheckedChangeListener((buttonView, isChecked) -> valueSubject.onNext(isChecked));
    }

    private void unregisterValueListener() {
        // The message is built but not logged.
        new StringBuilder("Unregister value changed for ").append((Object) labelView.getText()).toString();
        toggleButtonView.setOnCheckedChangeListener(null);
    }

    public boolean isChecked() {
        return toggleButtonView.isChecked();
    }

    public Observable<Boolean> getValueChanges() {
        return valueChanges;
    }

    @Override public void setOnClickListener(OnClickListener l) {
        // The listener receives this row, not the inner button, as the clicked view.
        this.clickListener = l;
    }

    public void setToggleActive(boolean active) {
        // Already in that state: nothing to do, and the listener stays registered.
        if (toggleButtonView.isChecked() == active) {
            return;
        }
        // Removing the listener around setChecked keeps programmatic changes out of valueChanges.
        unregisterValueListener();
        toggleButtonView.setChecked(active);
        registerValueListener();
    }

    public void setToggleLabel(int textRes) {
        // Resolves the string resource, then delegates to the CharSequence overload.
        setToggleLabel(getContext().getString(textRes));
    }

    public void setToggleLabel(CharSequence text) {
        labelView.setText(text);
    }
}
