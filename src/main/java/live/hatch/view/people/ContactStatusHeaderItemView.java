/*
 * Header item that shows a count as a plural phrase and can show a marker for new items. The
 * plurals resource comes from a styled XML attribute read in onApplyAttributes, which also hides
 * the marker to start. setValue then formats any count through that resource.
 */
package live.hatch.view.people;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.R;

import app.ui.recycler.InflatingLayout;

public class ContactStatusHeaderItemView extends InflatingLayout {

    @BindView(R.id.contacts_status_header_item_text)
    public TextView textView;

    @BindView(R.id.contacts_status_header_new_items_indicator)
    public View newItemsIndicator;

    /**
     * Plurals resource id from the view's styled attributes; 0 when the attribute is absent, so
     * setValue needs a real id here.
     */
    public int pluralsResId;

    public ContactStatusHeaderItemView(Context context) {
        super(context);
        refresh();
    }

    public ContactStatusHeaderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public ContactStatusHeaderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refresh();
    }

    public ContactStatusHeaderItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        refresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_status_header_item;
    }

    @Override
    public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ContactStatusHeaderItemView, defStyleAttr, defStyleRes);

        try {
            // Index 0 is the first attribute of the ContactStatusHeaderItemView styleable; recycle
            // runs in finally so the TypedArray is returned even if the lookup throws.
            pluralsResId = attributes.getResourceId(0, 0);
        } finally {
            attributes.recycle();
        }

        // Gives the layout editor preview visible sample text in place of a real count.
        if (isInEditMode()) {
            textView.setText("1234 somethings");
        }
        setNewItems(false);
    }

    public void setValue(int value) {
        Resources resources = getContext().getResources();
        // The count is passed both as the quantity that picks the plural form and as the format
        // argument: 1 picks the singular phrase with "1", 5 the plural phrase with "5".
        textView.setText(resources.getQuantityString(pluralsResId, value, value));
    }

    /* Show or hide the new items indicator */
    public void setNewItems(boolean visible) {
        // INVISIBLE rather than GONE keeps the marker's space, so the text does not move when the
        // marker toggles.
        newItemsIndicator.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
