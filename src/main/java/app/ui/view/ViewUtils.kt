package app.ui.view

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Hides keyboard
 */
fun View.hideKeyboard() {
    val inputMethodService = context.getSystemService(Context.INPUT_METHOD_SERVICE)
    // The type check also skips a null service, so nothing happens then.
    if (inputMethodService is InputMethodManager) {
        // Flags 0 hide the keyboard however it was shown.
        inputMethodService.hideSoftInputFromWindow(windowToken, 0)
    }
}

/**
 * Sets whether given [visible] should set the Gone/Visible property to the [View]
 */
fun View.setVisibleOrGone(visible: Boolean) {
    this.visibility = if (visible) View.VISIBLE else View.GONE
}
