/*
 * OverlayDialog subclass that adds nothing of its own; each of its four constructors forwards
 * unchanged to the matching parent constructor, so layouts can inflate it with or without
 * attributes and styles.
 */
package app.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;

import live.hatch.view.control.dialog.OverlayDialog;

public class BaseOverlayDialog extends OverlayDialog
{
  //region Public Constructors

  public BaseOverlayDialog(Context context) {
    super(context);
  }

  public BaseOverlayDialog(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BaseOverlayDialog(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public BaseOverlayDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  //endregion
}
