/*
 * FrameLayout that hosts one OverlayDialog inflated from a layout and keeps it in a typed field.
 * create attaches a new container to a parent view and then fills it, and removeFromParent
 * detaches it again.
 */
package app.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;

import live.hatch.view.control.dialog.OverlayDialog;

public class DialogContainer<OverlayDialogType extends OverlayDialog> extends FrameLayout
{
  public OverlayDialogType dialog;

  public DialogContainer(Context tExt) {
    super(tExt);
  }

  public DialogContainer(Context cExt, AttributeSet aRs) {
    super(cExt, aRs);
  }

  public DialogContainer(Context cExt, AttributeSet aRs, int dEfStyle) {
    super(cExt, aRs, dEfStyle);
  }

  public DialogContainer(Context cExt, AttributeSet aRs, int dEfStyleAttr, int dEfStyleRes) {
    super(cExt, aRs, dEfStyleAttr, dEfStyleRes);
  }

  //region Static Methods

  public static <T extends OverlayDialog> DialogContainer<T> create(ViewGroup parent, int layoutId)
  {
    // Uses the parent's context, so the dialog inflates with the same theme as the surrounding
    // views.
    DialogContainer<T> container = new DialogContainer<>(parent.getContext());
    parent.addView(container);
    container.inflateDialog(layoutId);
    return container;
  }

  //endregion

  //region Public Methods

  public void removeFromParent()
  {
    ((ViewManager) getParent()).removeView(this);
  }

  public void inflateDialog(int dialogLayoutId)
  {
    Context context = getContext();
    // Inflates with this container as the layout parent but unattached, then adds the dialog
    // explicitly; a second call adds another dialog, and the field keeps only the newest one.
    dialog = (OverlayDialogType) LayoutInflater.from(context).inflate(dialogLayoutId, this, false);
    addView(dialog);
  }

  public OverlayDialogType getDialog() {
    return dialog;
  }

  //endregion
}
