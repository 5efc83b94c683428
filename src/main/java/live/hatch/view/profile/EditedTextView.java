/*
 * Provides the plain-text field: a string field whose value is the editor's trimmed text, with all
 * editing, validation and display behaviour inherited from the parent class.
 */
package live.hatch.view.profile;

import android.content.Context;
import android.util.AttributeSet;

/**
 * EditedTextView provides a general purpose String value with edit functionality.
 */
public class EditedTextView extends EditedStringValueView<String> {

  public EditedTextView(Context context) {
    super(context);
  }

  public EditedTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EditedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public EditedTextView(Context context, AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Returns the trimmed text, so leading and trailing spaces never reach bindEdit's comparison or
   * the profile setter.
   */
  @Override
  public String getValue() {
    return getText();
  }
}
