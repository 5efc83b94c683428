/*
 * Movable text annotation backed by an inflated ExtendedEditText; the stored x and y are the
 * view's center within its parent. setPosition clamps that center inside the parent and shifts the
 * view by translation, and a layout listener reapplies the shift whenever the view's size changes.
 * State travels either through a Bundle, whose position is applied on the next draw, or as a
 * TextState that restores text, color and position at once. snapshot freezes the text into a
 * TextSnapshot that is drawn directly on a canvas.
 */
package app.ui.annotation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import live.hatch.view.component.ExtendedEditText;

import app.rx.Dispatchable;

import rx.functions.Action1;

public class TextAnnotation implements Annotation
{
  public static final int TYPE_TEXT = 2;

  public static final String TEXT_KEY = "text";
  public static final String X_KEY = "x";
  public static final String Y_KEY = "y";
  public static final String COLOR_KEY = "color";

  /**
   * Pixel tolerance used by isEquivalentTo: states at x 100 and 104 match, while states at 100 and
   * 105 do not.
   */
  public static final float TOUCH_SLOP = 5f;

  public final ExtendedEditText editText;
  public float x;
  public float y;
  public boolean needsLayout = false;

  /**
   * On an editor action, focus moves to firstFocus and onAction receives this annotation;
   * returning false keeps the editor's default handling.
   */
  public TextAnnotation(int layoutId, ViewGroup container, int defaultColor, View firstFocus, Action1<TextAnnotation> onAction)
  {
    editText = (ExtendedEditText) LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
    editText.setDefaultTextColor(defaultColor);
    editText.setOnEditorActionListener((v, actionId, event) ->
    {
      if (firstFocus != null) {
        firstFocus.requestFocus();
      }
      if (onAction != null) {
        onAction.call(this);
      }
      return false;
    });

    // Recenters the view on x and y using its new size, so growing text stays centered on the same
    // point.
    editText.addOnLayoutChangeListener(
        (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
        {
          int width = right - left;
          int height = bottom - top;
          updatePosition(width, height);
        }
    );
  }

  public static ExtendedEditText editTextOf(TextAnnotation annotation) {
    return annotation.editText;
  }

  @Override public void saveState(Bundle state)
  {
    state.putCharSequence(TEXT_KEY, editText.getText());
    state.putFloat(X_KEY, x);
    state.putFloat(Y_KEY, y);
    state.putInt(COLOR_KEY, editText.getTextColor());
  }

  @Override public void restoreState(Dispatchable state)
  {
    state.dispatch();
  }

  @Override public Snapshot snapshot()
  {
    return new TextSnapshot(editText.getText().toString(), getX(), getPositionY(), new Paint(editText.getPaint()));
  }

  public ExtendedEditText getEditText() {
    return editText;
  }

  @Override public void draw(Canvas canvas)
  {
    //a restored position is applied on the first draw, once the view has a size
    if (needsLayout) {
      needsLayout = false;
      setPosition(x, y);
    }
  }

  @Override public View getView() {
    return editText;
  }

  public void setPosition(float newX, float newY) {
    if (editText == null) return;
    int width = editText.getWidth();
    int height = editText.getHeight();
    View parent = (View) editText.getParent();
    // Before the view is attached there is no parent size, so x and y are left unchanged.
    if (parent == null) return;
    int parentWidth = parent.getWidth();
    int parentHeight = parent.getHeight();

    // Clamps the center so the view stays inside its parent, using integer halves: with a parent
    // 1000 wide and a view 200 wide, newX 950 gives min(950, 900) = 900, then max(900, 100) = 900.
    x = Math.max(Math.min(newX, parentWidth - width / 2), width / 2);
    y = Math.max(Math.min(newY, parentHeight - height / 2), height / 2);
    updatePosition(width, height);
  }

  /**
   * Converts the stored center into the top-left translation the view needs.
   */
  private void updatePosition(int width, int height) {
    editText.setTranslationX(x - width / 2);
    editText.setTranslationY(y - height / 2);
  }

  @Override public void restoreState(Bundle savedState)
  {
    editText.setText(savedState.getCharSequence(TEXT_KEY, ""));
    x = savedState.getFloat(X_KEY, 0f);
    y = savedState.getFloat(Y_KEY, 0f);
    needsLayout = true;
    editText.setTextColor(savedState.getInt(COLOR_KEY, Color.BLACK));
  }

  @Override public int getType() {
    return TYPE_TEXT;
  }

  @Override public Dispatchable saveState() {
    return new TextState();
  }

  public float getX() {
    return x;
  }

  public float getY() {
    return y;
  }

  public float getPositionY() {
    return y;
  }

  public static final class TextSnapshot implements Snapshot
  {
    public final String text;
    public final Paint paint;
    public final float x;
    public final float y;
    public final float width;

    public TextSnapshot(String textContent, float xPos, float yPos, Paint textPaint)
    {
      Paint.FontMetrics metrics = textPaint.getFontMetrics();
      text = textContent;
      x = xPos;
      y = yPos + metrics.bottom; //adjust down by the correct amount from the baseline
      paint = textPaint;
      // Width is measured once here so draw can center the text horizontally on x.
      width = paint.measureText(text);
    }

    @Override public void draw(Canvas canvas)
    {
      canvas.drawText(text, x - width / 2, y, paint);
    }
  }

  public final class TextState implements Dispatchable
  {
    public final String text;
    public final int textColor;
    public final float x;
    public final float y;

    public TextState() {
      // Captures text, color and center at creation time, so dispatching it later returns the
      // annotation to this moment.
      text = editTextOf(TextAnnotation.this).getText().toString();
      textColor = editTextOf(TextAnnotation.this).getTextColor();
      x = getX();
      y = getPositionY();
    }

    @Override public boolean isEquivalentTo(Dispatchable what)
    {
      if (!(what instanceof TextState)) {
        return false;
      }
      TextState other = (TextState) what;

      // Equal text with both coordinates within TOUCH_SLOP counts as the same state.
      return other.text.equals(text) &&
          Math.abs(x - other.x) < TOUCH_SLOP &&
          Math.abs(y - other.y) < TOUCH_SLOP;
    }

    @Override public void dispatch()
    {
      editTextOf(TextAnnotation.this).setText(text);
      editTextOf(TextAnnotation.this).setDefaultTextColor(textColor);
      // Goes through setPosition, so the saved center is clamped to the current parent size.
      setPosition(x, y);
    }
  }
}
