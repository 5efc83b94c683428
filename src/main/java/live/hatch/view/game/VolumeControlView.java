/*
 * Combines a mute button, a seek bar and a full-volume button into one volume control that reports
 * levels on a 0-1 scale. setValue maps an incoming level onto the 0-100 bar, and the listener from
 * setVolumeListener maps user drags back, while mute and full volume send 0 and 1 directly.
 * setEnabled keeps all three children in step with the view itself.
 */
package live.hatch.view.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import butterknife.BindView;

import live.hatch.R;

import app.ui.recycler.InflatingLayout;

import rx.functions.Action1;

public class VolumeControlView extends InflatingLayout {

    /**
     * Seek bar range, so one progress step is 0.01 of volume.
     */
    public static final int MAX_PROGRESS = 100;

    @BindView(R.id.volume_control_mute)
    public View muteView;

    @BindView(R.id.volume_control_seekbar)
    public SeekBar seekBar;

    @BindView(R.id.volume_control_full_volume)
    public View fullVolumeView;

    @Override
    public int getLayoutId() {
        return R.layout.volume_control;
    }

    public VolumeControlView(Context context) {
        super(context);

        refresh();
    }

    public VolumeControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        refresh();
    }

    public VolumeControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        refresh();
    }
    public VolumeControlView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        refresh();
    }

    /**
     * Fixes the bar's max at MAX_PROGRESS whatever the attributes say; both conversions rely on
     * this.
     */
    @Override
    public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.seekBar.setMax(MAX_PROGRESS);
    }

    public void setVolumeListener(Action1<Float> listener) {
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are reported, so setValue calling setProgress does not loop back
                // into the listener.
                if (fromUser) {
                    // 0-'max'-range -> 0-1-range
                    listener.call((float) progress / MAX_PROGRESS);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The buttons call the listener without moving the bar; it only moves if the caller pushes
        // the value back through setValue.
        this.muteView.setOnClickListener(view -> listener.call(0f));
        this.fullVolumeView.setOnClickListener(view -> listener.call(1f));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        this.muteView.setEnabled(enabled);
        this.seekBar.setEnabled(enabled);
        this.fullVolumeView.setEnabled(enabled);
    }

    public void setValue(float value) {
        // Rounds to the nearest step, so 0.333 gives 33 and 0.996 gives 100; the seek bar clamps
        // anything outside 0 to MAX_PROGRESS.
        this.seekBar.setProgress(Math.round(value * MAX_PROGRESS));
    }
}
