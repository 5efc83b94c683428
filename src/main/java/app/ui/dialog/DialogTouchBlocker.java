/*
 * Stateless shared touch listener that passes each touch to
 * DataUsageWarningDialogView.consumeTouch and returns true, claiming the whole gesture for the
 * touched view.
 */
package app.ui.dialog;

import android.view.MotionEvent;
import android.view.View;

import live.hatch.view.control.dialog.DataUsageWarningDialogView;

public final class DialogTouchBlocker implements View.OnTouchListener
{
  public static final DialogTouchBlocker INSTANCE = new DialogTouchBlocker();

  private DialogTouchBlocker() { }

  @Override
  public final boolean onTouch(View target, MotionEvent motionEvent)
  {
    DataUsageWarningDialogView.consumeTouch(target, motionEvent); //consume event
    return true;
  }
}
