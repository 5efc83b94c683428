/*
 * Shows one label and value row. Every constructor inflates the row layout into this LinearLayout
 * and binds its two text views. When XML attributes are present, the label is taken from them, and
 * setValue fills in the value text.
 */
package live.hatch.view.game;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;


public class InfoListItemView extends LinearLayout {
	@BindView(R.id.info_list_item_label)
	public TextView labelView;

	@BindView(R.id.info_list_item_value)
	public TextView valueView;

	public InfoListItemView(Context context) {
		super(context);

		initView(null, 0, 0);
	}

	public InfoListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(attrs, 0, 0);
	}

	public InfoListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initView(attrs, defStyleAttr, 0);
	}

	public InfoListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		initView(attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Shared by all four constructors. defStyleAttr and defStyleRes are passed on so that theme
	 * and style defaults can supply the label.
	 */
	private void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		LayoutInflater.from(getContext()).inflate(R.layout.info_list_item, this, true);

		ButterKnife.bind(this, this);

		// Views built from code pass null attrs, so their label keeps the text from the inflated
		// layout.
		if (attrs != null) {
			TypedArray dtAttrs = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.InfoListItemView, defStyleAttr, defStyleRes);

			// first styleable attribute holds the label text
			labelView.setText(dtAttrs.getString(0));
			// The TypedArray must be recycled once the label has been read.
			dtAttrs.recycle();
		}
	}

	public void setValue(CharSequence value) {
		valueView.setText(value);
	}
}
