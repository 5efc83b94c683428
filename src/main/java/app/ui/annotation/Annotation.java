/*
 * Contract for drawable annotations that save and restore state through a Bundle or a Dispatchable
 * and can freeze into a drawable Snapshot.
 */
package app.ui.annotation;

import android.graphics.Canvas;
import android.view.View;

import app.rx.BundleStateSaver;
import app.rx.Dispatchable;

public interface Annotation extends BundleStateSaver
{
  public interface Snapshot
  {
    void draw(Canvas canvas);
  }

  public void draw(Canvas canvas);

  public void restoreState(Dispatchable update);

  public View getView();

  public Snapshot snapshot();

  public int getType();

  public Dispatchable saveState();
}
