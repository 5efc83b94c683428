/*
 * Shows an overlay with two volume rows, one for game audio and one for voice chat, each pairing
 * an enable checkbox with a VolumeControlView slider. A caller builds it with create, registers
 * four callbacks through setVolumeCallbacks, then pushes state in through the setters, while user
 * changes flow out through those callbacks. The enable setters detach the stored listener while
 * updating a checkbox, so state set from outside is not echoed back as a user change. The bound
 * flags let only the first update of each checkbox skip its animation. setVolumeCallbacks must run
 * before the enable setters, or bindCheckBox reattaches a null listener.
 */
package live.hatch.view.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;
import live.hatch.view.control.GlobalNotificationOverlay;

import app.rx.DestructionContext;

import rx.functions.Action1;

public class VolumeControlOverlay extends GlobalNotificationOverlay {
    @BindView(R.id.overlay_game_volume_controls_content)
    public View contentView;

    @BindView(R.id.overlay_game_volume_controls_game_audio_enabled)
    public CheckBox gameAudioEnabledView;

    @BindView(R.id.overlay_game_volume_controls_game_audio_control)
    public VolumeControlView audioVolumeControlView;

    @BindView(R.id.overlay_game_volume_controls_voip_audio_enabled)
    public CheckBox voipAudioEnabledView;

    @BindView(R.id.overlay_game_volume_controls_voip_audio_control)
    public VolumeControlView voipVolumeControlView;

    /**
     * Filled in inflateContent with the VoIP checkbox and slider so setVoipPossible can show or
     * hide both together; null until then.
     */
    public View[] voipViews;

    /**
     * Attaches the new overlay to the parent aligned to its top, tied to destructionContext, and
     * shows it straight away.
     */
    public static VolumeControlOverlay create(DestructionContext destructionContext, RelativeLayout parent) {
        VolumeControlOverlay instance = new VolumeControlOverlay(parent.getContext());
        instance.attachWithRule(destructionContext, parent, RelativeLayout.ALIGN_PARENT_TOP);
        instance.showDirectional(true);
        return instance;
    }

    /**
     * Returning true marks each event as handled; inflateContent uses this as a method reference
     * for the content view's touch listener.
     */
    public static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    public VolumeControlOverlay(Context context) {
        super(context);
    }

    public VolumeControlOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolumeControlOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VolumeControlOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup view) {
        // Inflates with attachToRoot true, then binds fields against the overlay itself, so every
        // bound id must lie inside this overlay's own hierarchy.
        inflater.inflate(R.layout.overlay_game_volume_controls, view, true);
        ButterKnife.bind(this, this);
        // Built after binding, because before ButterKnife.bind these fields are still null.
        voipViews = new View[] {voipAudioEnabledView, voipVolumeControlView};

        // We do not need the default overlay background.
        this.getContentView().setBackground(null);

        // consume all touches
        contentView.setOnTouchListener(VolumeControlOverlay::consumeTouch);
    }

    /**
     * Wires user input to the four callbacks. The checkbox listeners are also kept in fields so
     * bindCheckBox can put them back after each programmatic update.
     */
    public void setVolumeCallbacks(
        Action1<Float> setGameVolume,
        Action1<Float> setVoipVolume,
        Action1<Boolean> setGameAudioEnabled,
        Action1<Boolean> setVoipEnabled
    ) {
        this.audioVolumeControlView.setVolumeListener(setGameVolume);
        this.voipVolumeControlView.setVolumeListener(setVoipVolume);
        this.gameAudioListener = (buttonView, isChecked) -> setGameAudioEnabled.call(isChecked);
        this.gameAudioEnabledView.setOnCheckedChangeListener(this.gameAudioListener);
        this.voipAudioListener = (buttonView, isChecked) -> setVoipEnabled.call(isChecked);
        this.voipAudioEnabledView.setOnCheckedChangeListener(this.voipAudioListener);
    }

    public void setGameAudioEnabled(boolean enabled) {
        // The bound flag is read before it is set, so the first call jumps the checkbox straight
        // to its state and later calls let it animate. The slider is enabled only while its
        // checkbox is checked.
        bindCheckBox(this.gameAudioEnabledView, enabled, this.gameAudioBound, this.gameAudioListener);
        this.gameAudioBound = true;
        this.audioVolumeControlView.setEnabled(enabled);
    }
    /**
     * Level is on the 0-1 scale; VolumeControlView maps it onto its seek bar, so 0.5 becomes
     * progress 50.
     */
    public void setGameAudioLevel(float level) {
        this.audioVolumeControlView.setValue(level);
    }

    public void setVoipAudioLevel(float level) {
        this.voipVolumeControlView.setValue(level);
    }
    public void setVoipEnabled(boolean enabled) {
        bindCheckBox(this.voipAudioEnabledView, enabled, this.voipAudioBound, this.voipAudioListener);
        this.voipAudioBound = true;
        this.voipVolumeControlView.setEnabled(enabled);
    }

    /**
     * Detaching the listener before setChecked keeps a state pushed in from outside from firing
     * the user callback; restoring it afterwards lets later taps still reach it.
     */
    public static void bindCheckBox(CheckBox view, boolean enabled, boolean animated, CheckBox.OnCheckedChangeListener listener) {
        view.setOnCheckedChangeListener(null);
        view.setChecked(enabled);
        view.setOnCheckedChangeListener(listener);
        if (!animated) {
            // skip the animation for the first binding
            view.jumpDrawablesToCurrentState();
        }
    }

    /**
     * Changes only visibility; the VoIP checkbox state and its callbacks are left as they are.
     */
    public void setVoipPossible(boolean possible) {
        int visibility = possible ? VISIBLE : GONE; // reserve the space only if VoIP is possible
        for (View view: this.voipViews) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Set by setVolumeCallbacks and reattached by bindCheckBox on every enable update.
     */
    public CheckBox.OnCheckedChangeListener voipAudioListener;
    public CheckBox.OnCheckedChangeListener gameAudioListener;
    /**
     * Each flips to true after the first enable update of its checkbox and never goes back, so
     * only that first update skips the animation.
     */
    public boolean voipAudioBound = false, gameAudioBound = false;
}
