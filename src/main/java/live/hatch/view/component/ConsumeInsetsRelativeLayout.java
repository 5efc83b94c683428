/*
 * Each constructor turns on system-window fitting. After the superclass has handled each inset
 * pass, all four paddings are set to zero, so neither inset padding nor padding declared in XML
 * survives. The insets returned by the superclass are handed back to the caller.
 */
package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

/**
 * Lets the system apply window insets, then clears the resulting padding.
 */
public class ConsumeInsetsRelativeLayout extends RelativeLayout {
	public ConsumeInsetsRelativeLayout(Context con) {
		super(con);
		initialize();
	}

	public ConsumeInsetsRelativeLayout(Context con, AttributeSet attrs) {
		super(con, attrs);
		initialize();
	}

	public ConsumeInsetsRelativeLayout(Context con, AttributeSet attrs, int defStyleAttr) {
		super(con, attrs, defStyleAttr);
		initialize();
	}

	public ConsumeInsetsRelativeLayout(Context con, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(con, attrs, defStyleAttr, defStyleRes);
		initialize();
	}

	private void initialize() {
		setFitsSystemWindows(true);
	}

	@Override
	public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
		// Must precede setPadding: with fitsSystemWindows on, this call applies inset padding, and
		// doing it afterwards would undo the zeroing.
		windowInsets = super.onApplyWindowInsets(windowInsets);
		// Declared XML padding is lost here too, since no original values are saved.
		int paddingLeft = 0;
		int paddingTop = 0;
		int paddingRight = 0;
		int paddingBottom = 0;
		this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		return windowInsets;
	}
}
