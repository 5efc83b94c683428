/*
 * Frame layout that shows a pin code next to an animated signal icon. Construction inflates the
 * overlay layout into the view, binds it and wraps the icon's drawable in a controller. setPin
 * shows or hides the code, and onResume and onPause start and stop the looping animation; the
 * resumed flag makes repeated calls do nothing.
 */
package live.hatch.view.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;

import app.rx.ResumableComponent;
import app.drawable.AnimatedDrawableController;
import app.util.TextUtils2;

public class PinView extends FrameLayout implements ResumableComponent {

  @BindView(R.id.recommendations_tv_pin_container)
  public View pinContainerView;

  @BindView(R.id.recommendations_tv_pin_label)
  public TextView pinTextView;

  @BindView(R.id.recommendations_tv_pin_signal)
  public ImageView signalImageView;

  public AnimatedDrawableController signalDrawable;

  public boolean resumed = false;

  /**
   * Returns a view sized to fill its parent, for callers that add it from code.
   */
  public static PinView create(Context context) {
    PinView view = new PinView(context);
    ViewGroup.LayoutParams params =
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        );
    view.setLayoutParams(params);
    return view;
  }

  public PinView(Context context) {
    super(context);
    initView(context);
  }

  public PinView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  public PinView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context);
  }

  private void initView(Context context) {
    final View view = LayoutInflater.from(context).inflate(R.layout.overlay_tv_pin, this, true);
    ButterKnife.bind(this, view);

    // Relies on the layout giving the signal image a drawable, since the controller is built from
    // it once here.
    signalDrawable = new AnimatedDrawableController(signalImageView.getDrawable());
  }


  public void setPin(String pin) {
    if (!TextUtils2.isBlank(pin)) {
      pinTextView.setText(pin);
      pinContainerView.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE keeps the container's space, so the layout does not shift when a pin arrives
      // later.
      pinContainerView.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void onStart() {

  }

  @Override
  public void onStop() {

  }

  @Override
  public void onResume() {
    // Keeps the restart callback from being registered twice.
    if (resumed) return;

    resumed = true;

    // restart the animation whenever the callback fires
    signalDrawable.registerAnimationCallbacks(null, d -> signalDrawable.start());
    signalDrawable.start();
  }

  @Override
  public void onPause() {
    if (!resumed) return;

    resumed = false;

    signalDrawable.stop();
    // Clearing the callback keeps it from restarting the animation after the pause.
    signalDrawable.clearAnimationCallbacks();
  }

  @Override
  public void destroy() {

  }
}
