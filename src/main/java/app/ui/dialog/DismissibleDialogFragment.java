/*
 * Finishes the host activity when the fragment is destroyed without close or finishActivity having
 * run; both of those set closing first, so onDestroy skips that step.
 */
package app.ui.dialog;

import android.app.Activity;

public abstract class DismissibleDialogFragment extends OverlayDialogFragment
{
  public boolean closing = false;

  public void finishActivity()
  {
    closing = true;
    Activity activity = getActivity();
    if (activity != null) {
      activity.finish();
    }
  }

  @Override public void close()
  {
    closing = true;
    super.close();
  }

  @Override public void onDestroy()
  {
    if (!closing) {
      finishActivity();
    }
    super.onDestroy();
  }
}
