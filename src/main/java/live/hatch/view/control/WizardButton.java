/*
 * Compound button that inflates its own layout, binds the root and label views, and reads a label
 * from XML attributes. Clicks and the enabled state are forwarded to the inner views, so the root
 * view, not this layout, is what gets clicked.
 */
package live.hatch.view.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;


public class WizardButton
				extends RelativeLayout {

	@BindView(R.id.wizard_button_root)
	public View rootView;

	@BindView(R.id.wizard_button_label)
	public TextView labelView;


	public WizardButton(Context context) {
		super(context);
		init(null, 0, 0);
	}

	public WizardButton(
					Context context,
					AttributeSet attrs) {

		super(context, attrs);
		init(attrs, 0, 0);
	}

	public WizardButton(
					Context context,
					AttributeSet attrs,
					int defStyleAttr) {

		super(context, attrs, defStyleAttr);
		init(attrs, defStyleAttr, 0);
	}

	public WizardButton(Context context,
			AttributeSet attrs,
			int defStyleAttr,
			int defStyleRes) {

		super(context, attrs, defStyleAttr, defStyleRes);
		init(attrs, defStyleAttr, defStyleRes);
	}


	/**
	 * Inflation must come before ButterKnife.bind, which finds the views by id among the inflated
	 * children. Attributes are read only when an AttributeSet is given, so the one-argument
	 * constructor leaves the label unset.
	 */
	private void init(AttributeSet attrs, int defStyle, int defStyleRes) {

		LayoutInflater.from(this.getContext())
						.inflate(
										R.layout.wizard_button,
										this,
										true);

		ButterKnife.bind(this, this);

		if (attrs != null) {
			final TypedArray typedArray =
							this.getContext()
								.getTheme()
								.obtainStyledAttributes(
								attrs, R.styleable.WizardButton, defStyle, defStyleRes);

			// The TypedArray is recycled in finally even if reading the label throws.
			try {
				// index of the label attribute
				this.setLabel(typedArray.getString(1));

			} finally {
				typedArray.recycle();
			}
		}
	}

	/**
	 * Passes the state to the root and the label so both draw as disabled.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		this.rootView.setEnabled(enabled);
		this.labelView.setEnabled(enabled);
	}

	public void setLabel(CharSequence label) {
		this.labelView.setText(label);
	}

	/**
	 * The listener goes on the root view, not this layout, so taps on the root reach it.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		this.rootView.setOnClickListener(listener);
	}

}
