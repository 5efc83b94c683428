/*
 * A toggle button for the in-game menu that inflates its own layout and takes its text and icon
 * from XML attributes. It keeps its on/off state on the icon view, so the icon's state drawable
 * follows each click. setToggleAction sets the starting state and flips it on every click before
 * reporting the new value. setLabels lets the text switch between two labels whenever the state
 * changes.
 */
package live.hatch.game.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.view.CroppedBackgroundView;


import app.ui.recycler.InflatingLayout;

import rx.functions.Action1;

public class GameMenuToggleView extends InflatingLayout {
  @BindView(R.id.button_toggle_in_game_background) public CroppedBackgroundView backgroundView;
  @BindView(R.id.button_toggle_in_game_text) public TextView textView;
  @BindView(R.id.button_toggle_in_game_icon) public ImageView iconView;

  public CharSequence inactiveLabel = null;
  public CharSequence activeLabel = null;

  public GameMenuToggleView (Context context, AttributeSet attrs,
                             int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    refresh();
  }

  public GameMenuToggleView (Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    refresh();
  }

  public GameMenuToggleView (Context context, AttributeSet attrs) {
    super(context, attrs);
    refresh();
  }

  public GameMenuToggleView (Context context) {
    super(context);
    refresh();
  }

  /**
   * Labels swap only after setLabels has supplied an active label; until then the text from the
   * XML attributes stays.
   */
  private void updateText() {
    if (activeLabel == null) {
      return;
    }

    textView.setText(isActivated() ? activeLabel : inactiveLabel);
  }

  @Override public void onApplyAttributes (AttributeSet attrs, int defStyle, int defStyleRes) {
    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GameMenuToggleView, defStyle, defStyleRes);

    try {
      textView.setText(a.getString(1));

      // getResourceId returns the default 0 when the icon attribute is absent, which keeps the
      // layout's own image.
      int icon = a.getResourceId(0, 0);

      if (icon != 0) {
        iconView.setImageResource(icon);
      }
    } finally {
      // Recycling in finally returns the TypedArray even if a view call throws.
      a.recycle();
    }
  }

  public void setToggleAction (boolean initiallyActive, Action1<Boolean> listener) {
    setActivated(initiallyActive);

    setOnClickListener(v -> {
      // The state is read from the icon, inverted and written back, which also refreshes the
      // label. Only then does the listener get it: clicking an inactive toggle passes true.
      boolean activated = !isActivated();
      setActivated(activated);
      listener.call(activated);
    });
  }

  public CroppedBackgroundView getBackgroundView () {
    return backgroundView;
  }

  /**
   * The activated flag lives on the icon view, not on this layout, and setActivated writes it
   * there too, so these two overrides must change together.
   */
  @Override public boolean isActivated () {
    return iconView.isActivated();
  }

  public void setLabels (CharSequence inactiveLabel, CharSequence activeLabel) {
    this.inactiveLabel = inactiveLabel;
    this.activeLabel = activeLabel;
    updateText();
  }

  @Override public void setActivated (boolean activated) {
    iconView.setActivated(activated);
    updateText();
  }

  @Override public int getLayoutId () {
    return R.layout.button_toggle_in_game;
  }
}
